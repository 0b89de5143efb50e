/*
 * Base for plain GET requests against the fixed CDN host, where subclasses pass only a relative
 * path.
 */
package com.dradenix.http.cdn;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public abstract class CdnBaseRequest extends MJToStringRequest {


    public static final String HOST = "https://cdn.weatherapp.example";

    protected CdnBaseRequest(String url) {
        // The path is joined after a slash, so a url with a leading slash produces a double slash.
        super(HOST + "/" + url);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
