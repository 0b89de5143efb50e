/*
 * Serializable record of a push payload, filled by Gson from the pushParam JSON through its field
 * names. It offers a lookup from the name tag to a PushType constant, and its toString lists every
 * field except the deprecated is_lock.
 */
package com.dradenix.push;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * <p>
 * Function:新的推送数据的实体类
 */

@Keep
public class PushData implements Serializable {
    /**
     * Tag matched against PushType tags; PushTypeFactory falls back to NoticePush when it is empty
     * or matches no tag.
     */
    public String name; //推送tag
    public String title; //推送头 可空
    public String alert; //推送信息 可空
    public String icon; // 可空 显示小图
    public String h5; //H5标题 可空
    public String cityid; //cityid 可空
    public String pid; //pid 可空
    public String sns; //sns 可空
    public String stationid;
    public String topicid;
    public String is_ope;
    public String isLock; //可空 锁屏显示
    /**
     * toString omits this field, unlike isLock.
     */
    @Deprecated
    public String is_lock; //该字段弃用
    public String feedid;
    public String feedtype;
    public String recommendtitle;
    public String file;
    public String native_param;
    public String taskid; //taskid 可空
    public String messageid; //messageid 可空 （站内信 专用）
    public String image; // 除了站内信 可空 显示大图
    public String msgType; //站内信专属

    /**
     * Digit-only tags return null before any comparison. Otherwise a linear scan of
     * PushType.values() returns the first constant whose tag equals this one, or null. For
     * example, the tag "123" yields null, which buildPushType turns into a NoticePush.
     */
    public PushType getPushTypeByTag(String tag) {
        if (TextUtils.isDigitsOnly(tag)) {
            return null;
        }
        PushType[] pushTypes = PushType.values();
        for (PushType pushType : pushTypes) {
            if (pushType.getTag().equals(tag)) {
                return pushType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "PushData{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", alert='" + alert + '\'' +
                ", icon='" + icon + '\'' +
                ", h5='" + h5 + '\'' +
                ", cityid='" + cityid + '\'' +
                ", pid='" + pid + '\'' +
                ", sns='" + sns + '\'' +
                ", stationid='" + stationid + '\'' +
                ", topicid='" + topicid + '\'' +
                ", is_ope='" + is_ope + '\'' +
                ", isLock='" + isLock + '\'' +
                ", feedid='" + feedid + '\'' +
                ", feedtype='" + feedtype + '\'' +
                ", recommendtitle='" + recommendtitle + '\'' +
                ", file='" + file + '\'' +
                ", native_param='" + native_param + '\'' +
                ", taskid='" + taskid + '\'' +
                ", messageid='" + messageid + '\'' +
                ", image='" + image + '\'' +
                ", msgType='" + msgType + '\'' +
                '}';
    }
}
