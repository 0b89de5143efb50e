package com.dradenix.http.member.entity;

import java.io.Serializable;

/**
 * 推荐列表
 */
public class MemberRecommend implements Serializable {

    /**
     * corner_title : 年卡
     * text_color : #666666
     * width : 720
     * height : 1080
     * link_type : 1
     * link_sub_type : 0
     * link_param : link_param
     */

    public String title;
    public String corner_title;//角标内容
    /**
     * Also used for the single belt_info in MemberTabResult. text_color stays a string such as
     * "#666666" and is not checked here.
     */
    public String text_color;
    public String path;
    public int width;
    public int height;

    public int link_type;
    public int link_sub_type;
    public String link_param;
}
