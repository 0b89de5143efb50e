/*
 * Posts two key strings, the user's own keys and the full key set, to the member facility save
 * path and expects only the base response back.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SaveMyFunctionRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SaveMyFunctionRequest(String userKeys, String allKeys) {
        super("json/member_facility/save");
        // Both values are added without any check, unlike the optional times in
        // RemindSwitchRequest.
        addKeyValue("user_keys", userKeys);
        addKeyValue("all_keys", allKeys);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
