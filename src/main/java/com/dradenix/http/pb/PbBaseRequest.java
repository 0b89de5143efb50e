/*
 * Package-private base for this package's stream-response requests. By default each one is sent as
 * a JSON POST, with DefaultEncryptParamImpl handling its parameters.
 */
package com.dradenix.http.pb;

import com.dradenix.requestcore.MJToStreamRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

class PbBaseRequest extends MJToStreamRequest {

    PbBaseRequest(String suffix) {
        super(suffix);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
