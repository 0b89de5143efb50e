package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class PromotionDetailResult extends MJBaseRespRc {

    //活动详情
    public Detail activity_detail;
    //奖品列表
    public List<Award> award_list;
    //1、领奖，2、投稿，3下架
    public int take_type;
    //活动类型：1、单人，2、一人为一组
    public int activity_type;
    /**
     * Hot pictures reuse the WaterFallPicture entity.
     */
    public List<WaterFallPicture> picture_hot_list;
    //上月中奖返回的图片
    public List<WinAwardAuthor> award_picture_list;
    //用户类型, 0：已经参与；1：不在辖区；2：未参与
    public int user_type;

    public boolean is_activity_work;//是否有本月活动正在进行


    /**
     * Non-static inner class, so each Detail holds an implicit reference to its enclosing
     * PromotionDetailResult.
     */
    public class Detail {
        //活动规则
        public List<String> rule_list;
        //活动id
        public long id;
        //活动标题，Banner 图片描述
        public String title;
        //活动开始时间戳
        public long start_time;
        //活动结束时间戳
        public long end_time;
        //下一个 Banner 标题
        public String next_title;
        //Banner 图
        public String banner_url;
        //banner 图的尺寸
        public int banner_width;
        //banner 图的尺寸
        public int banner_height;
        //活动蒙层文案
        public String provider_desc;
        //页面文案 我的奖品填写信息。此为短串返回，请连接后加上当前 app dt 信息拼装成打开页面需要使用的 H5 地址
        public String provider_h5;
        //参与人数
        public int participant_num;
        //投稿导数
        public int publication_num;
    }

    public class Award {
        //具体几等奖 等级，排序展示由高到低显示
        public String level;
        /**
         * Award image URL. The width and height fields give its size.
         */
        public String url;
        //图片宽高
        public int height;
        public int width;
        public String title;
    }
}
