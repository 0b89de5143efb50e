/*
 * An immutable request parameter whose value may be any object; toString joins the two with "=",
 * so a null value prints as "null".
 */
package com.dradenix.requestcore;

/**
 * 请求参数的键值对
 */
public class NameValuePair {

    private final String name;
    private final Object value;

    public NameValuePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
