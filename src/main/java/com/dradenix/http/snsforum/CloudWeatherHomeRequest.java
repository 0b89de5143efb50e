/*
 * Requests a page of the cloud weather home feed, sent as POST_JSON with DefaultEncryptParamImpl.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CloudWeatherHomeRequest extends BaseNewLiveRequest<CloudWeatherHomeResult> {

    public CloudWeatherHomeRequest(int pagePast, int
            pageLength, String pageCursor) {
        super("forum/cloudweather/json/cloud_weather_homepage");
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        // The caller's cursor is ignored on page 0 and replaced with an empty string, and the key
        // is sent in every case.
        addKeyValue("page_cursor", pagePast == 0 ? "" : pageCursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
