/*
 * Runs ad app-package downloads through the system DownloadManager from one process-wide instance,
 * and reports the ad conversion and monitor events tied to them. Callers enter through
 * startDownLoadWithEvent or startDownLoad. A URL there is either opened in a viewer or passed to
 * promptAndDownload, which checks storage, network and duplicates and asks for confirmation when
 * off Wi-Fi. downLoadApp then enqueues the request. Enqueued IDs and their target paths live in
 * downloadPaths, and pending conversion data lives in pendingConversionEvents keyed by URL. The
 * completion receiver reads both, starts the package installer and unregisters itself once no
 * tracked IDs remain.
 */
package com.dradenix.mjad.base.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.AdDialogActivity;
import com.dradenix.mjad.enumdata.PageType;
import com.dradenix.mjad.gdt.GdtAdConversionEventMananger;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MojiAdAppDownload {
    /**
     * Conversion data keyed by request URL, created lazily by startDownLoadWithEvent; an entry
     * leaves either at enqueue, after being re-stored under the file path, or on any abandon path
     * through cleanAppConversionEvent.
     */
    private HashMap<String, AdAppConversionEventData> pendingConversionEvents;
    private DownloadManager downloadManager;
    /**
     * Download ID to destination path for downloads this instance enqueued; the receiver only acts
     * on IDs found here, and an empty map is what lets it unregister.
     */
    private HashMap<Long, String> downloadPaths;
    /**
     * Guards against double registration in downLoadApp and double unregistration in the receiver,
     * which would throw.
     */
    private boolean receiverRegistered;
    private OnDownloadSuccessListener downloadSuccessListener;
    /**
     * Fires for every DOWNLOAD_COMPLETE broadcast in the system, including downloads this instance
     * never started, so it filters by the IDs it recorded.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null) {
                return;
            }
            // A missing extra yields the default 0, which is treated as no download and ignored.
            final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            if (id == 0L) {
                return;
            }
            if (MojiAdAppDownload.this.downloadPaths.containsKey(id)) {
                // The ID is removed before the file check, so a failed download whose file never
                // appeared is also dropped from tracking without launching anything.
                final String path = MojiAdAppDownload.this.downloadPaths.remove(id);
                final File file = new File(path);
                if (intent.getAction() == "android.intent.action.DOWNLOAD_COMPLETE" && file.exists()) {
                    try {
                        if (MJLogger.isDevelopMode()) {
                            MJLogger.d("zdxgdtload", "下载完成的文件名为：" + path);
                        }
                        final MojiAdPreference adPreference = new MojiAdPreference();
                        // Conversion data is looked up by destination path, the same key
                        // finishConversionEvent passes to addAdAppConversionEvent when the
                        // download was enqueued.
                        final HashMap adAppConversionEventDataMap = (HashMap) adPreference.getAdAppConversionEventData();
                        final AdAppConversionEventData adAppConversionEventData = (AdAppConversionEventData) adAppConversionEventDataMap.get(path);
                        if (adAppConversionEventData != null) {
                            if (adAppConversionEventData.downloadMonitors != null) {
                                // Builds the download-finished monitor payload, the counterpart of
                                // the start payload in downLoadApp but with the finish URL and
                                // parameters.
                                final JSONObject mObject = new JSONObject();
                                try {
                                    mObject.put("use_mma", false);
                                    mObject.put("mma_type", "other");
                                    mObject.put("url", adAppConversionEventData.downloadMonitors.adStatDownFinishUrl);
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_DOWNLOAD_END, String.valueOf(adAppConversionEventData.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, mObject.toString()).setNewAdParams(adAppConversionEventData.downloadMonitors.adStatDownFinishParams));
                                } catch (JSONException e) {
                                    MJLogger.e("mma", e);
                                }
                            }
                            // For data of type "gdt" the conversion stage 7 is uploaded here;
                            // stage 5 was sent at enqueue time by finishConversionEvent.
                            if ("gdt".equals(adAppConversionEventData.type)) {
                                MJLogger.v("zdxgdtload", " ----- 上报类型  7");
                                GdtAdConversionEventMananger.adAppConversionEventUpload(adAppConversionEventData, 7);
                            }
                        }
                        final Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.addFlags(268435456);
                        Uri fromFile = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent2.addFlags(1);
                            fromFile = FileProvider.getUriForFile(AppDelegate.getAppContext(), AppDelegate.getAppContext().getPackageName() + ".storage.fileprovider", file);
                        } else {
                            fromFile = Uri.fromFile(file);
                        }
                        if (fromFile != null) {
                            intent2.setDataAndType(fromFile, "application/vnd.android.package-archive");
                            context.startActivity(intent2);
                        }
                        // Reached only when the installer intent was started without an exception;
                        // any failure above skips the listener.
                        if (MojiAdAppDownload.this.downloadSuccessListener != null) {
                            MojiAdAppDownload.this.downloadSuccessListener.onSuccess();
                        }
                    } catch (Exception ex) {
                        MJLogger.e("MojiAdAppDownload", ex);
                    }
                }
            }
            MJLogger.d("zdxgdtload", "sea download app downloadIds size:" + MojiAdAppDownload.this.downloadPaths.size());
            // Runs for every broadcast, tracked or not, so the receiver stays registered exactly
            // while this instance has downloads outstanding.
            if (MojiAdAppDownload.this.downloadPaths.isEmpty() && MojiAdAppDownload.this.receiverRegistered) {
                MJLogger.d("zdxgdtload", "sea download app unregisterReceiver");
                MojiAdAppDownload.this.receiverRegistered = false;
                if (context != null) {
                    context.unregisterReceiver(MojiAdAppDownload.this.downloadReceiver);
                }
            }
        }
    };

    private void recordDownload(final long downloadId, final String path) {
        this.downloadPaths.put(downloadId, path);
    }

    /**
     * Turns each byte into two uppercase hex digits, padding single digits with a zero: bytes
     * 0x0A, 0xFF give "0AFF". Null input gives an empty result.
     */
    private String bytesToHex(final byte[] bytes) {
        final StringBuffer md5str = new StringBuffer("");
        if (bytes != null) {
            for (final int b : bytes) {
                // The byte is widened to int with sign extension, so masking with 0xFF is what
                // keeps 0xFF as "ff" rather than "ffffffff".
                final String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    md5str.append("0" + hex);
                } else {
                    md5str.append(hex);
                }
            }
        }
        return md5str.toString().toUpperCase();
    }

    /**
     * Private so the only instance is the one made by SingletonHolder; downloadPaths must exist
     * before the receiver or any download method touches it.
     */
    private MojiAdAppDownload() {
        this.receiverRegistered = false;
        this.downloadPaths = new HashMap<Long, String>();
        this.downloadManager = (DownloadManager) AppDelegate.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static MojiAdAppDownload getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Re-files the URL's pending data under the file path for the completion receiver, uploads
     * conversion stage 5 for type "gdt", then drops the URL entry. A URL with no pending entry
     * does nothing.
     */
    private void finishConversionEvent(final String url, final String path) {
        if (this.pendingConversionEvents == null || !this.pendingConversionEvents.containsKey(url)) {
            return;
        }
        GdtAdConversionEventMananger.addAdAppConversionEvent(path, this.pendingConversionEvents.get(url));
        if (this.pendingConversionEvents.get(url) != null && "gdt".equals(this.pendingConversionEvents.get(url).type)) {
            GdtAdConversionEventMananger.adAppConversionEventUpload(this.pendingConversionEvents.get(url), 5);
        }
        this.pendingConversionEvents.remove(url);
    }

    /**
     * The name is the MD5 of the URL's UTF-8 bytes as 32 uppercase hex characters plus ".apk", so
     * a given URL always maps to the same file, which is what hasActiveDownload relies on to spot
     * a repeat request. If hashing throws, digest stays null and bytesToHex contributes no
     * characters.
     */
    private String buildApkFileName(String url) {
        byte[] digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(url.getBytes(Charset.forName("UTF-8")));
            digest = md5.digest();
        } catch (final Exception e) {
            MJLogger.e("MojiAdAppDownload", e);
        }
        return bytesToHex(digest) + ".apk";
    }

    /**
     * Reports whether the path is already being downloaded. It scans pending, running and paused
     * system downloads for a matching local file, and otherwise checks whether this instance has
     * the path in downloadPaths.
     */
    private boolean hasActiveDownload(final DownloadManager manager, final String path) {
        final DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = null;
        try {
            // Status constants are distinct bits, so OR-ing them matches a download in any of the
            // three states.
            query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
            cursor = manager.query(query);
            // Without a cursor, or after a database error below, only this instance's own records
            // can be consulted.
            if (cursor == null) {
                if (this.downloadPaths.containsValue(path)) {
                    MJLogger.d("sea", "sea dowanload app ids6:");
                    return true;
                }
                return false;
            } else {
                String filePath;
                while (cursor.moveToNext()) {
                    filePath = "";
                    // Above API 23 the path is taken from the local URI column; older versions
                    // read the "local_filename" column directly.
                    if (Build.VERSION.SDK_INT > 23) {
                        final String stringUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(stringUri)) {
                            final Uri uri = Uri.parse(stringUri);
                            if (uri != null) {
                                filePath = uri.getPath();
                                MJLogger.d("sea", "sea MojiAdAppDownload path:" + filePath);
                            }
                        }
                    } else {
                        filePath = cursor.getString(cursor.getColumnIndex("local_filename"));
                    }
                    MJLogger.d("sea", "sea MojiAdAppDownload path2:" + filePath);
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(path) && path.equals(filePath)) {
                        return true;
                    }
                    // This own-records check sits inside the loop, so with a non-null cursor it is
                    // only reached when at least one active system download exists.
                    if (this.downloadPaths.containsValue(path)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (final SQLiteException e) {
            MJLogger.e("MojiAdAppDownload", e);
            if (this.downloadPaths.containsValue(path)) {
                MJLogger.d("sea", "sea dowanload app ids6:");
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Collects the IDs of every system download whose status matches any bit in status; a null
     * cursor or a database error yields an empty list, never null.
     */
    private List<Long> queryDownloadIds(final DownloadManager manager, final int status) {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(status);
        final List<Long> ids = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    MJLogger.d("sea", "sea download app filename:" + id);
                    ids.add(id);
                }
            }
        } catch (final SQLiteException e) {
            MJLogger.e("MojiAdAppDownload", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Checks run in a fixed order: storage mounted, network connected, duplicate download, then
     * Wi-Fi. Each early exit discards the URL's pending conversion data so it cannot attach to a
     * later request.
     */
    private synchronized void promptAndDownload(final String url, final Context context, final AdAppConversionEventData adAppConversionEventData) {
        final Uri uri = Uri.parse(url);
        if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastTool.showToast(R.string.rc_nosdcardOrProtocted);
            cleanAppConversionEvent(url);
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            cleanAppConversionEvent(url);
            return;
        }
        final String path = AdUtil.PATH_SD_DOWNLOAD_FILE + this.buildApkFileName(url);
        // Finished and failed IDs are pruned from downloadPaths first; otherwise a completed
        // download of the same URL would still be counted as active by hasActiveDownload.
        final List<Long> ids2 = this.queryDownloadIds(this.downloadManager, DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
        if (ids2 != null && !ids2.isEmpty()) {
            for (final long id : ids2) {
                if (this.downloadPaths.containsKey(id)) {
                    MJLogger.d("sea", "sea download app id:" + id);
                    this.downloadPaths.remove(id);
                }
            }
        }
        if (this.hasActiveDownload(this.downloadManager, path)) {
            MJLogger.d("sea", "sea download app ids4");
            ToastTool.showToast(R.string.ad_network_downloading);
            cleanAppConversionEvent(url);
            return;
        }
        if (!DeviceTool.isWifi()) {
            // A dialog needs a live Activity window; any other context, or a finishing Activity,
            // goes through AdDialogActivity instead, with URL, path and conversion data passed as
            // extras.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context).setTitle(R.string.hint).setMessage(R.string.download_no_wifi).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Confirming keeps the pending conversion data, so downLoadApp can still
                        // file it against the path.
                        MojiAdAppDownload.this.downLoadApp(uri, path, adAppConversionEventData);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Cancelling discards the pending data, matching the other abandon paths.
                        MojiAdAppDownload.this.cleanAppConversionEvent(url);
                        if (!((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }).show();
            } else {
                final Intent intent = new Intent(context, AdDialogActivity.class);
                intent.putExtra("moji_ad_app_download_url", url);
                intent.putExtra("moji_ad_app_download_name", path);
                if (adAppConversionEventData != null) {
                    intent.putExtra("moji_ad_app_download_monitor", adAppConversionEventData);
                }
                // The context here may be an application context or a finishing Activity, which is
                // why a task flag is set before starting the activity.
                intent.setFlags(268435456);
                context.startActivity(intent);
            }
        } else {
            this.downLoadApp(uri, path, adAppConversionEventData);
        }
    }

    /**
     * Removing an unknown URL, or calling before any event was stored, is a no-op.
     */
    public void cleanAppConversionEvent(final String url) {
        if (this.pendingConversionEvents == null) {
            return;
        }
        this.pendingConversionEvents.remove(url);
    }

    /**
     * Public entry that enqueues without any of promptAndDownload's checks. The receiver is
     * registered before enqueueing so a fast completion broadcast cannot be missed.
     */
    public synchronized void downLoadApp(final Uri uri, final String path, final AdAppConversionEventData adAppConversionEventData) {
        if (!this.receiverRegistered) {
            this.receiverRegistered = true;
            AppDelegate.getAppContext().registerReceiver(this.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        }
        try {
            final DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setMimeType("application/vnd.android.package-archive");
            request.setAllowedOverRoaming(true);
            request.setAllowedNetworkTypes(3);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(1);
            final File dic = new File(AdUtil.PATH_SD_DOWNLOAD_FILE);
            // A failed mkdirs is only logged; if the directory is really missing, the enqueue
            // below may throw and is handled by the outer catch.
            if (!dic.exists() && !dic.mkdirs()) {
                MJLogger.d("MojiAdDownLoadApp", "File mkdirs failed");
            }
            final File file = new File(path);
            // A leftover file from an earlier download of the same URL is removed first, since the
            // name is fixed per URL.
            if (file.exists() && file.delete()) {
                MJLogger.w("MojiAdDownLoadApp", "File delete success");
            }
            request.setDestinationUri(Uri.fromFile(file));
            final long id = this.downloadManager.enqueue(request);
            // The ID is recorded only after a successful enqueue, so the receiver never sees a
            // path for a request that was not queued.
            this.recordDownload(id, path);
            ToastTool.showToast(R.string.ad_start_download);
            // Sends the download-start monitor event when the conversion data carries monitors; a
            // JSON failure is logged and does not stop the download.
            if (adAppConversionEventData != null && adAppConversionEventData.downloadMonitors != null) {
                final JSONObject mObject = new JSONObject();
                try {
                    mObject.put("use_mma", false);
                    mObject.put("mma_type", "other");
                    mObject.put("url", adAppConversionEventData.downloadMonitors.adStatDownStartUrl);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_DOWNLOAD_START, String.valueOf(adAppConversionEventData.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, mObject.toString()).setNewAdParams(adAppConversionEventData.downloadMonitors.adStatDownStartParams));
                } catch (JSONException localJSONException) {
                    MJLogger.v("mma", "   " + localJSONException.toString());
                }
            }
            // uri.toString() returns the string the Uri was parsed from, so it matches the URL key
            // stored by startDownLoadWithEvent.
            this.finishConversionEvent(uri.toString(), path);
        } catch (Exception ex) {
            this.cleanAppConversionEvent(uri.toString());
            MJLogger.e("MojiAdAppDownload", ex);
        }
    }

    /**
     * Holds a single listener that replaces any earlier one and stays with the process-wide
     * instance until replaced.
     */
    public void setDownloadSuccessListener(final OnDownloadSuccessListener downloadSuccessListener) {
        this.downloadSuccessListener = downloadSuccessListener;
    }

    /**
     * Sends a URL to the download flow when it ends in ".apk", contains "download=MJWeather", or
     * comes from the DOWNLOAD page. Any other URL has its pending data dropped and is opened in a
     * viewer through the application context.
     */
    public synchronized void startDownLoad(final String url, final AdAppConversionEventData adAppConversionEventData, final Context context, final PageType fromPage) {
        if (url.endsWith(".apk") || url.contains("download=MJWeather") || (fromPage != null && fromPage == PageType.DOWNLOAD)) {
            this.promptAndDownload(url, context, adAppConversionEventData);
        } else {
            cleanAppConversionEvent(url);
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | 0x10000000);
            AppDelegate.getAppContext().startActivity(intent);
        }
    }

    /**
     * Stores the conversion data under the URL before routing, so every later step can find or
     * discard it. Data of type "gdt" always goes to the download flow, whatever the URL looks
     * like. adAppConversionEventData must be non-null, because its type is read directly.
     */
    public synchronized void startDownLoadWithEvent(final String url, final AdAppConversionEventData adAppConversionEventData, final Context mContext, final PageType fromPage) {
        if (this.pendingConversionEvents == null) {
            this.pendingConversionEvents = new HashMap<String, AdAppConversionEventData>();
        }
        this.pendingConversionEvents.put(url, adAppConversionEventData);
        if ("gdt".equals(adAppConversionEventData.type)) {
            this.promptAndDownload(url, mContext, adAppConversionEventData);
        } else {
            this.startDownLoad(url, adAppConversionEventData, mContext, fromPage);
        }
    }

    /**
     * Called after a tracked download completes and the installer has been started without an
     * error.
     */
    public interface OnDownloadSuccessListener {
        void onSuccess();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        public static MojiAdAppDownload instance;

        static {
            SingletonHolder.instance = new MojiAdAppDownload();
        }
    }
}
