/*
 * Carries per-request client settings: timeouts in seconds, an optional executor, upload or
 * download progress reporting and response caching. Values are set through the nested Builder and
 * read directly by OkRequestImpl when it derives a client. newBuilder merges a second instance
 * into this one.
 */
package com.dradenix.requestcore;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

public class RequestBuilder {
    //连接超时
    int connectTimeout = 10;
    //读取超时
    int readTimeout = 10;
    //写入超时
    int writeTimeout = 10;
    //上传标志
    boolean updateFlag = false;
    //下载标志
    boolean downloadFlag = false;
    //上传或者下载进度回调
    ProgressListener progressListener;
    //请求的TAG
    String tag;
    //额外默认的线程池，默认不传会走OKHttp的线程池 每个host的最大请求数量为5
    ExecutorService executor;
    //GET请求是否走缓存策略
    boolean useCache = false;
    //缓存时间
    int cacheTime;

    /**
     * Defaults match the shared client's: 10-second timeouts and a 60-second cache time.
     */
    public static final class Builder {
        private int connectTimeout = 10;
        private int readTimeout = 10;
        private int writeTimeout = 10;
        private ExecutorService executor;
        private boolean updateFlag = false;
        private boolean downloadFlag = false;
        boolean useCache = false;
        int cacheTime = 60;      //默认60秒
        private ProgressListener progressListener;
        private String tag;

        public Builder() {
        }

        public RequestBuilder build() {
            return new RequestBuilder(this);
        }

        public Builder cacheTime(int cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder executorService(@NonNull ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        /**
         * Download and upload marks exclude each other, and setting the second one throws
         * IllegalStateException.
         */
        Builder markDownload() {
            if (updateFlag) {
                throw new IllegalStateException("this request has been a update request");
            }

            downloadFlag = true;
            return this;
        }

        Builder markUpdate() {
            if (downloadFlag) {
                throw new IllegalStateException("this request has been a download request");
            }

            updateFlag = true;
            return this;
        }

        /**
         * A listener only has an effect together with markDownload or markUpdate.
         */
        Builder setProgressListener(@NonNull ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 此处无论GET请求 还是 POST请求 只要添加这个 那么就是走缓存优先的策略， 切记：POST请求 请注意后台是否做了缓冲
         */
        public Builder useCache() {
            this.useCache = true;
            return this;
        }

        public Builder writeTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }
    }

    /**
     * Merges the given instance into this one and returns this, not a copy. Nulls and values equal
     * to the defaults (10 for timeouts, 60 for cacheTime) count as unset and keep this instance's
     * value. For example, with this.readTimeout at 30, another value of 10 keeps 30, while another
     * value of 20 gives 20. So a merge can never set a value back to its default.
     */
    public RequestBuilder newBuilder(RequestBuilder requestBuilder) {
        connectTimeout = requestBuilder.connectTimeout == 10 ? connectTimeout : requestBuilder.connectTimeout;
        readTimeout = requestBuilder.readTimeout == 10 ? readTimeout : requestBuilder.readTimeout;
        writeTimeout = requestBuilder.writeTimeout == 10 ? writeTimeout : requestBuilder.writeTimeout;
        executor = requestBuilder.executor == null ? executor : requestBuilder.executor;
        progressListener = requestBuilder.progressListener == null ? progressListener : requestBuilder.progressListener;
        // Flags are ORed, so a flag set on either side stays set.
        updateFlag = requestBuilder.updateFlag || updateFlag;
        downloadFlag = requestBuilder.downloadFlag || downloadFlag;
        useCache = requestBuilder.useCache || useCache;
        cacheTime = requestBuilder.cacheTime == 60 ? cacheTime : requestBuilder.cacheTime;
        tag = requestBuilder.tag == null ? tag : requestBuilder.tag;
        return this;
    }

    private RequestBuilder(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        executor = builder.executor;
        progressListener = builder.progressListener;
        updateFlag = builder.updateFlag;
        downloadFlag = builder.downloadFlag;
        useCache = builder.useCache;
        cacheTime = builder.cacheTime;
        tag = builder.tag;
    }
}
