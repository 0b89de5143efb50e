/*
 * Requests a page of one cloud weather category, sent as POST_JSON with DefaultEncryptParamImpl.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CloudWeatherCategoryRequest extends BaseNewLiveRequest<CloudWeatherHomeResult> {

    public CloudWeatherCategoryRequest(long categoryId, int pagePast, int
            pageLength, String pageCursor) {
        super("forum/cloudweather/json/cloud_weather_category_flow");
        addKeyValue("category_id", categoryId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        // The key is always present. When pagePast is 0 the cursor is replaced by an empty string,
        // so pagePast 0 with cursor "x" sends "", while pagePast 2 with "x" sends "x".
        addKeyValue("page_cursor", pagePast == 0 ? "" : pageCursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
