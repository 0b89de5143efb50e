/*
 * Decodes a whole response body into a String using the charset named by its content type, and
 * falls back to UTF-8 when that charset is unsupported. The parse step returns the text unchanged.
 */
package com.dradenix.requestcore.converter;

import androidx.annotation.Nullable;

import com.dradenix.requestcore.MJException;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.ResponseBody;

public class ResponseToStringConverter extends ResponseConverter<String, String> {
    @Override
    String convertResponse(ResponseBody body) throws IOException {
        byte[] bytes = body.bytes();
        try {
            return ResponseBody.create(body.contentType(), bytes).string();
        } catch (UnsupportedCharsetException e) {
            return new String(bytes, "UTF-8");
        }
    }

    @Nullable
    @Override
    public String parseResponseToDataEntity(String rawData, Class<String> clazz) throws MJException {
        return rawData;
    }
}
