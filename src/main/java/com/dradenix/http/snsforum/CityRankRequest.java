/*
 * Requests a page of the city ranking list. It sends a page length and an optional cursor, and the
 * method() override returns POST_JSON with DefaultEncryptParamImpl.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.CityRankResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/***
 * 城市排行榜
 *
 */
public class CityRankRequest extends BaseNewLiveRequest<CityRankResult> {

    public CityRankRequest(int pageNo, int pageLength, String pageCursor) {
        super("forum/rank/json/city_list_page");
        addKeyValue("city_id", pageNo);
        addKeyValue("page_length", pageLength);
        // A null or empty cursor leaves page_cursor out, unlike the cloud weather requests, which
        // always send the key.
        if (!TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_cursor", pageCursor);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
