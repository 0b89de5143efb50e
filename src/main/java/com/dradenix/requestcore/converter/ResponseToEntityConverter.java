/*
 * Decodes a response body into text, then uses Gson to map that JSON text onto an instance of the
 * requested class. Parse failures are turned into MJException codes.
 */
package com.dradenix.requestcore.converter;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.ResponseBody;

import org.json.JSONException;

public class ResponseToEntityConverter<M> extends ResponseConverter<String, M> {

    protected <T> T getEntity(String json, Class<T> tClass) throws JsonSyntaxException, IllegalStateException, JSONException {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, tClass);
    }

    @Override
    String convertResponse(ResponseBody body) throws IOException {
        // The whole body is read into memory first. The bytes then stay available for the UTF-8
        // fallback if decoding with the charset named by the content type fails.
        byte[] bytes = body.bytes();
        try {
            return ResponseBody.create(body.contentType(), bytes).string();
        } catch (UnsupportedCharsetException e) {
            MJLogger.postCatchedException(new Exception("UnsupportedCharsetException", e));
            return new String(bytes, Charset.forName("UTF-8"));
        }
    }

    @Nullable
    @Override
    public M parseResponseToDataEntity(String rawData, Class<M> clazz) throws MJException {
        try {
            return getEntity(rawData, clazz);
        } catch (JsonSyntaxException e) {
            throw new MJException(1003, e);
        } catch (Exception e) {
            throw new MJException(600, e);
        }
    }

}
