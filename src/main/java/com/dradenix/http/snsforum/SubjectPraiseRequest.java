/*
 * Sends a praise for one subject, identified by subject_id, and parses the reply as
 * SubjectPraiseResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.SubjectPraiseResult;

public class SubjectPraiseRequest extends BaseNewLiveRequest<SubjectPraiseResult> {

    public SubjectPraiseRequest(long subjectId) {
        super("forum/subject/json/subject_praise");
        addKeyValue("subject_id", subjectId);
    }
}
