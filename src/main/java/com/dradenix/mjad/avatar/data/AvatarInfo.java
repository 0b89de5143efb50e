/*
 * Describes one serializable dress-up item. It holds a download id with a type/key pair, display
 * text and resource URLs, validity dates, counters, a VoiceStat and a local status. Fields are
 * public; the only methods are accessors and setTypeAndId, which sets the two identifying fields
 * together. Status starts as AVATAR_STATE_UNDOWNLOAD until something updates it.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.http.assist.voice.VoiceStat;

import java.io.Serializable;

/**
 * Describe: 装扮数据
 */
public class AvatarInfo implements Serializable {
    public int id; // 下载使用ID 第三方置换的时候也是使用的这个Id
    public int type; // 用于区分第三方 默认 0  第三方的数据非0
    public String key; //装扮key 默认和id一样  第三方用的一个固定标识符

    public boolean isNew;//新增的不用显示新的状态栏
    public int rankDetail; //具体排名多少值
    public int sex;//是男还是女
    public String prefix;
    public String name;
    public String durl;// 语音数据
    public int voiceId;
    public String details;//我们写的多标签的,具体的请看说明
    public String cardurl;//卡片的网络链接
    public String bkurl; // 小助理背板图片的网络链接
    public String trialUrl; //小助理功能按钮语音的链接
    public String faceurl; //小助理形象图片的链接
    public String cardValidTimeDetails; //卡片有效时间
    public String starVoiceLabel; // 语音播放区域文字标签
    public String avatarName;
    public String strartDate;
    public String endDate;
    public String avatarDownUrl;
    public String voiceUrl;
    public int progress;
    public boolean isShowAdSign; // 默认是请求的数据，如果是广告的数据，需要显示一个广告的角标
    public long useNum;
    public long updateTime; //装扮的更新时间 目前就那个第三方的用
    public long insertTime; //装扮的插入时间时间 目前就那个第三方的用
    /**
     * Created eagerly, so getStat returns a non-null object unless setStat has been given null.
     */
    public VoiceStat stat = new VoiceStat();

    public VoiceStat getStat() {
        return stat;
    }

    public void setStat(VoiceStat stat) {
        this.stat = stat;
    }

    /**
     * Assigns type before id; neither value is range-checked.
     */
    public void setTypeAndId(int type, int id) {
        this.type = type;
        this.id = id;
    }

    // 装扮本地状态 cacheFile 的时候根据所有的装扮刷一遍，用于判断界面展示
    public AVATAR_STATUS status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
}
