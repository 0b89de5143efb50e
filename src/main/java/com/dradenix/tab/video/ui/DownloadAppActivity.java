/*
 * Downloads a package file from a URL given in the launching intent through the system
 * DownloadManager, shows its progress on this screen, and on a successful finish starts a view
 * intent for the file with the package-archive type. onCreate binds the views, then creates the
 * handler and timer, then reads the intent. startDownload registers a completion receiver on the
 * application context and enqueues the request. A Timer then polls DownloadManager every second
 * and passes each fraction to a main-thread Handler that updates the bar and the label. A static
 * map from URL to download id is shared by every instance in the process, so reopening the screen
 * for a URL that is already queued resumes polling instead of enqueuing again.
 */
package com.dradenix.tab.video.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dradenix.base.MJActivity;
import com.dradenix.circleprogress.HorizontalProgress;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过系统下载管理下载安装包并显示下载进度的Activity
 */

public class DownloadAppActivity extends MJActivity {
    public static final String EXTRA_DATA_DOWNLOAD_NAME = "extra_data_download_name";
    public static final String EXTRA_DATA_DOWNLOAD_URL = "extra_data_download_url";
    private DownloadManager downloadManager;
    /**
     * Id of the download this instance tracks; the receiver and both query methods filter on it,
     * so it must be set before polling starts.
     */
    private long downloadId;
    private File downloadFile;
    private MJTitleBar titleBar;
    private TextView progressText;
    private HorizontalProgress progressBar;
    /**
     * Keyed by download URL and static, so it survives this activity; entries are added after
     * enqueue and removed when the completion broadcast for that id arrives.
     */
    private static HashMap<String, Long> downloadIds;
    private Handler progressHandler;
    /**
     * Registered on the application context, so it can still receive the completion broadcast
     * after this activity is destroyed; onDestroy only cancels the timer.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for every system download, so anything not matching the current
            // id is ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Dropping the URL entry lets a later launch with the same URL enqueue a fresh
            // download instead of reattaching to this finished id.
            if (downloadIds != null) {
                String downloadKey = "";
                for (Map.Entry<String, Long> entry : downloadIds.entrySet()) {
                    if (entry.getValue() == downloadId) {
                        downloadKey = entry.getKey();
                        break;
                    }
                }
                downloadIds.remove(downloadKey);
            }
            // A completed broadcast is also sent for failed downloads, so the status is read back
            // and no install prompt or toast is shown unless it is successful.
            if (!isDownloadSuccessful()) {
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    MJLogger.e(DownloadAppActivity.class.getSimpleName(), e);
                }
                return;
            }
            try {
                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus this suffix and must match a
                    // FileProvider declared with that authority; downloadFile is only set on the
                    // enqueue path in initData.
                    uri = FileProvider.getUriForFile(AppDelegate.getAppContext(), AppDelegate.getAppContext().getPackageName() + ".storage.fileprovider", downloadFile);
                } else {
                    uri = Uri.fromFile(downloadFile);
                }
                promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(promptInstall);
            } catch (Throwable e) {
                MJLogger.e(DownloadAppActivity.class.getSimpleName(), e);
            }
            ToastTool.showToast(R.string.download_done);
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_DOWNLOAD_CLICK_SUCCESS, "com.tencent.weishi");
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                MJLogger.e(DownloadAppActivity.class.getSimpleName(), e);
            }
        }
    };
    /**
     * 进度轮询Timer
     */
    private Timer progressTimer;

