// Stand-in for libGDX: its StringBuilder, over java.lang.StringBuilder.
package com.badlogic.gdx.utils;

public class StringBuilder {
    private final java.lang.StringBuilder text;

    public StringBuilder(String start) {
        text = new java.lang.StringBuilder(start);
    }

    public StringBuilder append(String value) {
        text.append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
