/*
 * Entity request built directly on BaseRequest, so it gets no common parameters and no statistics
 * events. The response body is converted by ResponseToEntityConverter.
 */
package com.dradenix.requestcore;

import com.dradenix.requestcore.converter.ResponseConverter;
import com.dradenix.requestcore.converter.ResponseToEntityConverter;

public class CommonBaseRequest<M> extends BaseRequest<String, M> {
    public CommonBaseRequest(String path) {
        super(path);
    }

    @Override
    ResponseConverter<String, M> getResponseConverterImpl() {
        return new ResponseToEntityConverter<>();
    }
}
