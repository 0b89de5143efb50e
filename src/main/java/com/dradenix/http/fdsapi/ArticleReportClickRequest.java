/*
 * Reports a click to feed_rcm/report_click by mapping each constructor argument, in order, to a
 * server key (cmdID to action_type, subCmdID to article_id and so on), then adding the device's
 * local IP and stay_time. The network type is attached through addCommonKeyValue rather than
 * addKeyValue.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.tool.DeviceTool;

public class ArticleReportClickRequest extends FdsApiBaseRequest<ZakerList>{
    public ArticleReportClickRequest(String cmdID, String subCmdID, String title, String typeID, String articleID, String authorID, String extParam, long stay_time){
        super("feed_rcm/report_click");
        addKeyValue("action_type", cmdID);
        addKeyValue("article_id", subCmdID);
        addKeyValue("action_from", title);
        addKeyValue("channel_code", typeID);
        addKeyValue("from_type", articleID);
        addKeyValue("token", authorID);
        addKeyValue("click_parameter", extParam);
        addKeyValue("client_ip", DeviceTool.getLocalIpAddress());
        addKeyValue("stay_time", stay_time);
        addCommonKeyValue("net", DeviceTool.getNetworkType());
    }
}
