/*
 * An Exception carrying an int status code beside the message or cause; the constructors that take
 * no code leave it at 0, which getCode and toString then report.
 */
package com.dradenix.requestcore;

/**
 * 网络请求异常，code 为 {@link IStatusHttp} 中的状态码
 */
public class MJException extends Exception {

    private int code;

    public MJException(int code) {
        this.code = code;
    }

    public MJException(int code, String message) {
        super(message);
        this.code = code;
    }

    public MJException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public MJException(String message) {
        super(message);
    }

    public MJException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "MJException code:" + code + ", message:" + getMessage();
    }
}
