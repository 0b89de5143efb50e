/*
 * Fetches Alipay parameters by GET from a URL supplied by the caller and parses the reply into
 * AlipayParams, adding no parameters of its own.
 */
package com.dradenix.http.single;

import com.dradenix.http.mall.data.AlipayParams;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public class AliPayRequest extends MJToEntityRequest<AlipayParams> {
    /**
     * The caller passes the full URL, because no host is put in front of it.
     */
    public AliPayRequest(final String schma) {
        super(schma);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
