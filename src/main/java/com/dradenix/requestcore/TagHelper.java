/*
 * Builds log tags from a request path by appending the last path segment, without any query, to a
 * fixed prefix. For example, tagUrl("/v3/alarm/check") gives "request-url-check".
 */
package com.dradenix.requestcore;

import android.text.TextUtils;

public class TagHelper {

    /**
     * 提取请求结尾
     * "/v3/alarm/check"
     * 或"/v3/alarm/check?a=b"
     * 提取 -check
     */
    private static String extractPathSuffix(String tag) {
        String tagSuffix = "";
        if (TextUtils.isEmpty(tag)) {
            return tagSuffix;
        }
        // A path with no slash gives an empty suffix, so the tag is the bare prefix. A trailing
        // slash, as in "/v3/", gives just "-".
        if (tag.contains("/") && !tag.contains("?")) {
            //无问号
            int from = tag.lastIndexOf("/") + 1;
            int end = tag.length();
            if (from <= end) {
                tagSuffix = "-" + tag.substring(from, end);
            }
        } else if (tag.contains("/") && tag.contains("?")) {
            //有问号
            int from = tag.lastIndexOf("/") + 1;
            // The last '?' is used. If it comes before the last slash, as in "/a?x=/b", from
            // exceeds end and the suffix stays empty.
            int end = tag.lastIndexOf("?");
            if (from <= end) {
                tagSuffix = "-" + tag.substring(from, end);
            }
        }
        return tagSuffix;
    }

    public static String tagDownload(String pathname) {
        return "request-download" + extractPathSuffix(pathname);
    }

    public static String tagParam(String pathname) {
        return "request-param" + extractPathSuffix(pathname);
    }

    public static String tagResponse(String pathname) {
        return "request-response" + extractPathSuffix(pathname);
    }

    public static String tagUpload(String pathname) {
        return "request-upload" + extractPathSuffix(pathname);
    }

    public static String tagUrl(String pathname) {
        return "request-url" + extractPathSuffix(pathname);
    }
}
