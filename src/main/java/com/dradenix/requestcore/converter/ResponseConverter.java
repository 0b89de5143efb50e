/*
 * Turns an OkHttp response into a typed result in two steps. getResponseResult passes the body to
 * convertResponse to get the raw data T, then hands it to parseResponseToDataEntity with the
 * target class to build M.
 */
package com.dradenix.requestcore.converter;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.dradenix.requestcore.MJException;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc : ResponseBody 转成自己需要的数据类型
 */
public abstract class ResponseConverter<T, M> {

    public M getResponseResult(Response response, Class<M> clazz) throws IOException, MJException {
        return parseResponseToDataEntity(convertResponse(response.body()), clazz);
    }

    abstract T convertResponse(ResponseBody body) throws IOException;

    @CheckResult
    @Nullable
    abstract public M parseResponseToDataEntity(T rawData, Class<M> clazz) throws MJException;
}
