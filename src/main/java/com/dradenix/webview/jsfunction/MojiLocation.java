/*
 * Answers H5 requests for location data: the saved city list, the located city and the currently
 * chosen city. The methods read MJAreaManager, WeatherProvider and the stored AMAP_LOCATION fix,
 * then return a JSON string with "code", "data" and sometimes "msg". When ifEncode is true, values
 * go through DESUtil before they are put. No state is held, so the methods may be called in any
 * order.
 */
package com.dradenix.webview.jsfunction;

import android.content.Context;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.encode.DESUtil;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description h5需要地址类返回
 */
public class MojiLocation {


    /**
     * Holds nothing; every method is static.
     */
    public MojiLocation() {
    }

    /**
     * 返回已添加的城市列表给h5
     *
     * @param ifEncode
     * @return
     */
    public static String cityList(Context context, Boolean ifEncode) {
        // The saved areas are read once, and their list order becomes the order of the array sent
        // to the page.
        List<AreaInfo> cityList = MJAreaManager.getAllAreas();
        JSONObject json = new JSONObject();
        if (ifEncode) {
            try {
                // A null or empty list gives code 0 with a message and no data key.
                if (cityList == null || cityList.size() == 0) {
                    // In the encoded branch even code is an encrypted string rather than the
                    // number 0.
                    json.put("code", DESUtil.encrypt(String.valueOf(0)));
                    json.put("msg", DESUtil.decode("未获取到已经添加的城市信息"));
                } else {
                    json.put("msg", DESUtil.encrypt("获取到添加城市的信息"));
                    JSONArray cityArray = new JSONArray();
                    for (int i = 0; i < cityList.size(); i++) {
                        AreaInfo cityInfo = cityList.get(i);
                        JSONObject dataObject = new JSONObject();
                        JSONObject posObject = new JSONObject();
                        // The located entry reports the id from getLocationAreaRealId instead of
                        // its own cityId, and a position from the last stored AMAP fix.
                        if (cityInfo.isLocation) {
                            dataObject.put("is_location", DESUtil.encrypt(String.valueOf(1)));
                            dataObject.put("city_id", DESUtil.encrypt(String.valueOf(MJAreaManager.getLocationAreaRealId())));
                            MJLocation location = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
                            // Without a stored fix, position stays an empty object rather than
                            // being left out.
                            if (location != null) {
                                posObject.put("lat", DESUtil.encrypt(String.valueOf(location.getLatitude())));
                                posObject.put("lon", DESUtil.encrypt(String.valueOf(location.getLongitude())));
                            }
                            dataObject.put("position", posObject);
                        } else {
                            dataObject.put("is_location", DESUtil.encrypt(String.valueOf(0)));
                            dataObject.put("city_id", DESUtil.encrypt(String.valueOf(cityInfo.cityId)));
                            // Saved cities always get an empty position object, so every entry has
                            // the same shape.
                            dataObject.put("position", posObject);
                        }
                        dataObject.put("city_name", DESUtil.encrypt(cityInfo.cityName));
                        // The current area is fetched for each entry, and is_choose is 1 only
                        // where its cityId matches; for example, cities 101 and 102 with current
                        // 102 give 0 then 1. The test uses the entry's own cityId, even for the
                        // located entry whose city_id field shows the real id.
                        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                        if (areaInfo != null && areaInfo.cityId == cityInfo.cityId) {
                            dataObject.put("is_choose", DESUtil.encrypt(String.valueOf(1)));
                        } else {
                            dataObject.put("is_choose", DESUtil.encrypt(String.valueOf(0)));
                        }
                        cityArray.put(dataObject);
                    }
                    json.put("data", cityArray);
                }
            } catch (Exception localJSONException) {
                MJLogger.e("MojiLocation",localJSONException);
            }
        } else {
            try {
                // The plain branch builds the same structure as the encoded one, with numbers left
                // as JSON numbers.
                if (cityList == null || cityList.size() == 0) {
                    json.put("code", 0);
                    json.put("msg", "未获取到已经添加的城市信息！");
                } else {
                    json.put("msg", "获取到添加城市的信息！");
                    JSONArray cityArray = new JSONArray();
                    for (int i = 0; i < cityList.size(); i++) {
                        AreaInfo cityInfo = cityList.get(i);
                        JSONObject dataObject = new JSONObject();
                        JSONObject posObject = new JSONObject();
                        if (cityInfo.isLocation) {
                            dataObject.put("is_location", 1);
                            dataObject.put("city_id", MJAreaManager.getLocationAreaRealId());
                            MJLocation location = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
                            if (location != null) {
                                posObject.put("lat", location.getLatitude());
                                posObject.put("lon", location.getLongitude());
                            }
                            dataObject.put("position", posObject);
                        } else {
                            dataObject.put("is_location", 0);
                            dataObject.put("city_id", cityInfo.cityId);
                            dataObject.put("position", posObject);
                        }
                        dataObject.put("city_name", cityInfo.cityName);
                        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                        // The same test as in the encoded branch, written in negated form.
                        if (areaInfo == null || areaInfo.cityId != cityInfo.cityId) {
                            dataObject.put("is_choose", 0);
                        } else {
                            dataObject.put("is_choose", 1);
                        }
                        cityArray.put(dataObject);
                    }
                    json.put("data", cityArray);
                }
            } catch (JSONException localJSONException) {
                MJLogger.e("MojiLocation",localJSONException);
            }
        }
        return json.toString();
    }

