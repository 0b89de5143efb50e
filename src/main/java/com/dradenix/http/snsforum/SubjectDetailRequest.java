/*
 * Fetches one subject's detail for a city, sending subject_id and city_id and parsing the reply as
 * SubjectDetailResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.SubjectDetailResult;

public class SubjectDetailRequest extends BaseNewLiveRequest<SubjectDetailResult> {
    public SubjectDetailRequest(long subjectId, int cityId) {
        super("forum/subject/json/subject_detail");
        addKeyValue("subject_id", subjectId);
        addKeyValue("city_id", cityId);
    }
}
