/*
 * Builds a paged request for glow pictures, parses the reply into GlowPictureListBean, and posts
 * the parameters as JSON through DefaultEncryptParamImpl.
 */
package com.dradenix.http.sunglow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GlowPictureListRequest extends MJToEntityRequest<GlowPictureListBean> {

    public GlowPictureListRequest(int type, long cityId, int x, int pageflag, int maxCount,
                                  String cursor) {
        super("http://sns.api.dradenix.com/forum/glow/picture_list");
        addKeyValue("type", type);
        addKeyValue("city_id", cityId);
        // The x argument goes out under the key visit_type, so the server key, not the Java
        // parameter name, is what counts.
        addKeyValue("visit_type", x);
        addKeyValue("page_past", pageflag);
        addKeyValue("page_length", maxCount);
        // cursor is passed straight to addKeyValue with no empty check.
        addKeyValue("page_cursor", cursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
