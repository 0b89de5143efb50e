/*
 * Builds a GET request whose URL is the request path with every non-null parameter appended as a
 * query parameter. It adds the trace ID header and an optional user agent.
 */
package com.dradenix.requestcore.method;

import android.text.TextUtils;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestParams;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Http Get Request implements
 */
public class GET implements MJMethod {

    @Override
    public Request request(RequestParams requestParams) {
        Request.Builder builder = new Request.Builder();
        String requestPath = buildUrl(requestParams);
        builder.url(requestPath).get().addHeader(MJMethod.HEADER_TRACE_KEY, requestParams.mEventId);
        String userAgent = requestParams.getUA();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader(MJMethod.HEADER_UA_KEY, userAgent);
        }
        return builder.build();
    }

    private String buildUrl(RequestParams requestParams) {
        HttpUrl parseUrl = HttpUrl.parse(requestParams.getRequestPath());
        // A path that cannot be parsed is used as it is, without any parameters.
        if (parseUrl == null) {
            return requestParams.getRequestPath();
        }
        HttpUrl.Builder urlBuilder = parseUrl.newBuilder();
        List<NameValuePair> params = requestParams.getParamMap();
        for (NameValuePair nameValuePair : params) {
            Object obj = nameValuePair.getValue();
            // A null value is skipped completely rather than sent as an empty parameter.
            if (obj == null) {
                continue;
            }
            // Existing query parameters and repeated names are kept. For example, path ?a=1 plus
            // the pair a=2 gives ?a=1&a=2.
            urlBuilder.addQueryParameter(nameValuePair.getName(), obj.toString());
        }
        parseUrl = urlBuilder.build();
        return parseUrl.toString();
    }
}
