/*
 * A POST-style entity request with no parameters for the article list. Its response is parsed into
 * AllergyArticleBean.
 */
package com.dradenix.http.allergy;

import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 过敏相关文章
 */
public class AllergyArticleRequest extends MJToEntityRequest<AllergyArticleBean> {

    public AllergyArticleRequest() {
        super("https://alrg.api.weatherapp.example/json/allergy/get_article_list");
    }
}
