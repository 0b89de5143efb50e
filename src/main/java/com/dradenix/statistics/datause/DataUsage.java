/*
 * Holds one network traffic record: URL, method, network type, request and response byte counts,
 * HTTP status, timestamp and app version. It is built either from the current row of a provider
 * Cursor or from measured values. DataUsageHelper turns it back into provider columns.
 */
package com.dradenix.statistics.datause;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.dradenix.preferences.ProcessPrefer;

/**
 * 对于WebView产生的网络流量统计，由于一个URL可能会产生多次跳转，也就可能会生成多个DateUsage，
 * 为了方便后台计算，保留URL字段，跳转前和跳转后的URL不一致，未重定向之前的URL=重定向之后Request URL中的Referer
 */
public class DataUsage {
    public String mURL = null;
    public String mMethod = null;
    public String mNetType = null;
    public long mRequestLength = 0;
    public long mResponseLength = 0;
    public long mLastUpdateTime;
    /**
     * For records whose method is webview, DataUsageHelper uses this value as the start of the
     * time window whose stored traffic is subtracted.
     */
    public long mHttpStatus = 0;
    public String mVersion = "";

    /**
     * Reads only the cursor's current row without moving it. getColumnIndexOrThrow throws
     * IllegalArgumentException if any of the eight columns is missing from the projection.
     */
    public DataUsage(@NonNull Cursor c) {
        this.mURL = c.getString(c.getColumnIndexOrThrow(DataUsageColumns.URL));
        this.mMethod = c.getString(c.getColumnIndexOrThrow(DataUsageColumns.METHOD));
        this.mNetType = c.getString(c.getColumnIndexOrThrow(DataUsageColumns.NET_TYPE));
        this.mRequestLength = c.getLong(c.getColumnIndexOrThrow(DataUsageColumns.REQUEST_LENGTH));
        this.mResponseLength = c.getLong(c.getColumnIndexOrThrow(DataUsageColumns.RESPONSE_LENGTH));
        this.mLastUpdateTime = c.getLong(c.getColumnIndexOrThrow(DataUsageColumns.TIME));
        this.mVersion = c.getString(c.getColumnIndexOrThrow(DataUsageColumns.VERSION));
        this.mHttpStatus = c.getLong(c.getColumnIndexOrThrow(DataUsageColumns.HTTP_CODE));
    }

    /**
     * httpStatus comes before time in the argument order. The version is read from ProcessPrefer
     * at construction, defaulting to an empty string.
     */
    public DataUsage(String url, String method, String netType, long request, long response, long httpStatus, long time) {
        this.mURL = url;
        this.mMethod = method;
        this.mNetType = netType;
        this.mRequestLength = request;
        this.mResponseLength = response;
        this.mLastUpdateTime = time;
        this.mHttpStatus = httpStatus;
        ProcessPrefer perfer = new ProcessPrefer();
        this.mVersion = perfer.getString(ProcessPrefer.KeyConstant.VERSION, "");
    }

    /**
     * Appends the identity-based hashCode so records with equal fields can be told apart in logs.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("DataUsage ")
                .append("url:").append(mURL)
                .append(", method:").append(mMethod)
                .append(", netType:").append(mNetType)
                .append(", requestLength:").append(mRequestLength)
                .append(", responseLength:").append(mResponseLength)
                .append(", httpStatus:").append(mHttpStatus)
                .append(", time:").append(mLastUpdateTime)
                .append(", mVersion:").append(mVersion)
                .append(", hashCode:").append(hashCode())
                .toString();
    }
}
