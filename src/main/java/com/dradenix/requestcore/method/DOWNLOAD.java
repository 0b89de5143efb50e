/*
 * Builds an OkHttp request with the builder's default GET method to the raw request path, with the
 * trace ID header and the user agent when one is set. Request parameters are not added to it.
 */
package com.dradenix.requestcore.method;

import android.text.TextUtils;

import com.dradenix.requestcore.RequestParams;

import okhttp3.Request;

public class DOWNLOAD implements MJMethod {

    @Override
    public Request request(RequestParams requestParams) {
        Request.Builder builder = new Request.Builder()
            .url(requestParams.getRequestPath())
            .addHeader(MJMethod.HEADER_TRACE_KEY, requestParams.mEventId);
        String userAgent = requestParams.getUA();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader(MJMethod.HEADER_UA_KEY, userAgent);
        }
        return builder.build();
    }
}
