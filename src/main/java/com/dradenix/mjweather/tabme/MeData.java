/*
 * Wraps one Me-tab entrance item as IWindowData so it can be opened as a page. Only the id, link
 * type, link sub-type and link parameter carry values; every other getter returns null or 0.
 * getLinkParam rewrites the link only for link type 1 with a non-empty link. An ad-union landing
 * URL goes through buildAdUrl, which cuts off the shop-type tail and appends a Base64, URL-encoded
 * JSON payload from encodeShopParams plus fixed tracking parameters. Any other link goes through
 * buildLinkUrl, which fills the city-id and device-id placeholders. Each call rebuilds the URL and
 * reads preferences and location again.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;
import android.util.Base64;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.show.IWindowData;
import com.dradenix.index.jump.UrlBuilder;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MeData implements IWindowData {
    private final String cityId;
    private MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceBean;

    public MeData(
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceBean, String cityId) {
        this.entranceBean = entranceBean;
        this.cityId = cityId;
    }

    /**
     * Takes the text after the first '=' that follows the first "mojishopType" and cuts it at the
     * next '&', so "...&mojishopType=12&x=1" gives "12". Without the marker, indexOf returns -1
     * and substring throws, so the default "70" is returned; any other failure, such as a missing
     * '=', falls back the same way.
     */
    private String extractShopType(String adUrl) {
        String shopType = "70";
        try {
            shopType = adUrl.substring(adUrl.indexOf("mojishopType"), adUrl.length()).split("=")[1].split("&")[0];
        }catch (Exception e){
        }
        return shopType;
    }

    /**
     * Builds the JSON object {app, device, shopType, ver} and Base64-encodes its bytes with the
     * DEFAULT flag, which inserts line breaks. It then URL-encodes the result so it can sit inside
     * a query value. If a put throws, the partly filled object is still encoded.
     */
    private String encodeShopParams(String shopType) {
        JSONObject shopParams = new JSONObject();
        try {
            JSONObject appParam = new JSONObject();
            appParam.put("appId", DeviceTool.getAndroidID());
            appParam.put("name", "天气预报Android");
            appParam.put("ver", String.valueOf(DeviceTool.getAppVersionCode()));
            shopParams.put("app", appParam);

            JSONObject deviceParam = new JSONObject();
            // org.json drops a key whose value is null, so deviceId only appears when the
            // preference allows sending the device id.
            deviceParam.put("deviceId", new ProcessPrefer().enableHttpImei() ? DeviceTool.getIMEI() : null);
            deviceParam.put("deviceType", 2);
            deviceParam.put("os", 1);
            MJLocation location = HistoryLocationHelper.getHistoryLocation(WeatherProvider.getContext(), MJLocationSource.AMAP_LOCATION);
            // A missing location, or a coordinate exactly equal to 0, counts as unknown, and that
            // key is left out.
            deviceParam.put("lat", location == null || location.getLatitude() == 0 ? null : location.getLatitude());
            deviceParam.put("lng", location == null || location.getLongitude() == 0 ? null : location.getLongitude());
            shopParams.put("device", deviceParam);
            shopParams.put("shopType", shopType);
            shopParams.put("ver", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return URLEncoder.encode(Base64.encodeToString(shopParams.toString().getBytes(), Base64.DEFAULT));
    }

    /**
     * The _imei_ placeholder is substituted only when the device-id preference allows it;
     * otherwise it stays in the link. {cityId} is always substituted, and a null cityId becomes
     * the text "null" through String.valueOf.
     */
    private String buildLinkUrl(String link, String cityId) {
        UrlBuilder urlBuilder = new UrlBuilder(link);
        if (new ProcessPrefer().enableHttpImei()) {
            urlBuilder.replace("_imei_", DeviceTool.getIMEI());
        }
        urlBuilder.replace("{cityId}", String.valueOf(cityId));
        return urlBuilder.build();
    }

    private String buildAdUrl(String linkUrl) {
        String baseUrl = linkUrl;
        int adIndex;
        if ((adIndex = linkUrl.indexOf("&mojishopType")) != -1) {
            baseUrl = linkUrl.substring(0, adIndex);
        }
        return new StringBuffer()
                .append(baseUrl)
                .append(baseUrl.endsWith("?") || baseUrl.endsWith("&") ? "i=" : "&i=")
                .append(encodeShopParams(extractShopType(linkUrl)))
                .append("&utm_source=moj8e9f")
                .append("&sub_media=mojijhicon01")
                .append("&excludeDeeplink=false")
                .toString().trim();
    }


    @Override
    public long getId() {
        return entranceBean.entrance_id;
    }

    @Override
    public String getTitle() {
        // Display fields are not used by this wrapper.
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public int getShowType() {
        return 0;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getBtnBox() {
        return null;
    }

    @Override
    public String getBtnContent() {
        return null;
    }

    @Override
    public String getLinkParam() {
        String linkParam = entranceBean.link_param;
        // Other link types, and empty links, are returned unchanged, possibly as null.
        if (getLinkType() == 1 && !TextUtils.isEmpty(linkParam)) {
            // An ad-union link is recognised by a plain substring match anywhere in the link.
            if (linkParam.contains("https://aduland.dianping.com/page/adunion/dynamic")) {
                linkParam = buildAdUrl(linkParam);
            } else {
                linkParam = buildLinkUrl(linkParam, cityId);
            }
        }
        return linkParam;
    }

    @Override
    public String getBox() {
        return null;
    }

    @Override
    public int getLinkType() {
        return entranceBean.link_type;
    }

    @Override
    public int getLinkSubType() {
        return entranceBean.link_sub_type;
    }
}
