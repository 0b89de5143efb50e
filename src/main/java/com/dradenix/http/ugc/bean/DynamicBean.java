/*
 * Serializable dynamic item whose getters resolve paired fields, preferring the camelCase one. The
 * praise flags and the praise and comment counts also come in pairs but have no resolving getter,
 * so callers choose among those fields themselves.
 */
package com.dradenix.http.ugc.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 关注的人的一条动态（type 1），或从话题接口取到的话题详情。两种返回的用户、时间、地点字段
 * 名不同，由 getSnsId、getCreateTime、getLocation 统一读取。
 */
public class DynamicBean implements Serializable {
    public int type;
    public int dynamicType;
    public String id;
    public String dynamicId;
    public String snsId;
    public String sns_id;
    public String nick;
    public String face;
    public String remark;
    public boolean is_following;
    public String name;
    public String content;
    public String picturePath;
    public long createTime;
    public long create_time;
    public String location;
    public String address;
    public List<ImageList> img_list;
    public boolean isPraise;
    public boolean is_praise;
    public boolean hasPraised;
    public int praiseNum;
    public int praise_count;
    public int commentNum;
    public int comment_count;
    public int replyNum;

    public String getSnsId() {
        // A null or empty snsId falls back to sns_id: snsId "" with sns_id "42" returns "42". If
        // both are empty, sns_id is returned as it is, which may be null.
        return !TextUtils.isEmpty(snsId) ? snsId : sns_id;
    }

    public long getCreateTime() {
        // 0 counts as unset: createTime 0 with create_time 1600000000 returns 1600000000.
        return createTime != 0 ? createTime : create_time;
    }

    public String getLocation() {
        // Same rule as getSnsId: a null or empty location falls back to address.
        return !TextUtils.isEmpty(location) ? location : address;
    }

    /**
     * Returns the list itself, not a copy, so any change the caller makes shows in this bean.
     */
    public List<ImageList> getImageList() {
        return img_list;
    }

    public static class ImageList implements Serializable {
        public String path;
    }
}
