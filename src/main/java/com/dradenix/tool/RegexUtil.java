/*
 * Validates e-mail and mainland phone numbers with fixed patterns, and measures text in display
 * width.
 */
package com.dradenix.tool;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 中国大陆手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private RegexUtil() {
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /**
     * Length where a CJK (full-width) character counts 2 and any other 1.
     */
    public static int getCharLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every char above 0xFF counts 2, so Latin-1 letters such as "é" count 1 and "ab中"
            // measures 4.
            length += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return length;
    }
}
