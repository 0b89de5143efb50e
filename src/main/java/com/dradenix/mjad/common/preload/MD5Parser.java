package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the md5 of an ad resource and the local file name to keep it under from its url. The md5
 * is the "md5" query parameter, or else the name before its first dot; with an md5 parameter the
 * file is named md5 + suffix, e.g. "a.png?md5=ff" gives "ff.png".
 */
public class MD5Parser {

    /**
     * Null for an empty url; otherwise a map with "md5" and "filename", possibly empty strings.
     */
    public Map<String, String> parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        String name = new File(url).getName().trim().toLowerCase();
        String path = name;
        String md5 = "";
        int query = name.indexOf('?');
        if (query >= 0) {
            path = name.substring(0, query);
            for (String param : name.substring(query + 1).split("&")) {
                String[] pair = param.split("=");
                if (pair.length > 1 && "md5".equals(pair[0])) {
                    md5 = pair[1];
                    break;
                }
            }
        }
        String fileName = path;
        if (!TextUtils.isEmpty(md5)) {
            fileName = md5 + getSuffix(path);
        } else if (path.contains(".")) {
            md5 = path.substring(0, path.indexOf('.'));
        }
        result.put("md5", md5);
        result.put("filename", fileName);
        return result;
    }

    /**
     * The suffix of the url's file, dot included, e.g. ".jpg"; "" when it has none.
     */
    public String getFileSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = new File(url).getName();
        int query = name.indexOf('?');
        return getSuffix(query >= 0 ? name.substring(0, query) : name);
    }

    private static String getSuffix(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot) : "";
    }
}