    /**
     * 返回定位城市信息给h5
     *
     * @param ifEncode
     * @return
     */
    public static String locationGps(Context context, Boolean ifEncode) {
        // A blank AreaInfo flagged isLocation asks WeatherProvider for the weather of the located
        // area; only its mDetail.mCityId is used, as internal_id.
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);

        JSONObject json = new JSONObject();
        // With no weather or no detail the result is "{}", an empty object with no code.
        if (weather == null || weather.mDetail == null) {
            return json.toString();
        }

        JSONObject dataObject = new JSONObject();
        // The city name and coordinates come from the last stored AMAP fix, not from the weather
        // data.
        MJLocation location = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
        if (location != null) {
            boolean isSuccess = true;
            try {

                if (ifEncode) {
                    JSONObject posObject = new JSONObject();
                    // city_id is always sent empty; the id the page can use is internal_id.
                    dataObject.put("city_id", "");
                    dataObject.put("internal_id", DESUtil.encrypt(weather.mDetail.mCityId + ""));
                    dataObject.put("city_name", DESUtil.encrypt(location.getCity()));
                    posObject.put("lon", DESUtil.encrypt(location.getLongitude() + ""));
                    posObject.put("lat", DESUtil.encrypt(location.getLatitude() + ""));
                    dataObject.put("position", posObject);
                } else {
                    JSONObject posObject = new JSONObject();
                    dataObject.put("city_id", "");
                    dataObject.put("internal_id", weather.mDetail.mCityId);
                    dataObject.put("city_name", location.getCity());
                    posObject.put("lon", location.getLongitude());
                    posObject.put("lat", location.getLatitude());
                    dataObject.put("position", posObject);
                }
                if (isSuccess) {
                    json.put("code", 1);
                } else {
                    json.put("code", 0);
                }
                json.put("data", dataObject);
                // time carries location.getTime(), so the age of the fix is visible to the page.
                json.put("time", location.getTime());
                // Success returns here; falling through means there was no stored fix or an
                // exception.
                return json.toString();
            } catch (Exception e) {
                MJLogger.e("MojiLocation",e);
            }
        }
        // Reached with no stored fix or after an exception; data may hold the fields added before
        // the failure, and code is 0.
        try {
            json.put("data", dataObject);
            json.put("code", 0);
            json.put("msg", "无法获得您想要的信息");
        } catch (JSONException localJSONException1) {
            MJLogger.e("MojiLocation",localJSONException1);
        }

        return json.toString();
    }

    /**
     * 返回当前所选城市信息给h5
     *
     * @param ifEncode
     * @return
     */
    public static String locationUser(Boolean ifEncode) {
        // The currently selected area's weather supplies both the id and the name, so no location
        // fix is read.
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather == null || weather.mDetail == null) {
            // Missing weather data gives an empty string, whereas locationGps gives "{}".
            return "";
        }
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();

        try {
            if (ifEncode) {
                JSONObject posObject = new JSONObject();
                json1.put("city_id", "");
                json1.put("internal_id", DESUtil.encrypt(weather.mDetail.mCityId + ""));
                json1.put("city_name", DESUtil.encrypt(weather.mDetail.mCityName));
                // Coordinates are always empty strings here, in both branches.
                posObject.put("lon", "");
                posObject.put("lat", "");
                json1.put("position", posObject);

            } else {
                JSONObject posObject = new JSONObject();
                json1.put("city_id", "");
                json1.put("internal_id", weather.mDetail.mCityId);
                json1.put("city_name", weather.mDetail.mCityName);
                posObject.put("lon", "");
                posObject.put("lat", "");
                json1.put("position", posObject);
            }
            json.put("code", 1);
            json.put("data", json1);
            return json.toString();
        } catch (Exception e) {
            MJLogger.e("MojiLocation",e);
            try {
                json.put("data", json1);
                json.put("code", 0);
                json.put("msg", "无法获得您想要的信息");
            } catch (JSONException localJSONException1) {
                MJLogger.e("MojiLocation",localJSONException1);
            }
            // Any failure gives the caller an empty string, the same result as missing weather
            // data.
            return "";
        }
    }
}
