/*
 * Response holding a list of articles, each with an id, display texts, a comment count and an
 * image address.
 */
package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 过敏相关文章
 */
public class AllergyArticleBean extends MJBaseRespRc {
    public List<Article> article_list;

    public static class Article {
        public long id;
        public String title;
        public String source;
        public String label;
        /**
         * A plain int count, not text.
         */
        public int comment_num;
        /** 图片 */
        public String url;
    }
}
