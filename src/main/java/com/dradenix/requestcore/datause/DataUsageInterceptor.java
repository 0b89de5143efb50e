/*
 * Measures the traffic of each OkHttp call and hands it to DataUsageTool. Request size comes from
 * the request's Content-Length header. Response size comes from the response's header, the body's
 * declared length, or a count of bytes as the body is read. On the count path the report is sent
 * only when the caller's stream reaches its end. Failures while measuring are logged and never
 * stop the response from being returned.
 */
package com.dradenix.requestcore.datause;

import android.text.TextUtils;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * @description: OkHttp 流量监控插件
 */
public class DataUsageInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String networkType = DeviceTool.getNetworkType();
        String url = null
                ,method = null
                ,requestLength = null;
        if(request != null){
            try {
                url = request.url().toString();
                method = request.method();
                String lengthStr = request.header("Content-Length");
                requestLength = lengthStr;
            } catch (Throwable t) {
                MJLogger.e("DataUsageInterceptor", t);
            }
        }
        Response response = chain.proceed(request);
        int resultCode = response.code();
        // Nothing is reported when the URL could not be read, for example because reading the
        // request threw.
        if(!TextUtils.isEmpty(url) && response != null){
            try {
                String responseLength = response.header("Content-Length");
                boolean responseConverted = false;
                //无法获得返回Length时：POST请求启动支持拦截流的方式计算
                if(TextUtils.isEmpty(responseLength)
                        && ("POST".equals(method) || "post".equals(method))){
                    ResponseBody body = response.body();
                    if(body != null){
                        long resLength = body.contentLength();
                        InputStream inputStream = body.byteStream();
                        // A known length such as 2048 is reported at once. A length of -1
                        // (unknown) or 0 means the bytes must be counted as they are read.
                        if(resLength > 0){
                            DataUsageTool.reportUsage(url, method, networkType, requestLength,
                                    String.valueOf(resLength), resultCode);
                        } else {
                            StreamHandler streamHandler = new DataUsageStreamHandler(url, method,
                                    requestLength, networkType, resultCode);
                            inputStream = new CountingInputStream(inputStream, streamHandler);
                        }
                        // The body's byte stream has already been taken, so the response is
                        // rebuilt around that stream, plain or counting, to keep it readable by
                        // the caller.
                        response = response.newBuilder().body(new ForwardingResponseBody(body, inputStream)).build();
                        responseConverted = true;
                    }
                }
                //可获得responseLength时 直接上报
                if(!responseConverted){
                    DataUsageTool.reportUsage(url, method, networkType, requestLength,
                            responseLength, resultCode);
                }
            } catch (Throwable t){
                MJLogger.e("DataUsageInterceptor", t);
            }
        }
        return response;
    }

    /**
     * Keeps the original body's length and type, but serves data from the given stream through a
     * source built once in the constructor.
     */
    private static class ForwardingResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final BufferedSource bufferedSource;

        ForwardingResponseBody(ResponseBody responseBody, InputStream inputStream){
            this.responseBody = responseBody;
            this.bufferedSource = Okio.buffer(Okio.source(inputStream));
        }

        @Override public long contentLength() {
            return responseBody.contentLength();
        }

        @Override public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override public BufferedSource source() {
            return bufferedSource;
        }
    }
}
