package com.dradenix.tool;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本工具：lengths, joining, and the emotion tags ("[xx]") of user text.
 */
public class TextUtil {
    /** 表情标记：brackets round 2 to 4 characters */
    private static final Pattern EMOTION = Pattern.compile("\\[[^]]{2,4}\\]");

    private TextUtil() {
    }

    /**
     * Joins the parts, skipping null ones.
     */
    public static CharSequence concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb;
    }

    /**
     * Whether the text is longer than limit, a CJK character counting 2.
     */
    public static boolean lengthIsMoreLimit(String text, int limit) {
        return RegexUtil.getCharLength(text) > limit;
    }

    /**
     * Whether the text is shorter than limit, a CJK character counting 2.
     */
    public static boolean lengthIsLessLimit(String text, int limit) {
        return RegexUtil.getCharLength(text) < limit;
    }

    /**
     * The text with each emotion tag that has an image shown as that image.
     */
    public static SpannableString getEmojiText(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = EMOTION.matcher(text);
        while (matcher.find()) {
            Bitmap bitmap = SnsMgr.getInstance().getEmotion(matcher.group());
            if (bitmap != null) {
                spannable.setSpan(new ImageSpan(AppDelegate.getAppContext(), bitmap), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * The text without its emotion tags.
     */
    public static String getNoEmojiText(String text) {
        return text == null ? "" : EMOTION.matcher(text).replaceAll("");
    }

    public static boolean hasEmojiText(String text) {
        return text != null && EMOTION.matcher(text).find();
    }
}
