package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/***
 * 我的中心配置
 */
public class LoginInfoResp extends MJBaseRespRc {

    /**
     * jump_type decides how jump_params is used: 0 only shows, 1 opens web, 2 opens a client page.
     */
    public LoginInfo login_info_bean;

    public class LoginInfo {
        // 标题
        public String title;
        // 问候语
        public String greeting;
        // 内容
        public String words;
        // 内容颜色
        public String words_color;
        // 水墨图片
        public String banner_url;
        // 水墨图片宽度
        public int banner_width;
        // 水墨图片高度
        public int banner_height;
        // 跳转类型 :0展示 1跳转web 2跳转客户端
        public int jump_type;
        // 跳转链接
        public String jump_params;
    }
}
