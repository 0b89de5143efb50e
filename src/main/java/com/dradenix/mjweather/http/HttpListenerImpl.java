/*
 * Process-wide HttpListener hook for the request layer, reached through an eagerly created
 * singleton. setCommParams stamps every request with shared device, user and app parameters and a
 * unique event id. eventStart and event report the start and end of requests to EventManager,
 * reusing that event id and the IP looked up in the url-to-IP map that setUrlIPMap installs. It
 * also records per-request traffic and builds the user-agent string, caching its versionless part
 * in ProcessPrefer so only the app version is appended on each call.
 */
package com.dradenix.mjweather.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.dradenix.common.MJProperty;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.HttpListener;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.statistics.EVENT_TAG_INTERNAL;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.datause.DataUsage;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpListenerImpl implements HttpListener {
    /**
     * Created when the class loads. The constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static HttpListenerImpl instance = new HttpListenerImpl();

    private HttpListenerImpl() {
        defaultPrefer = new DefaultPrefer();
    }

    private DefaultPrefer defaultPrefer;

    /**
     * Renders a UUID as 32 lowercase hex digits with no dashes: 8+4+4+4+12 digits taken from the
     * high and low 64-bit halves. A null UUID gives an empty string.
     */
    private String formatUuid(UUID uuid) {
        if (uuid == null) {
            return "";
        }
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        return (toHexSegment(msb >> 32, 8)
                + toHexSegment(msb >> 16, 4)
                + toHexSegment(msb, 4)
                + toHexSegment(lsb >> 48, 4)
                + toHexSegment(lsb, 12));
    }

    /**
     * Zero-pads the low length*4 bits to exactly length hex digits. It masks to those bits, sets
     * the bit just above them so Long.toHexString has a leading 1, then drops that digit. Example
     * with value 0xA and length 4: the mask is 0xFFFF, the high bit is 0x10000, OR gives "1000a",
     * and substring(1) gives "000a".
     */
    private String toHexSegment(long value, int length) {
        long lowerValue = value & (0xffffffffffffffffL >>> ((16 - length) << 2));
        long highBit = 0x1L << (length << 2);
        return Long.toHexString(lowerValue | highBit).substring(1);
    }

    public static HttpListenerImpl getInstance() {
        return instance;
    }

    @Override
    public void dataUse(String url, String params, String ip, long wifiRequestLength, long wifiResponseLength, long mobileRequestLength, long mobileResponseLength) {
        // Stamps the record with the current time and passes it to DataUsageHelper for storage.
        DataUsage dataUsage = new DataUsage(url, params, ip, wifiRequestLength, wifiResponseLength, mobileRequestLength, System.currentTimeMillis());
        DataUsageHelper.recordDataUsage(dataUsage);
    }

    @Override
    public void event(int code, String msg, long useTime, RequestParams params) {
        String requestPath = params.getRequestPath();
        // Only paths containing "skyapp" are reported, and a fixed list of host and path prefixes
        // is excluded from end-of-request events.
        if (!TextUtils.isEmpty(requestPath) && requestPath.contains("skyapp")
                && !requestPath.startsWith("http://skinstore.skyapp001.example")
                && !requestPath.startsWith("https://cdn.skyapp002.example")
                && !requestPath.startsWith("http://cdn.skyapp002.example")
                && !requestPath.startsWith("http://payload.skyapp002.example")
                && !requestPath.startsWith("https://ad.api.skyapp.example")
                && !requestPath.startsWith("http://ad.api.skyapp.example")
                && !requestPath.startsWith("http://register.skyapp001.example/weather/RegisterAndroidUser")
                && !requestPath.startsWith("https://xxm.api.skyapp.example/pb/avatar")
                && !requestPath.startsWith("https://xm.api.skyapp.example/pb/avatar")
                && !requestPath.startsWith("http://v2.weather.skyapp.example/weather/pb/short/detail")
                && !requestPath.startsWith("http://weather.skyapp.example/weather/pb/detail")
                && !requestPath.startsWith("https://v1.weather.skyapp.example/weather/pb/detail")
                && !requestPath.startsWith("http://v1.weather.skyapp.example/weather/pb/detail")
                && !requestPath.startsWith("http://api.skyappchina.example/weather/pb/detail")
        ) {
            // If a JSONException is thrown, obj keeps the properties added so far and the event is
            // still sent.
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                obj.put("property1", code);
                if (!TextUtils.isEmpty(msg)) {
                    obj.put("property2", msg);
                }
                // Post parameters are attached only when the result code is 1.
                if (1 == code) {
                    obj.put("property3", params.jsonPostParam());
                }
                // Screen state is encoded as "0" for on and "1" for off. eventStart uses the same
                // encoding for network state.
                obj.put("property4", DeviceTool.isDeviceScreenOn() ? "0" : "1");
                if (!TextUtils.isEmpty(params.mEventId)) {
                    // This is the id generated in setCommParams, so start and end events for one
                    // request can be matched.
                    obj.put("property5", params.mEventId);
                }
                // 添加请求对应的IP
                if (urlIpMap != null && !TextUtils.isEmpty(requestPath)) {
                    // The IP is added only when setUrlIPMap has installed a map and it has an
                    // entry for this exact path.
                    String ip = urlIpMap.get(requestPath);
                    if (!TextUtils.isEmpty(ip)) {
                        obj.put("property6", ip);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventManager.getInstance().notifEvent(EVENT_TAG_INTERNAL.HTTP_UPDATE, requestPath, System.currentTimeMillis() - useTime, obj);
        }
    }

    @Override
    public void eventStart(RequestParams params) {
        String requestPath = params.getRequestPath();
        String isScreenOn = DeviceTool.isDeviceScreenOn() ? "0" : "1";
        String isNetOn = DeviceTool.isConnected() ? "0" : "1";
        // Unlike event, this reads urlIpMap without a null check, so it relies on setUrlIPMap
        // having been called.
        EventManager.getInstance().notifEvent(EVENT_TAG_INTERNAL.HTTP_START, requestPath, EventParams.getProperty(isScreenOn, isNetOn, params.jsonPostParam(), params.mEventId, urlIpMap.get(requestPath)));
    }

    @Override
    public boolean hasAgreement() {
        return defaultPrefer.getHasMainDialogAgreementAgreed();
    }

    @Override
    public void setCommParams(RequestParams params) {

        // The identifier key is always sent, but its value is blank unless the HTTP identifier
        // preference is enabled.
        if (new ProcessPrefer().enableHttpImei()) {
            params.mCommParams.addProperty("identifier", MJProperty.getIdentifier());
        } else {
            params.mCommParams.addProperty("identifier", "");
        }
        params.mCommParams.addProperty("app_version", MJProperty.getAppVersion());
        params.mCommParams.addProperty("os_version", MJProperty.getOSVersion());
        params.mCommParams.addProperty("device", MJProperty.getDevice());
        params.mCommParams.addProperty("platform", MJProperty.getPlatform());
        params.mCommParams.addProperty("pid", MJProperty.getChannel());
        params.mCommParams.addProperty("language", MJProperty.getLanguage());
        params.mCommParams.addProperty("uid", MJProperty.getUid());
        params.mCommParams.addProperty("uaid", MJProperty.getUAID());
        params.mCommParams.addProperty("width", Integer.valueOf(MJProperty.getWidth()));
        params.mCommParams.addProperty("height", Integer.valueOf(MJProperty.getHeight()));
        params.mCommParams.addProperty("package_name", MJProperty.getPackageName());
        params.mCommParams.addProperty("amp", MJProperty.getTimeStamp());
        params.mCommParams.addProperty("locationcity", Integer.valueOf(MJProperty.isLocationCity()));
        params.mCommParams.addProperty("current_city", Long.valueOf(MJProperty.getCityID()));
        params.mCommParams.addProperty("token", MJProperty.getToken());
        params.mCommParams.addProperty("vip", new ProcessPrefer().getIsVip() ? "1" : "0");
        // The event id has the form millis-hex32-uid. For example, 1700000000000-<32 hex
        // digits>-<uid> combines a timestamp with the UUID from formatUuid.
        params.mEventId = System.currentTimeMillis() + "-" + formatUuid(UUID.randomUUID()) + "-" + MJProperty.getUid();
        String sid = MJProperty.getSessionId();
        String snsid = MJProperty.getSnsid();
        // sid and snsid are sent only as a pair, when both are non-empty.
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(snsid)) {
            params.mCommParams.addProperty("sid", MJProperty.getSessionId());
            params.mCommParams.addProperty("snsid", MJProperty.getSnsid());
        }
        ProcessPrefer processPrefer = new ProcessPrefer();
        String oaidString = processPrefer.getOpenOAID();
        if (!TextUtils.isEmpty(oaidString)) {
            params.mCommParams.addProperty("oaid", oaidString);
        }
        // security_request is 0 when the ad-control setting is on and 1 when it is off.
        params.mCommParams.addProperty("security_request", Integer.valueOf(new DefaultPrefer().getSettingADControl() ? 0 : 1));

    }

    /**
     * Returns the system WebView user agent with " skyappa/" appended. If that lookup throws or
     * returns empty, it assembles a fallback UA from Build release, model and id, which also ends
     * in "skyappa/", ready for a version to be appended.
     */
    public String getUAStringWithoutVersionCode(Context con) {
        String UAString = null;
        try {
            UAString = WebSettings.getDefaultUserAgent(con);
        } catch (Exception e) {
            MJLogger.e("HttpListenerImpl", e);
        }
        if (TextUtils.isEmpty(UAString)) {
            String ua_prefix = "";
            String ua_2_3_suffix = "";
            String MODEL = Build.MODEL;
            String ID = Build.ID;
            ua_prefix = "(Linux; Android " + Build.VERSION.RELEASE + "; " + MODEL + " Build/" + ID + ")";
            ua_2_3_suffix = "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1 skyappa/";
            UAString = "Mozilla/5.0 " + ua_prefix + " " + ua_2_3_suffix;
        } else {
            UAString = UAString + " skyappa/";
        }
        return UAString;
    }

    @Override
    public String getMJUA() {
        Context context = AppDelegate.getAppContext();
        return getUAWithContext(context);
    }

    public String getUAWithContext(Context context) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        // The versionless UA is computed and saved once, while the cached value is empty. Every
        // call then appends the current app version, so a version change needs no cache reset.
        String uaWithoutVersioncode = processPrefer.getAdUaWithoutVersioncode();
        if (TextUtils.isEmpty(uaWithoutVersioncode)) {
            uaWithoutVersioncode = getUAStringWithoutVersionCode(context);
            processPrefer.setAdUaWithoutVersioncode(uaWithoutVersioncode);
            uaWithoutVersioncode = uaWithoutVersioncode + AdUtil.getAppVersion();
        } else {
            uaWithoutVersioncode = uaWithoutVersioncode + AdUtil.getAppVersion();
        }
        return uaWithoutVersioncode;
    }

    /**
     * The url-to-IP map supplied through setUrlIPMap. It stays null until then, and the object is
     * shared by reference rather than copied.
     */
    private ConcurrentHashMap<String, String> urlIpMap;

    @Override
    public void setUrlIPMap(ConcurrentHashMap<String, String> urlIpMap) {
        this.urlIpMap = urlIpMap;
    }
}
