/*
 * Requests a list for a latitude and longitude, parsed into SakuraLiveResp; it extends
 * MJToEntityRequest directly with a full URL instead of a path, and overrides method() to post
 * JSON through DefaultEncryptParamImpl.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraLiveResp;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SakuraLiveViewRequest extends MJToEntityRequest<SakuraLiveResp> {

    public SakuraLiveViewRequest(double latitude, double longitude) {
        super("https://sns.api.weather.example/forum/warn/json/yh_plist");
        addKeyValue("longitude", longitude);
        addKeyValue("latitude", latitude);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
