/*
 * Sets every outgoing request's User-Agent header to the device's default agent string followed by
 * the suffix given at construction. The default is read once from the http.agent system property
 * and escaped so it can pass OkHttp's header-value check.
 */
package com.dradenix.requestcore;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.tool.log.MJLogger;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MJUAInterceptor implements Interceptor {
    /**
     * Computed once at class load; it is empty when the property is unset or empty.
     */
    private static String defaultUserAgent = escapeUnicode(System.getProperty("http.agent"));
    private String uaSuffix;

    public MJUAInterceptor(String uaSuffix) {
        this.uaSuffix = uaSuffix;
    }

    private static String escapeUnicode(@Nullable String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        StringBuilder b = new StringBuilder();
        for (int i = 0, len = input.length(); i < len; i++) {
            char c = input.charAt(i);
            // Printable ASCII from 0x20 to 0x7e is kept. Any other char becomes a backslash, a u
            // and four hex digits, so 'é' (0xe9) becomes backslash-u00e9.
            if (c > 0x1f && c < 0x7f) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    private Request applyUserAgent(Request request, Headers currentHeader) {
        Headers headers = currentHeader.newBuilder()
                .set("User-Agent", defaultUserAgent + uaSuffix)
                .build();
        return request.newBuilder().headers(headers).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers header = request.headers();
        String userAgent = request.header("User-Agent");

        try {
            // An agent that already ends with the suffix is passed on as is, so the suffix is
            // never appended twice. Any other agent, including one the caller set, is replaced.
            if (!TextUtils.isEmpty(userAgent) && userAgent.endsWith(uaSuffix)) {
                return chain.proceed(request);
            }

            return chain.proceed(applyUserAgent(request, header));
        } catch (Exception e) {
            MJLogger.e("MJUAInterceptor", e);
            // Other exceptions are wrapped, so the chain only ever sees IOException.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
    }
}
