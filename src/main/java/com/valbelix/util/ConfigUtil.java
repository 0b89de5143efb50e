package com.valbelix.util;

import com.valbelix.data.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;

/**
 * 配置与通用工具
 */
public class ConfigUtil {

    private ConfigUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * A response body that is no JSON object: its "key=value" pairs (split by '&' or new lines),
     * or, without any, the whole text under "data".
     */
    public static JSONObject toJson(String body) {
        JSONObject json = new JSONObject();
        if (body == null) {
            return json;
        }
        try {
            for (String pair : body.split("[&\\n]")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    json.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                }
            }
            if (json.length() == 0) {
                json.put("data", body);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * The tags of the server config ("tags"); one empty tag when it has none.
     */
    public static String[] getTags() {
        JSONArray tags = ServerConfig.config.optJSONArray("tags");
        if (tags == null || tags.length() == 0) {
            return new String[]{""};
        }
        String[] out = new String[tags.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = tags.optString(i, "");
        }
        return out;
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
