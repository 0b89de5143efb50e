/*
 * Turns a non-negative int of at most 109999 into Chinese numerals. It writes each decimal digit
 * with its place unit, marks a run of zeros with a single 零, and trims trailing zeros. It also
 * drops a leading 一 from 一十.
 */
package com.dradenix.forum.common;

public class HanziUtils {
    private static String[] unitNames = { "", "十", "百", "千", "万", "十万", "百万",
            "千万", "亿", "十亿", "百亿", "千亿", "万亿" };

    private static char[] digitChars = { '零', '一', '二', '三', '四', '五', '六', '七',
            '八', '九' };

    public static String foematInteger(int amount) {
        // Anything above 109999 returns an empty string, although unitNames covers more places.
        if (amount > 109999) {
            return "";
        }
        if (amount == 0) {
            return "零";
        }
        if (amount == 1) {
            return "一";
        }
        if (amount == 10) {
            return "十";
        }
        // The first digit is never '0' because 0 returned above, so digits[j - 1] is only read
        // when j ≥ 1.
        char[] digits = String.valueOf(amount).toCharArray();
        boolean isNegative = false;
        int size = digits.length;
        int tempNumber;
        StringBuilder result = new StringBuilder();
        for (int j = 0; j < size; j++) {
            tempNumber = Integer.valueOf(digits[j] + "");
            isNegative = tempNumber == 0;
            // The unit is picked by the digit's place from the right; for 1200, j = 1 gives
            // unitNames[2] = 百.
            String unitName = unitNames[size - 1 - j];
            // isNegative is true when the digit is 0. A zero adds one 零 with no unit, and only
            // when the digit before it is non-zero: 105 gives 一百零五.
            if (isNegative) {
                if (!"0".equals(String.valueOf(digits[j - 1]))) {
                    result.append(digitChars[tempNumber]);
                }
            } else {
                result.append(digitChars[tempNumber]).append(unitName);
            }
        }
        // Trailing 零 is trimmed, so 1200 becomes 一千二百 instead of 一千二百零.
        int lastIndex = result.toString().length();
        while (result.toString()
                .substring(lastIndex - 1, lastIndex).equals("零")) {
            result = new StringBuilder(result.toString().substring(0, lastIndex - 1));
            lastIndex = result.toString().length();
        }
        while (result.toString().contains("零零")) {
            result = new StringBuilder(result.toString().replace("零零", "零"));

        }
        // 15 is first built as 一十五 and becomes 十五; 100000 becomes 十万.
        if (result.toString().startsWith("一十")) {

            lastIndex = result.toString().length();
            result = new StringBuilder(result.toString().substring(1,
                    lastIndex));
        }
        return result.toString();
    }
}
