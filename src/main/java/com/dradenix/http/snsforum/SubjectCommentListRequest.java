/*
 * Fetches one page of a subject's comments and parses it as PictureCommentListResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureCommentListResult;

public class SubjectCommentListRequest extends BaseNewLiveRequest<PictureCommentListResult> {
    /**
     * while_page goes out as page_past and page_size as page_length; pageCursor is passed through
     * as given, so the caller supplies it for each page.
     */
    public SubjectCommentListRequest(long subjectId, int while_page, int page_size, String pageCursor) {
        super("forum/subjectcomment/json/get_subject_comment_list");
        addKeyValue("subject_id", subjectId);
        addKeyValue("page_past", while_page);
        addKeyValue("page_length", page_size);
        addKeyValue("page_cursor", pageCursor);
    }
}
