/*
 * Requests another batch of cities for the home page change button.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.CityChangeResult;

/**
 * 实景首页"换一换"城市
 */
public class LiveHomeCityChangeRequest extends BaseNewLiveRequest<CityChangeResult> {

    public LiveHomeCityChangeRequest(String pageCursor) {
        super("forum/homepage/v1/json/city_change");
        // TextUtils.isEmpty treats null and "" alike, so either one sends no page_cursor key.
        if (!TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_cursor", pageCursor);
        }
    }
}
