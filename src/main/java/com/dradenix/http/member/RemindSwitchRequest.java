/*
 * Builds the request that sets one scene reminder for a city. The city, reminder type and switch
 * state are always sent, and the time window is sent only when given.
 */
package com.dradenix.http.member;

import android.text.TextUtils;

import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RemindSwitchRequest extends MemberSubBaseRequest<MJBaseRespRc> {

    public RemindSwitchRequest(long cityId, int type, int state, String startTime, String endTime) {
        super("json/sceneremind/scene_remind_switch");
        this.addKeyValue("city_id", cityId);
        this.addKeyValue("remind_type", type);
        this.addKeyValue("remind_switch", state);
        // TextUtils.isEmpty is true for both null and "", so either value leaves start_time out of
        // the body instead of sending it empty. For example, ("", "22:00") sends end_time only.
        if (!TextUtils.isEmpty(startTime)) {
            this.addKeyValue("start_time", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            this.addKeyValue("end_time", endTime);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
