/*
 * Request that returns the response body as a String through ResponseToStringConverter, with
 * MJBaseRequest's common parameters and events; MJToBaseUpload builds on it.
 */
package com.dradenix.requestcore;

import com.dradenix.requestcore.converter.ResponseConverter;
import com.dradenix.requestcore.converter.ResponseToStringConverter;

/**
 * 对string 类型的请求处理类，不涉及到数据的处理
 * Response的返回是String 类型的数据，不做数据处理
 */
public class MJToStringRequest extends MJBaseRequest<String, String> {

    protected MJToStringRequest(String path) {
        super(path);
    }

    @Override
    ResponseConverter<String, String> getResponseConverterImpl() {
        return new ResponseToStringConverter();
    }
}
