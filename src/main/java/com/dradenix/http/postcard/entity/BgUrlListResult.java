package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 明信片背面模板
 */
public class BgUrlListResult extends MJBaseRespRc {
    public List<Model> bg_list;

    public static class Model {
        public String name;
        public String url;
        /** 文字颜色 */
        public String color;
        public int model_type;
        /** 1: 会员模板 */
        public int is_vip;
    }
}
