/*
 * Builds and sends an exposure statistic for third-party SDK ads, with one method for regular ads
 * and one for splash ads. Each method reads the current area and its weather from the area manager
 * and weather provider, adds the ad's own fields, and passes the JSON object to a
 * MojiAdMaterialStatRequest that it executes at once. A null ad, or one whose position stat is
 * anything but AD_THIRD_SDK_PRIORITY, produces no request. Both methods send the same keys, except
 * that splash ads report splashShowType as ad_style and send no icon URL.
 */
package com.dradenix.mjad.statistics;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.log.MojiAdMaterialStatRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材统计
 */
public class AdMaterialStat {


    /**
     * 常规素材统计
     *
     * @param isSuccess 是否曝光成功
     * @param adCommon  广告数据
     */
    public void sendCommonAdStat(boolean isSuccess, AdCommon adCommon) {
        // Only third-party SDK priority ads are reported; a null ad or any other position stat
        // leaves the method without building anything.
        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            JSONObject json = new JSONObject();
            AreaInfo area = MJAreaManager.getCurrentArea();
            // Weather is looked up for the same area that supplies city_id, so the city and
            // weather fields describe one place.
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            try {
                if (area != null) {
                    // A located area reports the real id from the area manager instead of its own
                    // cityId, and is_local records which kind of id was sent.
                    if (area.isLocation) {
                        json.put("city_id", MJAreaManager.getLocationAreaRealId());
                        json.put("is_local", true);
                    } else {
                        json.put("city_id", area.cityId);
                        json.put("is_local", false);
                    }
                }
                if (weather != null && weather.mDetail != null) {
                    if (weather.mDetail.mCondition != null) {
                        json.put("weather_id", weather.mDetail.mCondition.mIcon);
                        json.put("temp", weather.mDetail.mCondition.mTemperature);
                    }
                    if (weather.mDetail.mAqi != null) {
                        json.put("aqi", weather.mDetail.mAqi.mValue);
                    }
                }
                if (adCommon.position != null) {
                    json.put("position", adCommon.position.value);
                }
                json.put("ad_id", adCommon.id);
                json.put("ad_style", adCommon.adStyle);
                json.put("ad_title", adCommon.title);
                json.put("ad_desc", adCommon.description);
                json.put("ad_click_url", adCommon.clickUrl);
                if (adCommon.imageInfo != null) {
                    json.put("ad_img_url", adCommon.imageInfo.imageUrl);
                }
                if (adCommon.iconInfo != null) {
                    json.put("ad_icon_url", adCommon.iconInfo.iconUrl);
                }
                json.put("app_star", adCommon.appStar);
                // org.json rejects NaN and infinite doubles with a JSONException, so such a price
                // is replaced with -1 before the put; the replacement is written back onto the ad
                // object, so later readers of appPrice also see -1.
                if (Double.isNaN(adCommon.appPrice) || Double.isInfinite(adCommon.appPrice)) {
                    adCommon.appPrice = -1;
                }
                json.put("app_price", adCommon.appPrice);
                json.put("unique_id", adCommon.sessionId);
                // 1 marks a successful exposure and 2 a failed one.
                json.put("stat_type", isSuccess ? 1 : 2);

            } catch (JSONException e) {
                // A failing put skips every key after it, but the request below is still built and
                // sent with the keys added so far.
                MJLogger.e("sea", e);
            }
            MJLogger.d("sea", "sea---AdMaterialStat----sendCommonAdStat:" + json.toString());
            MojiAdMaterialStatRequest request = new MojiAdMaterialStatRequest(json);
            request.execute();
        }
    }

    /**
     * 开屏素材统计
     *
     * @param isSuccess     是否曝光成功
     * @param adSplashVideo 广告数据
     */
    public void sendSplashAdStat(boolean isSuccess, AdSplashVideo adSplashVideo) {
        if (adSplashVideo != null && adSplashVideo.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            JSONObject json = new JSONObject();
            AreaInfo area = MJAreaManager.getCurrentArea();
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            try {
                if (area != null) {
                    if (area.isLocation) {
                        json.put("city_id", MJAreaManager.getLocationAreaRealId());
                        json.put("is_local", true);
                    } else {
                        json.put("city_id", area.cityId);
                        json.put("is_local", false);
                    }
                }
                if (weather != null && weather.mDetail != null) {
                    if (weather.mDetail.mCondition != null) {
                        json.put("weather_id", weather.mDetail.mCondition.mIcon);
                        json.put("temp", weather.mDetail.mCondition.mTemperature);
                    }
                    if (weather.mDetail.mAqi != null) {
                        json.put("aqi", weather.mDetail.mAqi.mValue);
                    }
                }
                if (adSplashVideo.position != null) {
                    json.put("position", adSplashVideo.position.value);
                }
                json.put("ad_id", adSplashVideo.id);
                // Splash ads supply their show type as ad_style and desc as the description; no
                // icon URL is sent for them.
                json.put("ad_style", adSplashVideo.splashShowType);
                json.put("ad_title", adSplashVideo.title);
                json.put("ad_desc", adSplashVideo.desc);
                json.put("ad_click_url", adSplashVideo.clickUrl);
                if (adSplashVideo.imageInfo != null) {
                    json.put("ad_img_url", adSplashVideo.imageInfo.imageUrl);
                }
                json.put("app_star", adSplashVideo.appStar);
                // Same NaN/infinity guard as the regular path: -1 is stored back on the splash ad
                // and then reported.
                if (Double.isNaN(adSplashVideo.appPrice) || Double.isInfinite(adSplashVideo.appPrice)) {
                    adSplashVideo.appPrice = -1;
                }
                json.put("app_price", adSplashVideo.appPrice);
                json.put("unique_id", adSplashVideo.sessionId);
                json.put("stat_type", isSuccess ? 1 : 2);

            } catch (JSONException e) {
                // As in the regular path, keys after a failing put are left out and the partial
                // object is still sent.
                MJLogger.e("AdMaterialStat", e);
            }
            MJLogger.d("sea", "sea---AdMaterialStat----sendSplashAdStat:" + json.toString());
            MojiAdMaterialStatRequest request = new MojiAdMaterialStatRequest(json);
            request.execute();
        }
    }
}
