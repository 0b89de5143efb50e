/*
 * Builds the cancel-subscription request from a subscription record plus a membership flag, passes
 * /cancel_sub to SunstrokeBaseRequest, and expects a plain MJBaseRespRc.
 */
package com.dradenix.http.sunstroke;

import android.text.TextUtils;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CancelSubscribeRequest extends SunstrokeBaseRequest<MJBaseRespRc> {

    public CancelSubscribeRequest(int isMember, SunstrokeSubscribeBean.SubScraibeInfo subInfo) {
        super("/cancel_sub");
        addKeyValue("cityId", subInfo.cityId);
        // A null or empty cityName is left out instead of being sent blank.
        if (!TextUtils.isEmpty(subInfo.cityName)) {
            addKeyValue("cityName", subInfo.cityName);
        }
        addKeyValue("type", subInfo.type);
        addKeyValue("rank", subInfo.rank);
        addKeyValue("isMember", isMember);
    }
}
