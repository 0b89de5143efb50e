/*
 * Downloads a picture from the URL given in the launching intent into a new temp file, shows
 * progress on an arc view, then opens PostCardPreviewActivity with that file. onCreate calls
 * initView, initEvent and initData in that order: initEvent must build downloadListener before
 * initData stores it in listenerTarget, and progressView must exist before progress arrives. The
 * download request only holds a forwarding listener that reads listenerTarget at each callback, so
 * onDestroy can cut the activity off by clearing that reference. A config request runs alongside
 * the download and stores the postcard size and fee settings. After the download completes,
 * returning to this screen through onNewIntent or onResume closes it.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradenix.ArcProcess;
import com.dradenix.base.MJActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.http.postcard.GetConfigInformationRequest;
import com.dradenix.http.postcard.entity.ConfigInformationResult;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.ToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/***
 *
 * 自定义明信片图片下载显示进度条
 *
 */
public class DownloadPictureActitivy extends MJActivity {
    /**
     * Intent extra key for the picture URL; if it is absent or empty, initData returns before the
     * config request or the download starts.
     */
    public static final String EXTRA_DATA_PICTURE_URL = "extra_data_picture_url";
    private MJDownloadStatusListener downloadListener;
    /**
     * Holds the activity's real listener for the forwarder built by detachable; null means
     * callbacks are dropped.
     */
    private final AtomicReference<MJDownloadStatusListener> listenerTarget = new AtomicReference<>();
    private Image currentImage;
    /**
     * Set in onDownloadComplete once the preview has been launched, so this progress screen
     * finishes instead of showing again when the user comes back.
     */
    private boolean downloadComplete = false;

    private ArcProcess progressView;

    /**
     * All four URIs share one timestamp-based name, giving the original temp file as a file URI
     * and as a FileProvider content URI, plus crop and compress temp files; only the original path
     * is used as the download target here.
     */
    private Image createTempImage() {
        String random = "liveview_photo" + System.currentTimeMillis();
        File tempFile = FileUtils.getTempFile(random, "jpg");
        Uri original = Uri.fromFile(tempFile);
        Uri originalFileProvider = FileProvider.getUriForFile(this, FileUtils.getFileProviderName(this), tempFile);
        Uri crop = Uri.fromFile(FileUtils.getCropTempFile(random, "jpg"));
        Uri compress = Uri.fromFile(FileUtils.getCompressTempFile(random, "jpg"));
        return new Image(original, originalFileProvider, crop, compress);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        String url = intent.getStringExtra(EXTRA_DATA_PICTURE_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The config request's result does not gate the download; both proceed independently.
        loadData();
        currentImage = createTempImage();
        MJDownloadRequest request = new MJDownloadRequest(url, currentImage.originalUri.getPath());
        // Relies on initEvent having already run; otherwise null is stored and every download
        // callback is silently dropped.
        listenerTarget.set(downloadListener);
        request.addListener(detachable(listenerTarget));
        MJDownLoadManager manager = MJDownLoadManager.getInstance();
        manager.setDownloadEvent(null);
        manager.startDownload(request);
    }

    private void initEvent() {
        downloadListener = new MJDownloadStatusListener() {

            @Override
            public void onDownloadEvent(String s) {
            }

            @Override
            public void onProgress(MJDownloadRequest request, long currentSize, long fullSize, int
                    percent) {
                // The percent value is passed unchanged as the arc angle.
                progressView.setAngle(percent);
            }

            @Override
            public void onDownloadFailed(MJDownloadRequest request, int errorCode, String message) {
                //下载失败
                ToastTool.showToast("下载失败！");
                // Failure closes the screen with the empty transition so the user lands back on
                // the previous screen.
                finish();
                overridePendingTransition(R.anim.anim_empty_instead, R.anim.anim_empty_instead);
            }

            @Override
            public void onDownloadCancel(MJDownloadRequest downloadRequest) {
                //下载取消
                ToastTool.showToast("下载失败！");
                // Cancellation is handled exactly like failure, including the same message.
                finish();
                overridePendingTransition(R.anim.anim_empty_instead, R.anim.anim_empty_instead);
            }

            @Override
            public void onDownloadComplete(MJDownloadRequest downloadRequest) {
                //下载完成
                downloadComplete = true;
                //跳到自定义页面
                ArrayList<Image> images = new ArrayList<>();
                // The preview receives a one-item parcelable list under "extra_data" and this
                // class under "extra_data_indexactivity_class".
                images.add(currentImage);
                Intent intent = new Intent(DownloadPictureActitivy.this, PostCardPreviewActivity.class);
                intent.putParcelableArrayListExtra("extra_data", images);
                intent.putExtra("extra_data_indexactivity_class", DownloadPictureActitivy.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_empty_instead, R.anim.anim_empty_instead);
            }
        };
    }

    private void initView() {
        progressView = findViewById(R.id.arcprocess);
    }

    /**
     * Each callback reads the reference at call time and forwards only if it is non-null, so the
     * download request never holds the activity's own listener directly and later callbacks become
     * no-ops once the reference is cleared.
     */
    private static MJDownloadStatusListener detachable(final AtomicReference<MJDownloadStatusListener> target) {
        return new MJDownloadStatusListener() {
            @Override
            public void onDownloadEvent(String s) {
                MJDownloadStatusListener l = target.get();
                if (l != null) l.onDownloadEvent(s);
            }

            @Override
            public void onProgress(MJDownloadRequest request, long currentSize, long fullSize, int percent) {
                MJDownloadStatusListener l = target.get();
                if (l != null) l.onProgress(request, currentSize, fullSize, percent);
            }

            @Override
            public void onDownloadFailed(MJDownloadRequest request, int errorCode, String message) {
                MJDownloadStatusListener l = target.get();
                if (l != null) l.onDownloadFailed(request, errorCode, message);
            }

            @Override
            public void onDownloadCancel(MJDownloadRequest downloadRequest) {
                MJDownloadStatusListener l = target.get();
                if (l != null) l.onDownloadCancel(downloadRequest);
            }

            @Override
            public void onDownloadComplete(MJDownloadRequest downloadRequest) {
                MJDownloadStatusListener l = target.get();
                if (l != null) l.onDownloadComplete(downloadRequest);
            }
        };
    }

    /**
     * The conversion hook writes the picture size threshold and total fee into PostCardPrefer; a
     * null or non-OK result shows its description, and a failure shows the exception message.
     */
    private void loadData() {
        new GetConfigInformationRequest().execute(new MJHttpCallback<ConfigInformationResult>() {
            @Override
            protected void onSuccess(ConfigInformationResult result) {
                if (null == result || !result.OK()) {
                    showToast(null == result ? null : result.getDesc());
                }
            }

            @Override
            protected void onConvertNotUI(ConfigInformationResult result) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(result);
                PostCardPrefer preferHelper = PostCardPrefer.getInstance();
                preferHelper.setPostcardPictureSize(result.picture_size_threshold);
                preferHelper.setPostcardTotalFee(result.total_fee);
            }

            @Override
            protected void onFailed(MJException e) {
                showToast(e.getMessage());
            }

            // Toasts only non-empty text, so a null description or message shows nothing.
            private void showToast(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastTool.showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (downloadComplete) {
            this.finish();
        }

        setContentView(R.layout.mjpostcard_activity_download_picture);
        // Order matters: views first, then the listener, then the download that uses both.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (downloadComplete) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so any callback still arriving from the download is
        // ignored rather than calling finish or touching progressView on a destroyed activity.
        listenerTarget.set(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preview has already been opened, so coming back closes this screen.
        if (downloadComplete) {
            this.finish();
        }
    }
}
