/*
 * Asks the forum mini-program share service for a code tied to one picture id; method() sends the
 * single picture_id parameter through POST_JSON wrapped with DefaultEncryptParamImpl.
 */
package com.dradenix.share.http;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 分享微信小程序码
 *
 */
public class GetMiniProgramCodeForWX extends MJToStringRequest {
    public GetMiniProgramCodeForWX(long pictureId) {
        super("http://sns.api.sample.example/forum/mini_pro/json/share");
        addKeyValue("picture_id", pictureId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
