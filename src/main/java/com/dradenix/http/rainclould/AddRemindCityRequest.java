/*
 * Adds a scene-remind location through the member-subscription base request. It sends latitude and
 * longitude, plus an optional city_id, as an encrypted JSON POST.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.http.rainclould.entity.AddRemindCityResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class AddRemindCityRequest extends MemberSubBaseRequest<AddRemindCityResult> {
    public AddRemindCityRequest(double lat, double lng, long seconds) {
        super("json/sceneremind/add_scene_remind");
        addKeyValue("lat", lat);
        addKeyValue("lng", lng);
        // city_id is sent only when the value passed as seconds is positive. For example, 0 leaves
        // the request with only lat and lng.
        if (seconds > 0) {
            addKeyValue("city_id", seconds);
        }

    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
