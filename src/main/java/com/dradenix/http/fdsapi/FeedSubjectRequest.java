package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.tool.DeviceTool;

/**
 * Fetches subject detail from feedstream/subject/detail with a fixed type of 1, and sets is_webp
 * to 1 or 0 from DeviceTool.isLoadWebp().
 */
public class FeedSubjectRequest extends FdsApiBaseRequest<FeedSubjectDetail> {
    public FeedSubjectRequest(long id) {
        super("feedstream/subject/detail");
        addKeyValue("subject_id", id);
        addKeyValue("type", 1);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
    }
}
