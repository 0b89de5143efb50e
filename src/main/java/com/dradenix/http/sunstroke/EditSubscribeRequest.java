/*
 * Builds the edit-subscription request from a subscription record plus a membership flag, passes
 * /edit_sub to SunstrokeBaseRequest, and expects a plain MJBaseRespRc.
 */
package com.dradenix.http.sunstroke;

import android.text.TextUtils;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class EditSubscribeRequest extends SunstrokeBaseRequest<MJBaseRespRc> {

    public EditSubscribeRequest(int isMember, SunstrokeSubscribeBean.SubScraibeInfo subInfo) {
        super("/edit_sub");
        // Unlike the add and cancel requests, edit also sends the record's id, under the key
        // subId.
        addKeyValue("subId", subInfo.id);
        addKeyValue("cityId", subInfo.cityId);
        if (!TextUtils.isEmpty(subInfo.cityName)) {
            addKeyValue("cityName", subInfo.cityName);
        }
        addKeyValue("type", subInfo.type);
        addKeyValue("rank", subInfo.rank);
        addKeyValue("isMember", isMember);
    }
}
