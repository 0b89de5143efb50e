package com.valbelix.util.http.response;

/**
 * 响应：the status code (-1 when no response came) and the body, a String, or the file a
 * download went to.
 */
public class HttpResponse {
    private final int code;
    private final Object body;

    public HttpResponse(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public Object getBody() {
        return body;
    }
}
