/*
 * Detects emoji at the character level and turns bracketed emotion codes into image spans.
 * isEmojiCharacter treats any UTF-16 char outside a list of allowed ranges as emoji, and
 * containsEmoji scans a string with it. Both getEmojiText overloads find tokens of two to four
 * characters in square brackets, ask SnsMgr for a bitmap per token, and attach an ImageSpan over
 * each token that has one.
 */
package com.dradenix.filteredittext;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.dradenix.tool.SnsMgr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
    public static boolean containsEmoji(String content) {
        int len = content.length();
        for (int i = 0; i < len; i++) {
            char codePoint = content.charAt(i);
            if(EmojiUtils.isEmojiCharacter(codePoint)){
                return true;
            }
        }
        return false;
    }

    /**
     * Example: 'A' (0x41) and CJK characters up to 0xD7FF are allowed, while 0xA9, 0x2600 and both
     * surrogate halves of a supplementary emoji (0xD800–0xDFFF) fall in no range and return true.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return !(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
                || (codePoint >= 0x20 && codePoint <= 0xA8)//符号基础包括 英文字符
                || (codePoint >= 0xB0 && codePoint <= 0x2030)//标点符号
                || (codePoint >= 0x20A0 && codePoint <= 0x20CF) // 货币符号
                || (codePoint >= 0x20ef && codePoint <= 0x2120) // 符号体系/货币符号
                || (codePoint >= 0x2200 && codePoint <= 0x23a0) // 符号体系/数学运算符号
                || (codePoint >= 0x2400 && codePoint <= 0x25a0) // 符号体系/字符符号
                || codePoint == 0x2640 || codePoint == 0x2642 // gender signs
                || (codePoint >= 0x2800 && codePoint <= 0x2B00) // 符号体系符号/提示符符号
                || (codePoint >= 0x2C00 && codePoint <= 0x301F) // 东亚文字 ~ CJK Symbols and Punctuation
                || (codePoint >= 0x3100 && codePoint <= 0x3200) // ~ Enclosed CJK Letters and Months
                || (codePoint >= 0x3300 && codePoint <= 0xD7FF) //东亚文字 ~ Hangul Syllables
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD)); // Private Use
    }


    public static SpannableString getEmojiText(Context context, String source) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        }
        SpannableString spannable = new SpannableString(source);

        // emotion regex
        String regexEmotion = "\\[[^]]{2,4}\\]";

        // The pattern matches '[' plus two to four non-']' chars plus ']': "[ab]" matches and
        // "[abcde]" does not.
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannable);
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            // A token with no bitmap stays as plain text.
            Bitmap bitmap = SnsMgr.getInstance().getEmotion(key);
            if (bitmap != null) {
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                int start = matcherEmotion.start();
                int end = matcherEmotion.end();
                spannable.setSpan(imageSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Spans are set on the caller's object, which is returned; a null or empty source is returned
     * unchanged.
     */
    public static SpannableString getEmojiText(Context context, SpannableString source) {
        if (!TextUtils.isEmpty(source)) {

            // emotion regex
            String regexEmotion = "\\[[^]]{2,4}\\]";

            Pattern patternEmotion = Pattern.compile(regexEmotion);
            Matcher matcherEmotion = patternEmotion.matcher(source);
            while (matcherEmotion.find()) {
                String key = matcherEmotion.group();
                Bitmap bitmap = SnsMgr.getInstance().getEmotion(key);
                if (bitmap != null) {
                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    int start = matcherEmotion.start();
                    int end = matcherEmotion.end();
                    source.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return source;
    }
}
