/*
 * Request that returns the raw response body as an InputStream, with MJBaseRequest's common
 * parameters and events; DownloadRequest builds on it.
 */
package com.dradenix.requestcore;

import com.dradenix.requestcore.converter.ResponseConverter;
import com.dradenix.requestcore.converter.ResponseToStreamConverter;

import java.io.InputStream;

/**
 * 对InputStream流类型的请求处理类
 * Response的返回是InputStream 类型
 */
public class MJToStreamRequest extends MJBaseRequest<InputStream, InputStream> {

    protected MJToStreamRequest(String path) {
        super(path);
    }

    /**
     * Called during BaseRequest construction; the converter is fixed for the request's lifetime.
     */
    @Override
    ResponseConverter<InputStream, InputStream> getResponseConverterImpl() {
        return new ResponseToStreamConverter();
    }
}
