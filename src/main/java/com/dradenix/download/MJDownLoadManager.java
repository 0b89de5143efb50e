/*
 * Runs downloads for the whole app through one shared instance, either in the background or
 * blocking the caller. Each download goes into a ".tmp" file next to the target path, and only a
 * successful transfer is copied over the target. Before a download starts, DownloadEvent refuses
 * any URL already fetched five times that day and otherwise counts the new attempt. A shared
 * StatusListener is attached to every request, so getRunningModels shows each request's last
 * reported state. Background requests are kept in a list so cancel and the global listener methods
 * can reach them.
 */
package com.dradenix.download;

import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载管理器，单例
 */
public class MJDownLoadManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MJDownLoadManager instance = new MJDownLoadManager();

    /**
     * Static; only startDownloadSync calls it, through onDownloadEvent, and only after a download
     * has been counted.
     */
    private static MJDownloadStatusListener globalDownloadListener;

    /**
     * Requests are added when an async download starts and removed when it finishes, fails or is
     * cancelled.
     */
    private final List<MJDownloadRequest> requests = new ArrayList<>();
    /**
     * A single listener for all requests; its models are keyed by request id.
     */
    private final StatusListener statusListener = new StatusListener();

    /**
     * Passing null to setDownloadEvent turns off both the daily limit and the counting, since both
     * start methods skip those steps when this is null.
     */
    private DownloadEvent downloadEvent = new DownloadEvent();
    // 单例模式
    private MJDownLoadManager() {
    }

    public static MJDownLoadManager getInstance() {
        return instance;
    }

    public static void setGlobalDownloadListener(MJDownloadStatusListener globalDownloadListener) {
        MJDownLoadManager.globalDownloadListener = globalDownloadListener;
    }

    /**
     * 给所有已添加的requests添加listener
     */
    public void addGlobalListener(MJDownloadStatusListener listener) {
        // Reaches only requests in the list at the moment of the call; requests started later do
        // not get the listener.
        for (MJDownloadRequest request : requests) {
            request.addListener(listener);
        }
    }

    /**
     * 取消下载，可获取Request的 requestId
     */
    public void cancel(long requestId) {
        // Ids are hashes of URL plus path, so every listed request with the same URL and path is
        // cancelled.
        for (MJDownloadRequest request1 : requests) {
            if (request1.getRequestId() == requestId) {
                request1.cancel();
            }
        }
    }

    public Map<Long, DownloadModel> getRunningModels() {
        // Returns the listener's own map, so callers see later updates as they happen.
        return statusListener.getAll();
    }

    /**
     * 从所有已添加的requests移除listener
     */
    public void removeGlobalListener(MJDownloadStatusListener listener) {
        for (MJDownloadRequest request : requests) {
            request.removeListener(listener);
        }
    }

    public void setDownloadEvent(DownloadEvent downloadEvent) {
        this.downloadEvent = downloadEvent;
    }

    /**
     * 添加一个异步下载任务
     */
    public void startDownload(final MJDownloadRequest request) {
        // Checks before counting: the fifth call sees 4 and records 5, then the sixth call sees 5
        // and is refused.
        if(downloadEvent != null){
            if(downloadEvent.isDownloadLimited(request.getURL())){
                // A refused request reports FAIL only to the listeners it already has; it is never
                // listed or tracked in the running models.
                request.updateStatus(MJDownloadRequest.Status.FAIL);
                return;
            }
            downloadEvent.recordDownload(request.getURL());
        }
        // Attached before the transfer starts, so the first progress update already reaches the
        // running models.
        request.addListener(statusListener);
        //先下载到临时文件
        DownloadRequest downloadRequest = new DownloadRequest(new File(request.getPath() + ".tmp"), request.getURL(), request.getListener());

        downloadRequest.download(new DownloadRequest.DownloadCallback() {
            @Override
            public void onFailed(MJException mojiException) {
                MJLogger.e("MJDownLoadManager", mojiException);
                // Removes the partial temp file so a failed transfer leaves nothing at the target
                // path.
                FileTool.deleteFile(request.getPath() + ".tmp");
                requests.remove(request);
                request.updateStatus(MJDownloadRequest.Status.FAIL);
            }

            @Override
            public void onSuccess() {
                //下载完毕后，从临时文件复制到目标路径
                requests.remove(request);
                // cancel() sets this flag, so a transfer that still finishes is reported as CANCEL
                // and its temp file is thrown away instead of copied.
                if (request.isCanceled()) {
                    FileTool.deleteFile(request.getPath() + ".tmp");
                    request.updateStatus(MJDownloadRequest.Status.CANCEL);
                } else {
                    // The temp file is deleted after the copy, as in startDownloadSync.
                    boolean moveResult = FileTool.copyFile(request.getPath() + ".tmp", request.getPath());
                    FileTool.deleteFile(request.getPath() + ".tmp");
                    if (moveResult) {
                        request.updateStatus(MJDownloadRequest.Status.COMPLETE);
                    } else {
                        request.updateStatus(MJDownloadRequest.Status.FAIL);
                    }
                }
            }
        });
        // Links the transfer so request.cancel() can stop it through cancelRequest.
        request.setRequest(downloadRequest);
        requests.add(request);
    }

    /**
     * Blocks until the transfer ends and returns true only when both the download and the copy
     * succeed, or false when the URL is refused. The request is never listed, so cancel cannot
     * reach it, and no status is reported; listeners see progress only.
     */
    public boolean startDownloadSync(final MJDownloadRequest request) throws IOException {
        if(downloadEvent != null) {
            if (downloadEvent.isDownloadLimited(request.getURL())) {
                MJLogger.i("MJDownLoadManager","download limit "+request.getURL());
                return false;
            }
            downloadEvent.recordDownload(request.getURL());
            if(globalDownloadListener != null){
                globalDownloadListener.onDownloadEvent(request.getURL());
            }
        }
        request.addListener(statusListener);
        // Unlike the background path, this passes the request's ignoreNetStatus flag on to the
        // transfer.
        DownloadRequest downloadRequest = new DownloadRequest(new File(request.getPath() + ".tmp"), request.getURL(), request.getListener(),request.ignoreNetStatus());
        boolean result = downloadRequest.downloadSync();

        boolean copyResult = false;

        if (result) {
            // Copies only after a successful transfer, so a failure never overwrites an existing
            // target file.
            copyResult = FileTool.copyFile(request.getPath()+ ".tmp", request.getPath());
        }
        // The temp file is deleted whatever the outcome; a failed delete only logs a warning and
        // does not change the result.
        boolean deleteTmpFile = FileTool.deleteFile(request.getPath()+ ".tmp");
        if (!deleteTmpFile) {
            MJLogger.w("MJDownLoadManager", "startDownloadSync delete tmp file failed:" + request.getPath()+ ".tmp");
        }

        if (result && copyResult) {
            return true;
        }
        return false;
    }
}
