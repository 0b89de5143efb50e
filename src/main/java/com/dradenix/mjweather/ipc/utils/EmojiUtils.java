/*
 * Detects emoji-like characters in text and replaces bracketed emotion tags with images.
 * containsEmoji scans the text one char at a time through isEmojiCharacter. Both getEmojiText
 * overloads find tags with the same pattern and ask SnsMgr for a bitmap per tag. They cover each
 * tag that has a bitmap with an ImageSpan and leave the rest as plain text.
 */
package com.dradenix.mjweather.ipc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.dradenix.tool.SnsMgr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

	/**
	 * 检测是否有emoji表情
	 */
	public static boolean containsEmoji(String source) {
		// A null source throws here; an empty one returns false.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (isEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmojiCharacter(char codePoint) {
		// A char counts when it lies in none of the listed ranges. The check works on single
		// UTF-16 chars and the surrogate range is not listed, so any character outside the basic
		// plane counts.
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xA8)) || ((codePoint >= 0xB0) && (codePoint <= 0x2030)) || ((codePoint >= 0x20EF) && (codePoint <= 0x2120))
				|| ((codePoint >= 0x2200) && (codePoint <= 0x23A0)) || ((codePoint >= 0x2400) && (codePoint <= 0x25A0)) || ((codePoint >= 0x2800) && (codePoint <= 0x2B00)) || ((codePoint >= 0x2C00) && (codePoint <= 0x3010)) || ((codePoint >= 0x3100) && (codePoint <= 0x3200))
				|| ((codePoint >= 0x3300) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
	}

	/**
	 * 处理含有表情的文本，将表情标记替换为表情图片
	 */
	public static SpannableString getEmojiText(Context context, String content) {
		if (TextUtils.isEmpty(content)) {
			return new SpannableString("");
		}
		SpannableString commentStr = new SpannableString(content);
		// Matches a square-bracketed tag with two to four characters other than ] inside, such as
		// [abc].
		String regex = "\\[[^]]{2,4}\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			Bitmap bitmap = SnsMgr.getInstance().getEmotion(matcher.group());
			if (null != bitmap) {
				ImageSpan span = new ImageSpan(context, bitmap);
				commentStr.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return commentStr;
	}

	public static SpannableString getEmojiText(Context context, SpannableString content) {
		// Spans are added to the passed object itself, which is also returned; null or empty input
		// comes back unchanged.
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		String regex = "\\[[^]]{2,4}\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			Bitmap bitmap = SnsMgr.getInstance().getEmotion(matcher.group());
			if (null != bitmap) {
				ImageSpan span = new ImageSpan(context, bitmap);
				content.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;
	}
}
