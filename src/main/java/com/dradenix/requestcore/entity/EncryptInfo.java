/*
 * Two public final strings, set once by the constructor and read directly as fields.
 */
package com.dradenix.requestcore.entity;

/**
 * 请求签名：作为url参数附加的 key 和 value
 */
public class EncryptInfo {

    public final String key;
    public final String value;

    public EncryptInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