    /**
     * Holds the activity weakly so a pending message from the timer thread does not keep a
     * destroyed activity alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<DownloadAppActivity> activityRef;

        public MyHandler(DownloadAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //下载进度轮询
                    if (msg.obj == null) {
                        return;
                    }
                    if (activityRef == null) {
                        return;
                    }
                    DownloadAppActivity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    if (activity.progressBar != null && activity.progressText != null) {
                        // The fraction is scaled to the 0..100 bar range and truncated, for
                        // example 0.4567 gives 45.
                        int progress = (int) ((Float) msg.obj * 100);
                        activity.progressBar.setProgress(progress);

                        // Rounds to two decimals for the label: 0.4567 becomes 4567 / 100.0 =
                        // 45.67, shown as "45.67%".
                        float p = Math.round((Float) msg.obj * 10000) / 100.0f;
                        activity.progressText.setText(p + "%");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 创建下载文件
     *
     * @param name 文件名称
     * @return 下载文件，外部存储不可用时返回null
     */
    private File createDownloadFile(String name) {
        String downPath;
        File file;
        // Without mounted external storage the user gets a toast and initData stops before
        // enqueuing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastTool.showToast(R.string.rc_nosdcardOrProtocted);
            return null;
        }
        downPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
        File downDir = new File(downPath);
        // A failed mkdirs is only logged; enqueueing to a missing folder would then fail inside
        // startDownload's catch.
        if (!downDir.exists() && !downDir.mkdirs()) {
            MJLogger.w(DownloadAppActivity.class.getSimpleName(), "Downloading folder mkdirs failed");
        }
        file = new File(downPath, name);
        try {
            // Rejects names that resolve outside the folder, for example "../x.apk", by comparing
            // canonical paths with a trailing separator so a sibling folder sharing the prefix
            // does not pass.
            if (!file.getCanonicalPath().startsWith(downDir.getCanonicalPath() + File.separator)) {
                MJLogger.w(DownloadAppActivity.class.getSimpleName(), "Download file name outside download folder");
                return null;
            }
        } catch (IOException e) {
            MJLogger.e(DownloadAppActivity.class.getSimpleName(), e);
            return null;
        }
        // Any existing file of the same name is deleted so DownloadManager can write to the
        // destination.
        if (file.exists() && !file.delete()) {
            MJLogger.w(DownloadAppActivity.class.getSimpleName(), "Existing file delete failed");
        }
        return file;
    }

    /**
     * start download file
     *
     * @param url 下载地址
     * @param uri 保存位置
     */
    private void startDownload(String url, Uri uri) {
        // Registered before enqueue so a completion broadcast cannot arrive before the receiver
        // exists.
        AppDelegate.getAppContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Mobile and Wi-Fi are both allowed, so the download does not wait for Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationUri(uri);
            downloadId = downloadManager.enqueue(request);
            // Recorded only after enqueue succeeds; initData has created the map before this
            // point.
            downloadIds.put(url, downloadId);

            ToastTool.showToast("开始下载");
            startProgressPolling();
        } catch (Exception e) {
            MJLogger.e(DownloadAppActivity.class.getSimpleName(), e);
            // Any failure while building or enqueuing removes the receiver, and no polling starts.
            unregisterDownloadReceiver();
        }
    }

    private void unregisterDownloadReceiver() {
        try {
            AppDelegate.getAppContext().unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException ignored) {
            // 未注册或已注销
        }
    }

    /**
     * Returns true only when a row exists for downloadId and its status column is
     * STATUS_SUCCESSFUL; a missing row or any query error gives false.
     */
    private boolean isDownloadSuccessful() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } catch (Exception e) {
            MJLogger.e(DownloadAppActivity.class.getSimpleName(), e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns downloaded bytes divided by total bytes, for example 512 of 2048 gives 0.25; with an
     * unknown total, which DownloadManager reports as -1, or no row, it stays 0.
     */
    private float queryDownloadProgress() {
        float progress = 0;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int downloadBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                if (downloadBytes >= 0 && totalBytes > 0) {
                    progress = (float) downloadBytes / totalBytes;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return progress;
    }

    /**
     * 检查系统下载管理是否被禁用
     *
     * @return 下载管理可用时返回true
     */
    private boolean isDownloadManagerEnabled() {
        try {
            // Any exception, such as the downloads provider package not being found, is treated as
            // disabled so initData falls back to the web route.
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 开始轮询进度
     */
    private void startProgressPolling() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //轮询时间约定为1000毫秒
                float progress = queryDownloadProgress();
                // Runs on the Timer thread, so the value is handed to the Handler, which was
                // created on the main thread in initEvent, to reach the views.
                Message message = progressHandler.obtainMessage(1, progress);
                progressHandler.sendMessage(message);
            }
        };
        // First poll is immediate and then every 1000 ms until onDestroy cancels the timer; the
        // completion receiver does not stop it.
        progressTimer.schedule(timerTask, 0, 1000);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String downloadUrl = intent.getStringExtra(EXTRA_DATA_DOWNLOAD_URL);
        String downloadName = intent.getStringExtra(EXTRA_DATA_DOWNLOAD_NAME);
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(downloadName)) {
            return;
        }
        // When the system downloader is off, the URL is opened through the router as a web page
        // and this screen closes.
        if (!isDownloadManagerEnabled()) {
            MJRouter.getInstance().build("web/activity").withString("target_url", downloadUrl).start();
            DownloadAppActivity.this.finish();
            return;
        }
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The first launch in the process creates the map; a later launch for a URL already queued
        // reuses its id and only polls, without creating a file or registering the receiver.
        if (downloadIds == null) {
            downloadIds = new HashMap<>();
        } else if (downloadIds.containsKey(downloadUrl)) {
            long id = downloadIds.get(downloadUrl);
            downloadId = id;
            startProgressPolling();
            return;
        }
        downloadFile = createDownloadFile(downloadName);
        if (downloadFile == null) {
            return;
        }
        startDownload(downloadUrl, Uri.fromFile(downloadFile));
    }

    private void initEvent() {
        titleBar.setTitleText("天气预报微视下载");
        progressBar.setMax(100);
        progressBar.setBackgroundColor(0XFFE9E9E9);
        progressBar.setProgressColor(0XFF4294EA);
        // Created here because startProgressPolling uses both the handler and the timer, so
        // initEvent must run before initData.
        progressHandler = new MyHandler(DownloadAppActivity.this);
        progressTimer = new Timer();
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (HorizontalProgress) findViewById(R.id.pb_horizontal_progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjvideotab_activity_download_app);
        // initView must come first because initEvent configures the title bar and progress bar it
        // finds.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the polling thread; the receiver and the static id map are left in place so an
        // active download can still complete.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        super.onDestroy();
    }
}
