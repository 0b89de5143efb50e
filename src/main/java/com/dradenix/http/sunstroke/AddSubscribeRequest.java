/*
 * Builds the add-subscription request from a subscription record plus a membership flag, passes
 * the /add_sub path to SunstrokeBaseRequest, and expects a plain MJBaseRespRc.
 */
package com.dradenix.http.sunstroke;

import android.text.TextUtils;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AddSubscribeRequest  extends SunstrokeBaseRequest<MJBaseRespRc> {

    public AddSubscribeRequest(int isMember, SunstrokeSubscribeBean.SubScraibeInfo subInfo) {
        super("/add_sub");
        addKeyValue("cityId", subInfo.cityId);
        // cityName is optional: a null or empty name is left out instead of being sent blank.
        if (!TextUtils.isEmpty(subInfo.cityName)) {
            addKeyValue("cityName", subInfo.cityName);
        }
        addKeyValue("type", subInfo.type);
        addKeyValue("rank", subInfo.rank);
        addKeyValue("isMember", isMember);
    }
}
