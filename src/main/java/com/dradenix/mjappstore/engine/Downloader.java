/*
 * Downloads an app package for the store. download() either stops early, hands a non-.apk address
 * to another app, or starts a background task that streams the .apk into a temporary file. Each
 * task shows a progress notification, records the app in AppUtil's stateMap and appIdMap, and
 * sends broadcasts limited to this app's package when the download starts, finishes or fails. A
 * helper thread redraws the notification from a shared percent, and a receiver lets a cancel
 * action stop the task. Every task uses the Context last passed to getInstance, so getInstance has
 * to run before download.
 */
package com.dradenix.mjappstore.engine;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.data.Constants;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkUrlFactory;

public class Downloader {
    private static final String TAG = "Downloader";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Downloader instance = null;
    /**
     * Static and replaced on every getInstance call, so running tasks and their receivers always
     * use the most recently supplied Context.
     */
    private static Context appContext = null;
    /**
     * Each new task takes the current value and then increments it, so the first task posts under
     * 9101 and the second under 9102. The counter is never reset while the singleton lives.
     */
    private int nextNotificationId = 9101;

    public Downloader() {
        new ArrayList<String>();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. The context is
     * stored even when the instance already exists.
     */
    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        appContext = context;
        return instance;
    }

    @SuppressLint({"NewApi"})
    public void download(boolean showNotification, int notificationRingRes, int notificationVibrateRes, String downloadUrl, String packageName, String appId, String appName, int from, int model, String sourceName, int position) {
        // Compares the storage state with the "mounted" string. When storage is not mounted, a
        // toast is shown and nothing is downloaded.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            PatchedToast.makeText(appContext, R.string.rc_nosdcardOrProtocted, 1).show();
        } else if (downloadUrl == null || downloadUrl.equals("") || !downloadUrl.endsWith(".apk")) {
            // without an address there is nothing to open
            if (downloadUrl == null || downloadUrl.equals("")) {
                return;
            }
            // An address that does not end in ".apk", such as a web page, is not downloaded. It is
            // opened by whatever activity handles a VIEW of that URI.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(268435456);
            Uri uri = Uri.parse(downloadUrl);
            intent.setData(uri);
            appContext.startActivity(intent);
        } else {
            // The file name joins the package name and the app id, so packageName "com.x" with
            // appId "12" gives "com.x12.apk".
            String fileName = packageName + appId + ".apk";
            if (!DeviceTool.isConnected()) {
                PatchedToast.makeText(appContext, R.string.network_exception, 0).show();
                return;
            }
            MJLogger.d("chao", "download:" + sourceName);
            // The click statistic is recorded before the task starts, so it is counted even if the
            // download later fails.
            AsyncStasticUtil.stasticDownloadClick(model, appId, from, sourceName, position);
            // The task reads everything from its own fields, so it is started with an empty
            // parameter array on the IO thread.
            new DownloadAsyncTask(appId, appName, fileName, showNotification, notificationRingRes, notificationVibrateRes, model, sourceName, from, packageName, position, downloadUrl).execute(ThreadType.IO_THREAD, new String[0]);
        }
    }

    /**
     * Calls run in this order: the constructor registers the cancel receiver, onPreExecute posts
     * the notification and marks the app as downloading, doInBackground streams the file and
     * publishes percents, and onPostExecute renames the file and installs it or reports failure.
     */
    private class DownloadAsyncTask extends MJAsyncTask<String, Integer, Boolean> {
        private BroadcastReceiver cancelReceiver;
        private final String appId;
        private final String appName;
        private UpdateThread downloadThread;
        private String downloadUrl;
        private final String fileName;
        /**
         * Written by onProgressUpdate and read by UpdateThread on a different thread, which is why
         * it is atomic.
         */
        private final AtomicInteger progress = new AtomicInteger(0);
        private NotificationManager notificationManager;
        private NotificationCompat.Builder notificationBuilder;
        private final int notificationId;
        private final String packageName;
        private final int position;
        /**
         * Set after a successful unregistration so that cancel, error and completion paths cannot
         * unregister the same receiver twice.
         */
        private boolean receiverUnregistered = false;

        /**
         * The constructor fills statCategory from download's model and statSource from its from
         * argument. Both are passed back unchanged to the download statistic.
         */
        private final int statCategory;
        private final int statSource;
        private final String statSourceName;

        public DownloadAsyncTask(String appId2, String appName2, String fileName2, boolean showNotification, int notificationRingRes, int notificationVibrateRes, int statCategory2, String statSourceName2, int statSource2, String packageName2, int position2, String downloadUrl2) {
            super(ThreadPriority.NORMAL);
            this.appId = appId2;
            this.appName = appName2;
            this.fileName = fileName2;
            this.statCategory = statCategory2;
            this.statSource = statSource2;
            this.statSourceName = statSourceName2;
            this.packageName = packageName2;
            this.position = position2;
            this.notificationId = Downloader.this.nextNotificationId++;
            // The thread is only created here. doInBackground starts it once the response stream
            // is open.
            this.downloadThread = new UpdateThread();
            this.downloadUrl = downloadUrl2;
            // The receiver is registered during construction, so this task listens for cancel
            // broadcasts from the moment download() creates it.
            registerCancelReceiver();
        }

        /**
         * Runs when a matching cancel broadcast arrives. cancel(true) comes before the interrupt,
         * so UpdateThread's interrupt handler sees isCancelled() and reports the failure. This
         * method also clears both map entries and sends a failure broadcast itself.
         */
        private void cancelDownload() {
            unregisterCancelReceiver();
            cancel(true);
            if (downloadThread != null && downloadThread.isAlive()) {
                downloadThread.interrupt();
                downloadThread = null;
            }
            notificationManager.cancel(notificationId);
            AppUtil.stateMap.remove(appId);
            AppUtil.appIdMap.remove(packageName);
            sendFailureBroadcast(appContext, appId);
        }

        private void registerCancelReceiver() {
            cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    // Every task registers for the same action, so the appId extra decides which
                    // download stops. Receivers of other tasks ignore the broadcast.
                    if (appId.equals(intent.getStringExtra("appId"))) {
                        cancelDownload();
                    }
                }
            };
            appContext.registerReceiver(cancelReceiver, new IntentFilter("notification_btn_cancle"));
            receiverUnregistered = false;
        }

        private void sendFailureBroadcast(Context context, String appId2) {
            Intent itInstallFailed = new Intent("com.dradenix.mjweather.appstore.package_download_failure");
            itInstallFailed.setData(Uri.parse("package:"));
            itInstallFailed.putExtra("appid", appId2);
            // setPackage restricts delivery to receivers inside this app.
            itInstallFailed.setPackage(AppDelegate.getAppContext().getPackageName());
            context.sendBroadcast(itInstallFailed);
        }

        private void unregisterCancelReceiver() {
            // Unregisters only while stateMap holds exactly one entry and the receiver has not
            // been removed yet. With several entries the receiver stays registered.
            if (AppUtil.stateMap.size() == 1 && cancelReceiver != null && !receiverUnregistered) {
                try {
                    appContext.unregisterReceiver(cancelReceiver);
                    receiverUnregistered = true;
                } catch (Exception e) {
                    MJLogger.e(Downloader.TAG, e);
                    AppUtil.appIdMap.remove(packageName);
                    AppUtil.stateMap.remove(appId);
                    sendFailureBroadcast(appContext, appId);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) appContext.getSystemService("notification");

            notificationBuilder = new NotificationCompat.Builder(appContext, MJNotificationChannel.MJ_DOWNLOAD_MANAGER.getChannelId())
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(appName)
                    .setTicker(appContext.getString(R.string.rc_downloading))
                    .setWhen(System.currentTimeMillis());

            Intent it_detail = new Intent(appContext, AppStoreDetailActivity.class);
            it_detail.setFlags(335544320);
            it_detail.putExtra("appid", appId);
            it_detail.putExtra("appName", appName);
            it_detail.setPackage(appContext.getPackageName());
            // The notification id is the request code, giving each task its own PendingIntent.
            // With FLAG_UPDATE_CURRENT, a shared code would overwrite the appid extras of earlier
            // tasks.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(appContext, notificationId, it_detail, PendingIntent.FLAG_UPDATE_CURRENT));
            Notification notification = notificationBuilder.build();
            notification.flags |= 2;

            notificationManager.notify(notificationId, notification);
            // Other code reads stateMap by app id and appIdMap by package name. Both entries are
            // removed again on failure or cancel.
            AppUtil.stateMap.put(appId, 4);
            AppUtil.appIdMap.put(packageName, appId);
            Intent itDownload = new Intent("com.dradenix.mjweather.appstore.package_downloading");
            itDownload.setData(Uri.parse("package:"));
            itDownload.putExtra("appid", appId);
            itDownload.setPackage(AppDelegate.getAppContext().getPackageName());
            appContext.sendBroadcast(itDownload);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downloadUrl);
                // OkUrlFactory exposes the shared OkHttp client through the HttpURLConnection API,
                // with 30-second connect and read timeouts.
                OkUrlFactory factory = new OkUrlFactory(RequestManagerCenter.getInstance().getClient());
                conn = factory.open(url);
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                // Any status other than 200 ends the attempt with false after closing the
                // connection. onPostExecute then reports the failure.
                if (conn.getResponseCode() != 200) {
                    Boolean bool = Boolean.valueOf(false);
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            MJLogger.e(Downloader.TAG, e);
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            MJLogger.e(Downloader.TAG, e);
                        }
                    }
                    if (conn == null) {
                        return bool;
                    }
                    conn.disconnect();
                    return bool;
                }
                // getContentLength returns -1 when the response carries no length.
                int length = conn.getContentLength();
                File file = new File(Constants.PATH_SD_DOWNLOAD_FILE);
                // A failure of mkdirs or createNewFile is only logged. Any real problem surfaces
                // when FileOutputStream opens the file and lands in the exception path.
                if (!file.exists() && !file.mkdirs()) {
                    MJLogger.w(Downloader.TAG, "File mkdirs failed");
                }
                // Download into a temporary ".xxx" file, renamed once complete
                File apkFile = new File(Constants.PATH_SD_DOWNLOAD_FILE, this.fileName + ".xxx");
                if (!apkFile.exists() && !apkFile.createNewFile()) {
                    MJLogger.w(Downloader.TAG, "File create failed");
                }
                byte[] buffer = new byte[4096];
                double downloadedLength = 0.0d;
                fos = new FileOutputStream(apkFile);
                is = conn.getInputStream();
                // The progress thread starts only now, so its first notification already reflects
                // a live transfer.
                this.downloadThread.start();
                while (true) {
                    int offset = is.read(buffer);
                    if (offset > 0) {
                        fos.write(buffer, 0, offset);
                        downloadedLength += (double) offset;
                        // -1: the server gave no length (chunked), so there is no percent to show
                        if (length > 0) {
                            // Each read publishes a whole percent. For example, 50000 bytes of a
                            // 200000-byte body gives (100 × 50000) / 200000 = 25.
                            publishProgress(Integer.valueOf((int) ((100.0d * downloadedLength) / ((double) length))));
                        }
                    } else {
                        // without a length, the stream's end is the end of the file
                        Boolean valueOf = Boolean.valueOf(length < 0 || downloadedLength == ((double) length));
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e2) {
                                MJLogger.e(Downloader.TAG, e2);
                            }
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e2) {
                                MJLogger.e(Downloader.TAG, e2);
                            }
                        }
                        if (conn == null) {
                            return valueOf;
                        }
                        conn.disconnect();
                        return valueOf;
                    }
                }
            } catch (Exception ex) {
                // On any exception the task undoes its shared state, removes the notification,
                // broadcasts failure and tries to unregister before returning false.
                AppUtil.stateMap.remove(appId);
                AppUtil.appIdMap.remove(packageName);
                notificationManager.cancel(notificationId);
                sendFailureBroadcast(appContext, appId);
                unregisterCancelReceiver();
                MJLogger.e(Downloader.TAG, ex.toString());
                Boolean bool2 = Boolean.valueOf(false);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e3) {
                        MJLogger.e(Downloader.TAG, e3);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e3) {
                        MJLogger.e(Downloader.TAG, e3);
                    }
                }
                if (conn == null) {
                    return bool2;
                }
                conn.disconnect();
                return bool2;
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e4) {
                        MJLogger.e(Downloader.TAG, e4);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e4) {
                        MJLogger.e(Downloader.TAG, e4);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                throw th;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            unregisterCancelReceiver();
            // Stops the progress redraws so they cannot overwrite the final notification built
            // below.
            if (downloadThread.isAlive()) {
                downloadThread.interrupt();
            }
            if (result.booleanValue()) {
                notificationBuilder.setTicker(appContext.getString(R.string.rc_download_success))
                        .setContentText(appContext.getString(R.string.rc_download_success));
            } else {
                notificationBuilder.setTicker(appContext.getString(R.string.rc_download_fail))
                        .setContentText(appContext.getString(R.string.rc_download_fail));
            }
            Notification notification = notificationBuilder.build();
            // The flags are replaced with 16 rather than OR'd, which drops the flag that
            // onPreExecute and UpdateThread set on the progress notifications.
            notification.flags = 16;
            notificationManager.notify(notificationId, notification);
            if (result.booleanValue()) {
                AppUtil.stateMap.remove(appId);
                // The same ".xxx" path that doInBackground wrote to.
                File downloadApk = new File(Constants.PATH_SD_DOWNLOAD_FILE, fileName + ".xxx");
                if (fileName != null) {
                    // The complete file takes its final name, e.g. "com.x12.apk.xxx" becomes
                    // "com.x12.apk". A failed rename is only logged.
                    if (!downloadApk.renameTo(new File(Constants.PATH_SD_DOWNLOAD_FILE, fileName))) {
                        MJLogger.w(Downloader.TAG, "File rename failed");
                    }
                    if (!downloadApk.delete()) {
                        MJLogger.w(Downloader.TAG, "File delete failed");
                    }
                    // The VIEW intent is passed to FileTool with the final file name before it is
                    // started from the stored Context.
                    Intent installApk = new Intent("android.intent.action.VIEW");
                    installApk.setFlags(335544320);
                    FileTool.processIntentToInstall(installApk, fileName);
                    appContext.startActivity(installApk);
                }
                Intent itDap = new Intent("com.dradenix.mjweather.appstore.package_download_finish");
                itDap.setData(Uri.parse("package:"));
                itDap.putExtra("appid", appId);
                itDap.setPackage(AppDelegate.getAppContext().getPackageName());
                appContext.sendBroadcast(itDap);
                // The downloaded statistic is recorded only on success, with the same arguments
                // that were passed to the click statistic.
                AsyncStasticUtil.stasticDownloadedApp(statCategory, appId, statSource, statSourceName, position);
            } else {
                // On failure both map entries are cleared and failure is broadcast. On success
                // only stateMap is cleared, so appIdMap keeps the package name mapped to the app
                // id.
                AppUtil.stateMap.remove(appId);
                AppUtil.appIdMap.remove(packageName);
                sendFailureBroadcast(appContext, appId);
            }
            notificationManager.cancel(notificationId);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Only the latest percent is kept. UpdateThread samples it every 500 ms, so
            // intermediate values can be skipped.
            this.progress.set(progress[0].intValue());
        }

        /**
         * Refreshes the progress notification every 500 ms until interrupted.
         */
        final class UpdateThread extends Thread {
            UpdateThread() {
            }

            @Override
            public void run() {
                // The loop leaves only through the interrupt branch, or if a value above 100 is
                // ever published. Each pass posts under the task's notification id, so the same
                // entry is updated in place.
                int percent = progress.get();
                while (percent <= 100) {
                    notificationBuilder.setContentText(percent + "%").setProgress(100, percent, false);
                    Notification notification = notificationBuilder.build();
                    notification.flags |= 2;
                    notificationManager.notify(notificationId, notification);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        MJLogger.e(Downloader.TAG, e);
                        // onPostExecute interrupts this thread too, once the download has ended,
                        // and reports its result itself: only a cancel is a failure here.
                        if (isCancelled()) {
                            AppUtil.stateMap.remove(appId);
                            sendFailureBroadcast(appContext, appId);
                            unregisterCancelReceiver();
                        }
                        return;
                    }
                    percent = progress.get();
                }
            }
        }
    }
}
