/*
 * Keeps one request's url, method, request length, network type and result code, and reports them
 * together with the counted response bytes once the stream has been read to its end.
 */
package com.dradenix.requestcore.datause;

/**
 * 返回体没有 Content-Length 时，读完流后按读到的字节数上报流量
 */
class DataUsageStreamHandler implements StreamHandler {

    private final String url;
    private final String method;
    private final String requestLength;
    private final String networkType;
    private final int resultCode;

    DataUsageStreamHandler(String url, String method, String requestLength, String networkType, int resultCode) {
        this.url = url;
        this.method = method;
        this.requestLength = requestLength;
        this.networkType = networkType;
        this.resultCode = resultCode;
    }

    @Override
    public void onStreamEnd(long byteCount) {
        DataUsageTool.reportUsage(url, method, networkType, requestLength, String.valueOf(byteCount), resultCode);
    }
}
