/*
 * Base for the forum requests: each subclass passes an endpoint path that is appended to a fixed
 * base address, then adds its own parameters, and M fixes the response type.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ForumBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected ForumBaseRequest(String path) {
        super("https://api.forum.example/" + path);
    }

    /**
     * Copies every map entry into the request parameters, in the HashMap's iteration order, which
     * is not defined.
     */
    public ForumBaseRequest(String path, HashMap<String, String> map) {
        super("https://api.forum.example/" + path);
        Set<Map.Entry<String, String>> set = map.entrySet();

        for (Map.Entry<String, String> item : set) {
            String key = item.getKey();
            String value = item.getValue();
            addKeyValue(key, value);
        }
    }

}
