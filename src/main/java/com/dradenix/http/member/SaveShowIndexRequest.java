/*
 * Sends one index type and its show value to the member showIndex save path and expects only the
 * base response back.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 疾病预测模块显示，隐藏请求接口.
 */
public class SaveShowIndexRequest extends MemberBaseRequest<MJBaseRespRc> {

    public SaveShowIndexRequest(int indexType, int show) {
        super("json/member_new/member_showIndex_save");
        // These keys are camelCase, while the sibling requests use snake_case. Each string is sent
        // exactly as written.
        addKeyValue("indexType", indexType);
        addKeyValue("show", show);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
