/*
 * Parses the background section of an ad response into AdBg objects and reports through
 * onHandlerSuccess or onHandlerFailed. onRequestSucceed stamps the request end time, turns each
 * background description into an AdBg with buildAdBg, records the first ad's id for statistics and
 * hands over the list. Transport errors skip parsing and pass their code straight to
 * onHandlerFailed. getMd5 supplies the md5 of both zip urls through MD5Parser.
 */
package com.dradenix.mjad.background.network;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the background part of an ad response into AdBg items. An unavailable position or a
 * response without items fails with NODATA.
 */
public abstract class AdBgRequestCallback extends AdRequestCallback<ArrayList<AdBg>> {
    private static final String TAG = "AdBgRequestCallback";

    @Override
    public void onRequestErr(ERROR_CODE err) {
        onHandlerFailed(err);
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        // Stamped before any check, so the end time is recorded even when the reply ends in
        // NODATA.
        AdStatistics.getInstance().setRequestBgEndTime(sessionId, System.currentTimeMillis());
        ArrayList<AdBg> bgList = new ArrayList<>();
        if (response != null && response.hasAdBackgroundDetail()) {
            AdCommonInterface.AdBackgroundDetail detail = response.getAdBackgroundDetail();
            MojiAdPositionStat stat = getMojiAdPositionStat(detail.getPosStat());
            // Only AD_UNAVAILABLE drops the descriptions. Any other stat keeps all of them and is
            // copied onto each AdBg.
            if (stat != MojiAdPositionStat.AD_UNAVAILABLE) {
                for (AdCommonInterface.AdNewBackgroundDescription description : detail.getAdBackgroundDescriptionList()) {
                    bgList.add(buildAdBg(description, stat));
                }
            }
        }
        if (bgList.isEmpty()) {
            onHandlerFailed(ERROR_CODE.NODATA);
        } else {
            // Only the first ad's id is recorded; with three ads, only bgList.get(0).id reaches
            // AdStatistics.
            AdStatistics.getInstance().setBgAdId(sessionId, bgList.get(0).id);
            onHandlerSuccess(bgList);
        }
    }

    private AdBg buildAdBg(AdCommonInterface.AdNewBackgroundDescription description, MojiAdPositionStat stat) {
        AdBg adBg = new AdBg();
        // Stamps this callback's session id, the same one used for the statistics calls above.
        adBg.sessionId = sessionId;
        adBg.position = MojiAdPosition.POS_WEATHER_BACKGROUND;
        adBg.adPositionStat = stat;
        adBg.id = description.getAdId();
        adBg.showAlert = description.getShowAlert();
        adBg.mojiAdShowType = getMojiAdShowType(description.getShowType());
        adBg.imageInfo = getAdImageInfo(description.getClearImageInfo());
        adBg.blurImageInfo = getAdImageInfo(description.getFoggyImageInfo());
        adBg.dynamicType = description.getDynamicType();
        adBg.dynamicZipUrl = description.getDynamicZipUrl();
        adBg.mFileMD5Value = getMd5(adBg.dynamicZipUrl);
        adBg.dynamicWeatherZipUrl = description.getDynamicWeatherZipUrl();
        adBg.mWeatherMD5 = getMd5(adBg.dynamicWeatherZipUrl);
        adBg.dynamicEndTime = description.getEndTime();
        adBg.avatarStatus = description.getAvatarStatus();
        adBg.showStaticsUrl = description.getShowStaticsUrl();
        adBg.clickStaticsUrl = description.getClickMonitorUrl();
        adBg.adShowParams = description.getAdStatShowParams();
        adBg.adClickParams = description.getAdStatClickParams();
        adBg.skipType = getAdCommonSkipType(description.getSkipType());
        adBg.addCoordinate = description.getAddCoordinate();
        adBg.property_type = description.getPropertyType();
        // Only 1 counts as clickable; 0 or any other value gives false.
        adBg.isClickable = description.getIsClickable() == 1;
        adBg.tagContent = description.getTagCopy();
        try {
            // Both parses share one try. If X fails, Y is never parsed and both keep 0; if only Y
            // fails, X keeps its value, e.g. "0.5" and "a" give 0.5 and 0.
            adBg.coordinateX = Float.parseFloat(description.getClickX());
            adBg.coordinateY = Float.parseFloat(description.getClickY());
        } catch (NumberFormatException e) {
            MJLogger.e(TAG, e);
        }
        if (description.hasClickUrl()) {
            String url = description.getClickUrl();
            // The raw value is stored first, so a plain, non-JSON url survives the JSONException
            // below.
            adBg.clickUrl = url;
            // The click url may be JSON carrying open_type, sdk_type and url, as for the new
            // background.
            try {
                // Each key is optional; e.g. {"open_type":1,"url":"u"} sets openType and replaces
                // clickUrl with u, while sdkType keeps its earlier value. A getInt failure throws
                // before the later keys are read.
                JSONObject jsonObject = new JSONObject(url);
                if (jsonObject.has("open_type")) {
                    adBg.openType = getOpenTypeById(jsonObject.getInt("open_type"));
                }
                if (jsonObject.has("sdk_type")) {
                    adBg.sdkType = getSdkTypeById(jsonObject.getInt("sdk_type"));
                }
                if (jsonObject.has("url")) {
                    adBg.clickUrl = jsonObject.getString("url");
                }
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
        }
        return adBg;
    }

    /**
     * The md5 that names the unpacked folder of a zip, read from its url; "" without one.
     */
    private static String getMd5(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Map<String, String> map = new MD5Parser().parse(url);
        // Also an empty string when the parser returns no map or no md5 key, so the md5 fields
        // never end up null.
        return map != null && map.get("md5") != null ? map.get("md5") : "";
    }
}
