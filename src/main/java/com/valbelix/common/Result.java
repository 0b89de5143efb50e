/*
 * Holds whether a request succeeded and the untyped data it returned; both are plain mutable
 * fields, false and null until set.
 */
package com.valbelix.common;

/**
 * 请求结果：whether it succeeded and what came back.
 */
public class Result {
    private boolean success;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
