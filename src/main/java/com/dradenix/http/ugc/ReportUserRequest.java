/*
 * Builds a report against a user, sending only the reported user's id.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ReportUserRequest extends UGCBaseRequest<MJBaseRespRc> {

    public ReportUserRequest(String reportSnsId) {
        super("json/profile/user_report");
        addKeyValue("to_sns_id", reportSnsId);
    }
}
