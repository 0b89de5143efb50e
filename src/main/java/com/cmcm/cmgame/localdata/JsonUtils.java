/*
 * Shares one Gson instance across calls; fromJson takes a TypeToken so a generic target such as
 * List<String> keeps its element type when parsed.
 */
package com.cmcm.cmgame.localdata;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 工具
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return null for empty or unparsable text
     */
    public static <T> T fromJson(TypeToken<T> type, String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
