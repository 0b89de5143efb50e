/*
 * Holds a snapshot of one download: source URL, target path, title, icon URL, request id, percent
 * progress and status. StatusListener creates and fills these snapshots, and the manager hands
 * them out as its running models.
 */
package com.dradenix.download;

/**
 * 下载对象类
 */
public class DownloadModel {
    /**
     * Set through setUrl but read back through getFileUrl.
     */
    private String url;

    /**
     * Copied from MJDownloadRequest.getRequestId, which is the hash of the URL and path joined
     * together.
     */
    private long requestId;
    
    private String filePath;

    private String title;

    private String imageUrl;

    /**
     * Percent from 0 to 100, as computed by the request's progress listener.
     */
    private int progress;

    private DownloadStatus downloadStatus;

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getProgress() {
        return progress;
    }


    public long getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Uses the same formula as MJDownloadRequest.hashCode, so a model and a request with the
        // same URL and path hash equally; a null field joins in as the text "null".
        return (url + filePath).hashCode();
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }


    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * StatusListener sets DOWNLOADING, SUCCESS and FAILED; nothing here sets INIT.
     */
    public enum DownloadStatus {
        INIT, DOWNLOADING, SUCCESS, FAILED
    }
}
