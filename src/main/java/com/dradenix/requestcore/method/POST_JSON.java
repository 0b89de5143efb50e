/*
 * Builds a POST whose body is the JSON string from RequestParams, sent as UTF-8 JSON with the
 * trace ID header and an optional user agent. When an IEncryptParams is supplied, that same JSON
 * string is signed and the signature is appended to the URL as a query parameter. Without one, the
 * URL is left unchanged.
 */
package com.dradenix.requestcore.method;

import android.text.TextUtils;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.encrypt.IEncryptParams;
import com.dradenix.requestcore.entity.EncryptInfo;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * Http Post Request implements
 */
public class POST_JSON implements MJMethod {

    /**
     * This stays null when the no-argument constructor is used, which turns signing off.
     */
    private IEncryptParams encrypter;
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    public POST_JSON() {
    }

    public POST_JSON(IEncryptParams encryptParams) {
        encrypter = encryptParams;
    }

    @Override
    public Request request(RequestParams requestParams) throws JSONException {
        Request.Builder builder = new Request.Builder();
        String url = requestParams.getRequestPath();
        String jsonParam = requestParams.jsonPostParam();
        RequestBody body = RequestBody.create(jsonMediaType, jsonParam);
        // The signature is computed over exactly the jsonParam string that becomes the body.
        builder.url(appendSignature(url, jsonParam)).post(body).addHeader(MJMethod.HEADER_TRACE_KEY, requestParams.mEventId);
        String userAgent = requestParams.getUA();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader(MJMethod.HEADER_UA_KEY, userAgent);
        }
        return builder.build();
    }

    private String appendSignature(String url, String paramString) {

        if (hasEncrypter()) {
            EncryptInfo paramsEncrypter = encrypter.encrypt(paramString);
            HttpUrl parseUrl = HttpUrl.parse(url);
            // A URL that cannot be parsed is returned without the signature instead of failing.
            if (parseUrl != null) {
                HttpUrl.Builder builder2 = parseUrl.newBuilder();
                // With DefaultEncryptParamImpl this appends sign=<upper-case digest> after any
                // existing query parameters.
                builder2.addQueryParameter(paramsEncrypter.key, paramsEncrypter.value);
                parseUrl = builder2.build();
                url = parseUrl.toString();
            }
        }
        return url;
    }

    private boolean hasEncrypter() {
        return encrypter != null;
    }
}
