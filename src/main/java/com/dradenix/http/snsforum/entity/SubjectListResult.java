/*
 * Response holding a page of subjects, built on the shared MJBaseRespRc base, together with
 * has_more and page_cursor. Each Subject carries a banner and its size, a rank, like, comment and
 * picture counts, and a user's profile and badge fields.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SubjectListResult extends MJBaseRespRc {
    public List<Subject> subject_list;
    public boolean has_more;
    public String page_cursor;
    /**
     * Non-static inner class, so each Subject is tied to an enclosing SubjectListResult instance.
     */
    public class Subject {
        public long id;
        // 主题名称
        public String title;
        // 活动内容
        public String desc;
        // 排名
        public int rank;
        // Banner 图片 url 地址
        public String banner_url;
        // Banner 宽
        public int banner_width;
        // Banner 高
        public int banner_height;
        // 点赞数
        public int praise_num;
        // 主题下评论数
        public int comment_num;
        // 主题下参与数量
        public int picture_num;
        public long sns_id;
        public String face;
        public String nick;
        //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
        public int offical_type;
        //是否是VIP
        public boolean is_vip;
    }
}
