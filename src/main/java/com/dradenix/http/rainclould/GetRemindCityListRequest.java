/*
 * Lists the user's scene-remind locations with an encrypted JSON POST through the
 * member-subscription base request, with no parameters, and parses the response into
 * RemindCityListResult.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.http.rainclould.entity.RemindCityListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetRemindCityListRequest extends MemberSubBaseRequest<RemindCityListResult> {
    public GetRemindCityListRequest() {
        super("json/sceneremind/scene_remind_list");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
