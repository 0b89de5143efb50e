/*
 * Base for skin store requests: it puts the store host in front of each path, keeps the reply as a
 * string and uses GET unless a subclass overrides method(). Its two helpers add app and user
 * parameters in two key styles.
 */
package com.dradenix.http.skinstore;

import com.dradenix.common.MJProperty;
import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public abstract class SkinStoreBaseRequest extends MJToStringRequest {
    protected SkinStoreBaseRequest(String path) {
        super("https://skinstore.weather.example/" + path);
    }

    /**
     * Lower-case keys with a string platform value, used by the order status and add-order
     * requests.
     */
    protected void addSkinCommonParam() {
        addKeyValue("version", MJProperty.getAppVersion());
        addKeyValue("userId", MJProperty.getUid());
        addKeyValue("platform", "android");
        addKeyValue("language", "CN");
    }

    /**
     * Capitalized keys with a numeric Platform of 1, used by GetSkinCommentsRequest and
     * LoveToAuthorRequest.
     */
    protected void addSkinCommonParamUpper() {
        addKeyValue("UserID", MJProperty.getUid());
        addKeyValue("Version", MJProperty.getAppVersion());
        addKeyValue("Platform", 1);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
