/*
 * Strategy that turns RequestParams into an OkHttp Request, and every implementation shares these
 * header names.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.RequestParams;

import okhttp3.Request;

public interface MJMethod {

    String HEADER_UA_KEY = "User-Agent";
    String HEADER_TRACE_KEY = "RTraceID";

    Request request(RequestParams requestParams) throws Exception;
}
