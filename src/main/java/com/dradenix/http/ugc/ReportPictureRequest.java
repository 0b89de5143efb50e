/*
 * Builds a report on a source item, sending its id, an integer type and a report category string.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ReportPictureRequest extends UGCBaseRequest<MJBaseRespRc> {
    public ReportPictureRequest(String sourceId, int type, String reportType) {
        super("json/liveview/new_report");
        addKeyValue("source_id", sourceId);
        addKeyValue("type", type);
        addKeyValue("report_type", reportType);
    }
}
