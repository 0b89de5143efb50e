/*
 * Calls the add_collect endpoint with a single picture_id. The method() override returns POST_JSON
 * with DefaultEncryptParamImpl instead of the inherited method.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class AddCollectionRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public AddCollectionRequest(long pictureId) {
        super("forum/collection/json/add_collect");
        addKeyValue("picture_id", pictureId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
