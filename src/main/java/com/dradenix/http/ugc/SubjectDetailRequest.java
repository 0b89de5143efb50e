/*
 * Builds a subject detail request by id. It adds 1/0 flags for webp support and Wi-Fi, read when
 * the request is built.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.SubjectDetailResp;
import com.dradenix.tool.DeviceTool;

public class SubjectDetailRequest extends UGCBaseRequest<SubjectDetailResp> {

    public SubjectDetailRequest(int subjectId) {
        super("json/liveview/subject/detail");
        addKeyValue("id", subjectId);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("is_wifi", DeviceTool.isWifi() ? 1 : 0);
    }

}
