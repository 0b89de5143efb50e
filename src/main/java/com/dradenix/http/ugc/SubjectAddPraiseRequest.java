/*
 * Builds a praise request for one subject, identified by its integer id.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SubjectAddPraiseRequest extends UGCBaseRequest<MJBaseRespRc> {

    public SubjectAddPraiseRequest(int subjectId) {
        super("json/liveview/subject/add_praise");
        addKeyValue("subject_id", subjectId);
    }
}
