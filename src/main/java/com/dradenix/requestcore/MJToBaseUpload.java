/*
 * String-returning request whose constructor merges in a partial RequestBuilder marked with
 * markUpdate and carrying the progress listener.
 */
package com.dradenix.requestcore;

public class MJToBaseUpload extends MJToStringRequest {
    protected MJToBaseUpload(String url, ProgressListener listener) {
        super(url);
        final RequestBuilder.Builder builder = new RequestBuilder.Builder();
        builder.markUpdate();
        builder.setProgressListener(listener);
        setRequestBuilder(builder.build());
    }
}
