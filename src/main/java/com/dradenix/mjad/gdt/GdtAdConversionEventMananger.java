/*
 * Turns a click on a download ad into an app download and later sends conversion reports.
 * clickEventWithAdAppDownload resolves the click on an IO pool thread and hands the download url
 * and event data to MojiAdAppDownload. addAdAppConversionEvent stores such data in
 * MojiAdPreference by apk path, where AppInstallReceiver looks it up. adAppConversionEventUpload
 * fills in the conversion link and fires it. All network calls go through the blocking get helper.
 */
package com.dradenix.mjad.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdSkipParamsDownload;
import com.dradenix.mjad.base.network.MojiAdAppDownload;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Download ads of GDT: the click url answers {"ret":0,"data":{"clickid":..,"dstlink":..}}, the
 * app downloads dstlink and reports each step to the ad's conversion link, whose __ACTION_ID__
 * and __CLICK_ID__ are filled in (5 download started, 7 download finished, 6 installed).
 */
public class GdtAdConversionEventMananger {
    private static final String TAG = "GdtAdConversion";

    /**
     * Resolves the click url off the main thread, then downloads the app with its conversion data.
     * An answer that is not the GDT json downloads the click url itself.
     */
    public void clickEventWithAdAppDownload(final String clickUrl, final AdSkipParamsDownload params, final Context context) {
        if (TextUtils.isEmpty(clickUrl) || params == null) {
            return;
        }
        // The click url is fetched over the network, so the whole resolution runs on an IO pool
        // thread.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                AdAppConversionEventData data = new AdAppConversionEventData();
                data.id = params.id;
                data.type = params.advertiser;
                data.downloadMonitors = params.downloadMonitors;
                data.conversionUrl = params.conversionUrl;
                // Fallback: if the answer can't be fetched or parsed, or lacks ret 0 with a
                // dstlink, the click url itself is downloaded. clickId then stays null, which
                // later makes adAppConversionEventUpload send nothing.
                String downloadUrl = clickUrl;
                try {
                    JSONObject answer = new JSONObject(get(clickUrl));
                    JSONObject body = answer.optJSONObject("data");
                    if (answer.optInt("ret", -1) == 0 && body != null && !TextUtils.isEmpty(body.optString("dstlink"))) {
                        data.clickId = body.optString("clickid");
                        downloadUrl = body.optString("dstlink");
                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
                MojiAdAppDownload.getInstance().startDownLoadWithEvent(downloadUrl, data, context, params.pageType);
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

    /**
     * Keeps the event under the path of the downloaded apk.
     */
    public static synchronized void addAdAppConversionEvent(String path, AdAppConversionEventData data) {
        if (TextUtils.isEmpty(path) || data == null) {
            return;
        }
        // Read-modify-write of the whole map; the method is synchronized so that two callers in
        // this process cannot overwrite each other's entry. A null map from the preference means
        // nothing is stored.
        MojiAdPreference preference = new MojiAdPreference();
        Map<String, AdAppConversionEventData> events = preference.getAdAppConversionEventData();
        if (events == null) {
            return;
        }
        events.put(path, data);
        preference.saveAdAppConversionEventData(events);
    }

    public static void adAppConversionEventUpload(AdAppConversionEventData data, int actionId) {
        if (data == null || TextUtils.isEmpty(data.conversionUrl) || TextUtils.isEmpty(data.clickId)) {
            return;
        }
        // E.g. with actionId 5 and clickId ab, a link holding act=__ACTION_ID__&cid=__CLICK_ID__
        // becomes act=5&cid=ab; every occurrence of each placeholder is replaced.
        final String url = data.conversionUrl.replace("__ACTION_ID__", String.valueOf(actionId))
                .replace("__CLICK_ID__", data.clickId);
        // Fire and forget: failures are only logged, with no retry.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    get(url);
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

    /**
     * Blocking GET that returns the body decoded as UTF-8; an HTTP error status or a timeout
     * throws to the caller.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each give up after 5000 ms, which bounds how long a pool thread is
        // held.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Released whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
