/*
 * Builds a point/json/get_url request from an sns id, a credit amount and a redirect value, and
 * parses the reply into the response type that holds freelogin_url.
 */
package com.dradenix.http.cs;

import com.dradenix.http.cs.entity.DuibaURLResp;

public class DuibaURLRequest extends CSBaseRequest<DuibaURLResp> {
    public DuibaURLRequest(String snsId, int credits, String redirect) {
        super("point/json/get_url");
        addKeyValue("sns_id", snsId);
        addKeyValue("credits", credits);
        addKeyValue("dbredirect", redirect);
    }

    /**
     * Takes the same three parameters plus an integer type, while the shorter constructor leaves
     * the type key out entirely rather than sending a default.
     */
    public DuibaURLRequest(String snsId, int credits, String redirect, int type) {
        super("point/json/get_url");
        addKeyValue("sns_id", snsId);
        addKeyValue("credits", credits);
        addKeyValue("dbredirect", redirect);
        addKeyValue("type", type);
    }
}
