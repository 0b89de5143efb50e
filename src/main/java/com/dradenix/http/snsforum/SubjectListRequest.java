/*
 * Fetches a page of subjects of one type from subject_list_v1, sending type with the page_past,
 * page_length and page_cursor keys.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.SubjectListResult;

public class SubjectListRequest extends BaseNewLiveRequest<SubjectListResult> {

    public
    SubjectListRequest(int type, int while_page, int page_size, String pageCursor) {
        super("forum/subject/json/subject_list_v1");
        addKeyValue("type", type);
        addKeyValue("page_past", while_page);
        addKeyValue("page_length", page_size);
        addKeyValue("page_cursor", pageCursor);
    }
}
