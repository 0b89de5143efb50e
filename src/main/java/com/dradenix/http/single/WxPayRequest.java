/*
 * Fetches WxParams by GET from a URL given by the caller and parses the reply into that type,
 * adding no parameters of its own.
 */
package com.dradenix.http.single;

import com.dradenix.http.mall.data.WxParams;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public class WxPayRequest extends MJToEntityRequest<WxParams> {
    public WxPayRequest(final String wxUrl) {
        super(wxUrl);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
