/*
 * Fetches one page of the heatstroke article list, sending pageNo as page_no and parsing the reply
 * into SunstrokeArticleBean.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;

public class SunstrokeArticleRequest extends SunstrokeArticleBaseRequest<SunstrokeArticleBean> {
    public SunstrokeArticleRequest(int pageNo) {
        super("/json/index/heatstroke_article_list");
        addKeyValue("page_no", pageNo);
    }
}
