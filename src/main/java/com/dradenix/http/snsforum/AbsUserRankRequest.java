/*
 * Abstract base for paged user-rank requests. It adds page_no and page_length, and the method()
 * override sends them as POST_JSON with DefaultEncryptParamImpl. Subclasses supply only the uri,
 * and the reply is parsed into UserRankResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserRankResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public abstract class AbsUserRankRequest extends BaseNewLiveRequest<UserRankResult> {

    public AbsUserRankRequest(String uri, int pageNo, int pageLength) {
        super(uri);
        addKeyValue("page_no", pageNo);
        addKeyValue("page_length", pageLength);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
