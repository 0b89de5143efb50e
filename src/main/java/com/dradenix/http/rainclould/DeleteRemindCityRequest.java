/*
 * Deletes a scene-remind entry with an encrypted JSON POST. Unlike the add request, it always
 * sends the seconds value as city_id, even when that value is zero.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.http.rainclould.entity.DeleteRemindCityResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class DeleteRemindCityRequest extends MemberSubBaseRequest<DeleteRemindCityResult> {
    public DeleteRemindCityRequest(long seconds) {
        super("json/sceneremind/del_scene_remind");
        addKeyValue("city_id", seconds);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
