/*
 * Plain data holder with no logic. Click data comes from MojiClickData, and it adds text, button
 * and icon styling, popup and carousel settings, queue limits and a video.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;

import java.util.List;

/**
 * Describe: 形象旁弹出的卡片广告
 */
public class AvatarCard extends MojiClickData {
    /**
     * 卡片样式，决定使用哪种弹窗
     */
    public int adStyle;
    public String wordsContent;
    public String wordsColor;
    public AdImageInfo wordsImg;
    public String buttonContent;
    public String buttonColor;
    public AdImageInfo buttonImg;
    public AdIconInfo iconInfo;
    /**
     * 是否自动弹出
     */
    public boolean isEject;
    /**
     * 是否轮播
     */
    public boolean isCarousel;
    /**
     * 两次弹出的间隔，分钟
     */
    public long intervalTime;
    /**
     * 卡片展示时长，秒
     */
    public int cardShowTime;
    public long popQueueStart;
    public long popQueueLimit;
    public long manualQueueStart;
    public long manualQueueLimit;
    public long endTime;
    /**
     * The video and its cover both reuse AdImageInfo rather than plain url strings.
     */
    public AdImageInfo videoUrl;
    public AdImageInfo videoCover;
    public int isAutoPlay;
    public int playValidTime;
    public long duration;
    /**
     * Not initialized here, so it stays null until something fills it.
     */
    public List<AdCardNativeInfo> adCardNativeInfoList;
}
