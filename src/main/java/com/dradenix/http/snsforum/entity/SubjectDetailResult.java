package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SubjectDetailResult extends MJBaseRespRc {

    // 主题详情
    public SubjectDetail subject_detail;

    // h5打开app 的title
    public String native_title;
    // 打开埋点地址
    public String native_params;
    // 提报活动列表
    public List<SubjectPicture> picture_list;

    // 活动点赞列表
    public List<SubjectPraise> praise_list;
    // 相关主题推荐列表
    public List<SubjectRecommend> recommend_subject_list;


    /**
     * The inner classes here are non-static, so each instance holds an implicit reference to the
     * enclosing SubjectDetailResult.
     */
    public class SubjectPicture {
        // 图片 url 地址
        public String picture_url;
        // 图片宽度、高度
        public int picture_width;
        public int picture_height;
        // 用户地址
        public String location;
        // 当前提报活动的标题
        public String picture_description;
        // 已点赞
        public boolean is_praise;
        // 本图赞数量
        public int praise_num;
        // 用户 ID
        public long sns_id;
        // 用户昵称
        public String nick;
        /**
         * picture_id identifies the picture, while sns_id identifies its user.
         */
        public long picture_id;
    }

    public class SubjectDetail {
        // 主题 ID
        public long id;

        // 主题封面图地址
        public String cover_url;
        // 封面图宽
        public int cover_width;
        // 封面图高
        public int cover_height;
        // 主题标题
        public String title;
        // 主题描述
        public String subject_description;
        // 赞数量
        public int praise_num;
        // 用户是否已点赞
        public boolean is_praise;

        // 分享用的图片 url 地址
        public String share_picture_url;
        // 分享标题、分享内容
        public String share_title;
        public String share_content;


    }

    /**
     * Holds the same six fields as PicturePraise but is a separate type that is not Serializable.
     */
    public class SubjectPraise {
        // 点赞用户昵称
        public String nick;
        // 头像 url
        public String face;
        // 点赞时间
        public long create_time;
        // 用户 ID
        public long sns_id;
        public boolean is_vip;
        public int offical_type;
    }

    public class SubjectRecommend {
        // 主题 ID
        public long id;
        // Banner 图片 url 地址
        public String banner_url;
        // Banner 图标题
        public String title;
        // Banner 宽
        public int banner_width;
        // Banner 高
        public int banner_height;
    }
}
