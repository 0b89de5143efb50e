/*
 * Listens for package-added and first-launch broadcasts and matches the named package against the
 * apks recorded in MojiAdPreference, by reading each stored path's archive info. On install it
 * sends the install-finish report and, for "gdt" entries, conversion action 6. On first launch it
 * sends the active report and removes the entry. The map is written back after every handled
 * broadcast.
 */
package com.dradenix.mjad.gdt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dradenix.mjad.gdt.GdtAdConversionEventMananger;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Reports the install and the first launch of an app downloaded from an ad. The downloaded apks
 * are kept by path with their event data; the one whose package was installed is reported, and
 * dropped after its first launch.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "AppInstallReceiver";
    /**
     * Action id for an installed app, filled into the conversion link's __ACTION_ID__.
     */
    private static final int GDT_ACTION_INSTALLED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // Any other action, or an intent without data, is ignored before the preferences are read.
        boolean installed = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
        boolean firstLaunch = Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(intent.getAction());
        if (!installed && !firstLaunch) {
            return;
        }
        // For a package:<name> uri this is the package name.
        String packageName = data.getSchemeSpecificPart();
        MojiAdPreference preference = new MojiAdPreference();
        Map<String, AdAppConversionEventData> events = preference.getAdAppConversionEventData();
        if (events == null) {
            return;
        }
        for (Iterator<Map.Entry<String, AdAppConversionEventData>> it = events.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, AdAppConversionEventData> entry = it.next();
            // An apk path that no longer parses, e.g. a deleted file, gives null, and its entry is
            // skipped and kept.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(entry.getKey(), 0);
            AdAppConversionEventData event = entry.getValue();
            if (info == null || event == null || !info.packageName.equals(packageName)) {
                continue;
            }
            // The entry is kept after install so that the first-launch broadcast can still find
            // it.
            if (installed) {
                if (event.downloadMonitors != null) {
                    report(EVENT_TAG2.NEW_AD_INSTALLATION_END, event, event.downloadMonitors.adStatInstallFinishUrl,
                            event.downloadMonitors.adStatInstallFinishParams);
                }
                if ("gdt".equals(event.type)) {
                    GdtAdConversionEventMananger.adAppConversionEventUpload(event, GDT_ACTION_INSTALLED);
                }
            } else {
                if (event.downloadMonitors != null) {
                    report(EVENT_TAG2.NEW_AD_INSTALLATION_SUCCESS_ACTIVE, event, event.downloadMonitors.adStatActiveUrl,
                            event.downloadMonitors.adStatActiveParams);
                }
                // Removed through the iterator, which lets the map change while it is being
                // walked.
                it.remove();
            }
        }
        // Saved even when no entry matched.
        preference.saveAdAppConversionEventData(events);
    }

    /**
     * Wraps the url in the monitor json, with use_mma false and mma_type other, and sends it with
     * the ad id; a JSON failure is logged and the report is dropped.
     */
    private static void report(EVENT_TAG2 tag, AdAppConversionEventData event, String url, String params) {
        try {
            JSONObject object = new JSONObject();
            object.put("use_mma", false);
            object.put("mma_type", "other");
            object.put("url", url);
            EventManager.getInstance().notifEvent(tag, String.valueOf(event.id),
                    new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, object.toString()).setNewAdParams(params));
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
    }
}
