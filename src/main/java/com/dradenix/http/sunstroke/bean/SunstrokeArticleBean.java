/*
 * Heatstroke-prevention article list. Each article carries an id, title, source, label, comment
 * count and display style, plus its icons.
 */
package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 防暑文章列表
 */
public class SunstrokeArticleBean extends MJBaseRespRc {
    public List<Article> article_list;

    public static class Article {
        public long id;
        public String title;
        public String source;
        public String label;
        public int commentNum;
        /** 展示样式 */
        public int showType;
        /**
         * Each Icon wraps only a url.
         */
        public List<Icon> iconList;
    }

    public static class Icon {
        public String url;
    }
}
