/*
 * Receives byte counts while a request or response body streams.
 */
package com.dradenix.requestcore;

/**
 * 上传和下载进度监听器
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
