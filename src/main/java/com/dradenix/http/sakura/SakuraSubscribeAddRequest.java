/*
 * Builds the add-subscription request for a spot, answered with only the base response code, and
 * overrides method() so it goes out as a JSON POST through DefaultEncryptParamImpl.
 */
package com.dradenix.http.sakura;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * @Description : 添加订阅
 */
public class SakuraSubscribeAddRequest extends SakuraBaseRequest<MJBaseRespRc> {
    /**
     * @param spot_id:景点ID
     */
    public SakuraSubscribeAddRequest(long spot_id, int spotType, String android, int type) {
        // The android argument is passed through unchanged as the terminal value.
        super("json/sakura/add_sub");
        addKeyValue("spot_id", spot_id);
        addKeyValue("spot_type", spotType);
        addKeyValue("type", type);
        addKeyValue("terminal", android);

    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
