/*
 * Package-private base for plain GET requests whose reply is kept as a string; each subclass
 * supplies the complete URL.
 */
package com.dradenix.http.single;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

class SingleBaseRequest extends MJToStringRequest {
    protected SingleBaseRequest(final String cityUrl) {
        super(cityUrl);

    }

    @Override
    protected MJMethod method() {
        return new GET();
    }

}
