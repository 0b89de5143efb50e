/*
 * Builds the weather request body, a "city" JSON array with one object per area, which is sent by
 * PbBaseRequest's encrypted JSON POST. The list constructor takes saved cities. The coordinate
 * constructors wrap one new AreaInfo flagged as a location, so the location branch runs. For each
 * location entry, buildCityArray picks GPS coordinates, cell IDs or a CDMA pair, and every entry
 * gets avatar and voice settings read from MJProperty.
 */
package com.dradenix.http.pb;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.common.MJProperty;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather2Request extends PbBaseRequest {

    /**
     * Zero and the empty string are the placeholders passed for any location input a constructor
     * does not receive, and buildCityArray treats them as absent.
     */
    public static final double INVALID_DEGREE = 0;
    public static final String INVALID_ADDRESS = "";
    public static final int TYPE_NOT_LOCATION = 0;
    public static final int TYPE_LOCATION = 1;

    public Weather2Request(String suffix, List<AreaInfo> list) {
        super(suffix);
        // Every positional argument here is a placeholder. A location area in this list therefore
        // finds no coordinates or cell IDs and falls through to the CDMA branch, with cdmaLat and
        // cdmaLon both 0.0.
        JSONArray cityArray = buildCityArray(list, 0, 0, INVALID_ADDRESS, INVALID_ADDRESS, INVALID_ADDRESS, INVALID_DEGREE, INVALID_DEGREE);
        addKeyValue("city", cityArray);
    }

    public Weather2Request(String suffix, double longitude, double latitude) {
        super(suffix);
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        ArrayList<AreaInfo> locations = new ArrayList<>(1);
        locations.add(areaInfo);
        JSONArray cityArray = buildCityArray(locations, longitude, latitude, INVALID_ADDRESS, INVALID_ADDRESS, INVALID_ADDRESS, INVALID_DEGREE, INVALID_DEGREE);
        addKeyValue("city", cityArray);
    }

    public Weather2Request(String suffix, double longitude, double latitude, String address, String lac, String cid, double cdmaLatitude, double cdmaLongitude) {
        super(suffix);
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        ArrayList<AreaInfo> locations = new ArrayList<>(1);
        locations.add(areaInfo);
        JSONArray cityArray = buildCityArray(locations, longitude, latitude, address, lac, cid, cdmaLatitude, cdmaLongitude);

        addKeyValue("city", cityArray);
    }

    /**
     * A JSONException stops the loop. Cities already put stay in the returned array, and the
     * failing city is dropped because each object is added only once it is complete. For example,
     * a NaN latitude passes hasValidCoordinate, but JSONObject.put rejects the non-finite number,
     * so that city and all later ones are missing.
     */
    private JSONArray buildCityArray(List<AreaInfo> areaList, double longitude, double latitude, String address, String lac, String cid, double cdmaLatitude, double cdmaLongitude) {
        JSONArray cityArray = new JSONArray();
        try {
            for (AreaInfo area : areaList) {
                JSONObject cityReq = new JSONObject();
                cityReq.put("avatarId", MJProperty.getCurrAvatarID());
                String avatarVersion = MJProperty.getAvatarVersion();
                if (!TextUtils.isEmpty(avatarVersion)) {
                    cityReq.put("avatar_version", avatarVersion);
                }
                if (!area.isLocation) {
                    cityReq.put("type", TYPE_NOT_LOCATION);
                    cityReq.put("id", area.cityId);
                } else {
                    // The order of preference is real coordinates, then cell IDs, then the CDMA
                    // pair. Every location entry gets TYPE_LOCATION whichever branch wins, and the
                    // address is added as "location" only when it is non-empty.
                    if (hasValidCoordinate(latitude, longitude)) {
                        cityReq.put("type", TYPE_LOCATION);
                        cityReq.put("lat", latitude);
                        cityReq.put("lon", longitude);
                        cityReq.put("coordinate", 2);
                        if (!TextUtils.isEmpty(address)) {
                            cityReq.put("location", address);
                        }
                    } else if (hasCellInfo(lac, cid)) {
                        cityReq.put("type", TYPE_LOCATION);
                        cityReq.put("lac", lac);
                        cityReq.put("cid", cid);
                        if (!TextUtils.isEmpty(address)) {
                            cityReq.put("location", address);
                        }
                    } else {
                        cityReq.put("type", TYPE_LOCATION);
                        cityReq.put("cdmaLat", cdmaLatitude);
                        cityReq.put("cdmaLon", cdmaLongitude);
                        cityReq.put("coordinate", 5);
                        if (!TextUtils.isEmpty(address)) {
                            cityReq.put("location", address);
                        }
                    }
                }
                JSONObject voiceReq = voiceParams();
                cityReq.put("voice", voiceReq);
                cityReq.put("cr", 1);
                cityArray.put(cityReq);
            }
        } catch (JSONException e) {
            MJLogger.e("Weather2Request", e);
        }
        return cityArray;
    }

    @NonNull
    private JSONObject voiceParams() throws JSONException {
        JSONObject voiceReq = new JSONObject();
        voiceReq.put("lang", MJProperty.getVoiceLanguage());
        voiceReq.put("tu", MJProperty.getTemperatureUnit());
        voiceReq.put("wu", MJProperty.getWindSpeedUnit());
        return voiceReq;
    }

    /**
     * Both values must differ from "0.0" as text, so a single zero coordinate fails. Latitude 39.9
     * with longitude 0.0 gives false, and the entry falls back to cell or CDMA data.
     */
    private static boolean hasValidCoordinate(double latitude, double longitude) {
        try {
            if (!"0.0".equals(String.valueOf(latitude)) && !"0.0".equals(String.valueOf(longitude)))
                return true;
        } catch (Exception e) {
            MJLogger.e("Weather2Request", e);
        }
        return false;
    }

    /**
     * One usable ID is enough, and the literal text "null" counts as empty. So lac "null" with cid
     * "1234" still selects the cell branch.
     */
    private static boolean hasCellInfo(String lac, String cid) {
        return !isEmptyOrNull(lac) || !isEmptyOrNull(cid);
    }

    private static boolean isEmptyOrNull(String cellInfo) {
        return TextUtils.isEmpty(cellInfo) || "null".equals(cellInfo);
    }

}
