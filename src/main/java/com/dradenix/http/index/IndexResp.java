/*
 * Life index page response: level_data gives the levels for tomorrow and the day after as strings,
 * and index_region_list lays the page out as regions. Each region has an id, type and name, an
 * optional client-return block with value, content and colour, and a list of content items.
 */
package com.dradenix.http.index;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 生活指数页: 按区块(region)给出内容
 */
public class IndexResp extends MJBaseRespRc {
    public LevelDataBean level_data;
    public List<IndexRegionListBean> index_region_list;

    /**
     * 明天、后天的指数等级
     */
    public static class LevelDataBean {
        public String tomorrow;
        public String dayaftertomorrow;
    }

    public static class IndexRegionListBean {
        public int region_id;
        public int region_type;
        public String region_name;
        public IndexClientReturnBean index_client_return;
        public List<IndexContentListBean> index_content_list;

        public static class IndexClientReturnBean {
            public String client_return_value;
            public String client_return_content;
            public String client_return_color;
        }

        public static class IndexContentListBean {
            public int content_id;
            public String content_name;
            public String content_sub_name;
            public String source;
            public String tag;
            public int comment_num;
            public List<String> picture_path_list;
            /**
             * Each item's link is described by two int kinds plus a string parameter.
             */
            public int link_type;
            public int link_sub_type;
            public String link_param;
        }
    }
}
