/*
 * Posts images as files. The part's media type is image/png, and byte uploads get a generated file
 * name. Each request carries headers for the file name, the stored sns and session ids, and the
 * platform.
 */
package com.dradenix.http.upload;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.method.POST_FILE;

import java.io.File;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * des   上传图片
 */

public class POST_IMAGE extends POST_FILE {
    private static final MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");


    @Override
    protected MediaType fileType() {
        return PNG_MEDIA_TYPE;
    }

    @Override
    protected String getBytesFileName() {
        // The name uses the current millisecond time, so byte uploads made in the same millisecond
        // get the same name.
        return "original_bytes_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void addExtraHeaderInfo(Request.Builder builder, Set<Map.Entry<String, Object>> set) {
        String fileName = "";
        for (Map.Entry<String, Object> entry : set) {
            Object value = entry.getValue();
            if (value instanceof File) {
                fileName = ((File) value).getName();
            } else if (value instanceof byte[]) {
                fileName = getBytesFileName();
            }
            fileName = escapeUnicode(fileName);
            if (!TextUtils.isEmpty(fileName)) {
                break;
            }
        }
        builder.addHeader("filename", fileName);

        ProcessPrefer processPrefer = new ProcessPrefer();
        builder.addHeader("snsid", processPrefer.getSnsId());
        builder.addHeader("sid", processPrefer.getSessionId());
        builder.addHeader("platform","Android");
    }

    /**
     * Keeps printable ASCII from 0x20 to 0x7E and writes every other char as backslash, u and four
     * lowercase hex digits. For example, é (0xE9) becomes backslash-u 00e9, while a space is kept.
     */
    private static String escapeUnicode(String input) {
        StringBuffer buf = new StringBuffer();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            if (ch > 0x1F && ch < 0x7F) {
                buf.append(ch);
            } else {
                buf.append(String.format("\\u%04x", (int) ch));
            }
        }
        return buf.toString();
    }
}
