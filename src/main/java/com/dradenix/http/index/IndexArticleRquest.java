/*
 * Fetches life index articles for one index, city and level, all sent as key-value parameters, and
 * parses them into IndexResp like the index page.
 */
package com.dradenix.http.index;

import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 生活指数文章列表
 */
public class IndexArticleRquest extends MJToEntityRequest<IndexResp> {

    public IndexArticleRquest(String indexId, int cityId, int level) {
        super("https://idx.api.weatherapp.example/json/index/article_list");
        addKeyValue("index_id", indexId);
        addKeyValue("city_id", cityId);
        addKeyValue("level", level);
    }
}
