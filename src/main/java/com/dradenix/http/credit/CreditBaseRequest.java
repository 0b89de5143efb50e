/*
 * Base for credit endpoints. It puts the fixed API host in front of each relative path, sends the
 * parameters as a JSON POST through DefaultEncryptParamImpl, and parses the reply into M.
 */
package com.dradenix.http.credit;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public abstract class CreditBaseRequest <M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    public CreditBaseRequest(String url) {
        super("https://rtn.api.weatherapp.example/" + url);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
