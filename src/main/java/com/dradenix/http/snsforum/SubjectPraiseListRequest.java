/*
 * Fetches a page of the praise list for one subject, parsed as PraiseItemListResp; while_page maps
 * to page_past, page_size to page_length and pageCursor to page_cursor.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.mqn.entity.PraiseItemListResp;

/**
 * @Desc 话题点赞列表
 */
public class SubjectPraiseListRequest extends BaseNewLiveRequest<PraiseItemListResp> {
    public SubjectPraiseListRequest(long subjectId, int while_page, int page_size, String pageCursor) {
        super("forum/subject/json/subject_praise_list");
        addKeyValue("subject_id", subjectId);
        addKeyValue("page_past", while_page);
        addKeyValue("page_length", page_size);
        addKeyValue("page_cursor", pageCursor);
    }
}
