/*
 * Asks for the scene-reminder switch list of one city. The answer is a RemindListResult, whose
 * RemindInfo entries use the same remind_type and remind_switch names that RemindSwitchRequest
 * sends.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.RemindListResult;
import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RemindSwitchListRequest extends MemberSubBaseRequest<RemindListResult> {
    public RemindSwitchListRequest(long cityId) {
        super("json/sceneremind/list_scene_remind_switch");
        // The city is added once, in the constructor, so each city needs its own request object.
        this.addKeyValue("city_id", cityId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
