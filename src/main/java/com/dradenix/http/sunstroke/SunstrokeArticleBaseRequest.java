/*
 * Base for article requests: it appends the subclass's path to a fixed URL prefix, and M must
 * extend MJBaseRespRc.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SunstrokeArticleBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    public SunstrokeArticleBaseRequest(String path) {
        super("https://idx.api.dradenix.com/index" + path);
    }
}
