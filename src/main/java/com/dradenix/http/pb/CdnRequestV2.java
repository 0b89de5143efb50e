/*
 * Issues a GET to whatever path the caller supplies, in place of PbBaseRequest's default encrypted
 * JSON POST.
 */
package com.dradenix.http.pb;

import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public class CdnRequestV2 extends PbBaseRequest {
    public CdnRequestV2(String path) {
        super(path);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
