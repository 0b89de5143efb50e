/*
 * Describes one download (source URL, full target path, optional title and icon) and sends its
 * events to any number of listeners. The manager passes progressListener to the transfer; it
 * reposts raw byte counts to the main thread, turns them into a percent and calls every listener.
 * updateStatus maps a Status to the matching listener callback. Adding, removing and notifying all
 * hold one private lock, so a listener cannot be added or removed while a notification is running.
 * The request id is the hash of the URL and path joined together, and the manager, StatusListener
 * and NotifyListener all key their data by it.
 */
package com.dradenix.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载请求对象，您可以再次包装本类，提供必要的参数
 */
public class MJDownloadRequest {
    /**
     * Needed because a synchronizedList does not lock for-each iteration on its own; holding this
     * lock keeps the list fixed while listeners are being called.
     */
    private final Object lock = new Object();
    private String url;
    private String path;
    private String title;
    private String iconUrl;
    /**
     * Set by cancel(); the manager's success callback reads it to report CANCEL instead of copying
     * the file.
     */
    private boolean canceled;

    private List<MJDownloadStatusListener> listeners = Collections.synchronizedList(new ArrayList<MJDownloadStatusListener>());

    /**
     * Set by the manager through setRequest; cancel() calls through it.
     */
    private DownloadRequest downloadRequest;

    /**
     * Progress callbacks reach listeners on the main thread, whatever thread the transfer reports
     * from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read only by the manager's blocking path.
     */
    private boolean ignoreNetStatus ;

    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void update(final long readLength, final long contentLength, boolean done) {
            // Byte counts are captured as finals and handed to the main thread, so listeners that
            // touch views run on the UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            // Computed in float: 512 of 2048 bytes gives 0.25 * 100 = 25. An
                            // unknown length of 0 or less reports a progress of 0.
                            int progress = contentLength > 0 ? (int) (1.0F * readLength / contentLength * 100) : 0;
                            for (MJDownloadStatusListener listener : listeners) {
                                listener.onProgress(MJDownloadRequest.this, readLength, contentLength, progress);
                            }
                        }
                    } catch (Exception e) {
                        // If one listener throws, the listeners after it miss this update, but the
                        // exception is reported and does not reach the handler.
                        MJLogger.postCatchedException(e);
                    }
                }
            });
        }
    };

    /**
     * @param url 下载地址
     * @param path 完整的路径，本控件无任何自动添加后缀的逻辑。如果是下载图片，最好 MD5（URL）+ ".jpg"作为本地文件名
     */
    public MJDownloadRequest(String url, String path) {
        // A null or empty URL or path throws NullPointerException before any field is set.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            throw new NullPointerException("下载参数错误");
        }
        this.url = url;
        this.path = path;
    }

    /**
     * @param url 下载地址
     * @param path 完整的路径
     * @param  ignoreNetStatus 是否忽略网络状态
     */
    public MJDownloadRequest(String url, String path,boolean ignoreNetStatus) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            throw new NullPointerException("下载参数错误");
        }
        this.url = url;
        this.path = path;
        this.ignoreNetStatus = ignoreNetStatus;
    }

    /**
     * @param url 下载地址
     * @param path 完整的路径
     * @param listener 下载监听
     */
    public MJDownloadRequest(String url, String path, MJDownloadStatusListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            throw new NullPointerException("下载参数错误");
        }
        this.url = url;
        this.path = path;
        // Goes through addListener, so the listener is added under the same lock as later changes.
        addListener(listener);
    }


    /**
     * 创建带通知栏下载功能的 request
     * @param url 下载地址
     * @param path 完整的路径，本控件无任何自动添加后缀的逻辑。如果是下载图片，最好 MD5（URL）+ ".jpg"作为本地文件名
     * @param showNotifiction 是否显示通知栏
     * @param title 下载的页面标签
     * @param iconUrl 图标地址
     */
    public MJDownloadRequest(String url, String path, boolean showNotifiction, String title, String iconUrl) {
        // Reuses the two-argument checks; a NotifyListener is added only when showNotifiction is
        // true, so this constructor, or an explicit addListener call, is what puts a download into
        // the notification.
        this(url, path);
        this.title = title;
        this.iconUrl = iconUrl;
        if (showNotifiction) {
            addListener(new NotifyListener());
        }
    }

    /**
     * 添加回调
     */
    public void addListener(MJDownloadStatusListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    /**
     * 用来取消一个下载请求
     */
    public void cancel() {
        // The flag is set before the transfer is stopped, so a success callback arriving meanwhile
        // sees it; setRequest must already have run.
        canceled = true;
        downloadRequest.cancelRequest();
    }

    /**
     * 返回 hashcode，Adapter里面比较好用
     */
    public long getRequestId() {
        // The int hash widened to long: URL "u" and path "/p" give the hash of "u/p".
        return hashCode();
    }

    /**
     * 删除回调
     */
    void removeListener(MJDownloadStatusListener listener) {
        // Package-private; the manager's removeGlobalListener calls it.
        synchronized (lock) {
            listeners.remove(listener);
        }
    }


    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The manager gives this to DownloadRequest as its progress sink.
     */
    public ProgressListener getListener() {
        return progressListener;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    @Override
    public int hashCode() {
        return (url + path).hashCode();
    }

    public boolean ignoreNetStatus() {
        return ignoreNetStatus;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 外部不要触发这个方法，请使用Manager触发
     */
    public void setRequest(DownloadRequest downloadRequest) {
        this.downloadRequest = downloadRequest;
    }

    /**
     * only for MJDownLoadManager
     */
    public void updateStatus(Status status) {
        // Runs on the caller's thread, unlike progress, and holds the lock for the whole loop.
        // COPY_FAILED triggers no callback, and FAIL always passes code 0 with an empty message.
        synchronized (lock) {
            if (status == Status.CANCEL) {
                for (MJDownloadStatusListener listener : listeners) {
                    listener.onDownloadCancel(this);
                }
            } else if (status == Status.COMPLETE) {
                for (MJDownloadStatusListener listener : listeners) {
                    listener.onDownloadComplete(this);
                }
            } else if (status == Status.FAIL) {
                for (MJDownloadStatusListener listener : listeners) {
                    listener.onDownloadFailed(this, 0, "");
                }
            }
        }
    }

    public enum Status {
        CANCEL, COMPLETE, FAIL, COPY_FAILED
    }
}
