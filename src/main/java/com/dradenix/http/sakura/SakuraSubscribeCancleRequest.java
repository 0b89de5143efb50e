/*
 * Builds the cancel-subscription request, sent as a JSON POST through DefaultEncryptParamImpl; the
 * type key is not passed in but read from ProcessPrefer while the request is constructed.
 */
package com.dradenix.http.sakura;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * @Description : 取消订阅
 */
public class SakuraSubscribeCancleRequest extends SakuraBaseRequest<MJBaseRespRc> {
    public SakuraSubscribeCancleRequest(String spot_id, String SPOT_TYPE) {
        super("json/sakura/cancel_sub");
        // type is 2 by default and 0 when getIsVip() is true; the preference is read once, so a
        // later VIP change does not alter an already built request.
        int type = 2;
        if (new ProcessPrefer().getIsVip()) {
            type = 0;
        }
        addKeyValue("spot_id", spot_id);
        addKeyValue("type", type);
        addKeyValue("spot_type", SPOT_TYPE);

    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
