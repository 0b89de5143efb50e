/*
 * Abstract base for member-host requests: subclasses pass a relative path, which the constructor
 * prefixes with the fixed member host. The response type must extend MJBaseRespRc.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class MemberBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected MemberBaseRequest(String url) {
        super("https://mcs.api.example/" + url);
    }

}
