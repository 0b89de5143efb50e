/*
 * Background ad data that AdBgRequestCallback.buildAdBg fills from one response entry. It adds
 * images, animation zips with their md5 values, an avatar switch and the tag placement to the
 * click data of MojiClickData.
 */
package com.dradenix.mjad.background.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdShowType;

import java.util.List;

/**
 * Describe: 天气页背景广告
 */
public class AdBg extends MojiClickData {
    public MojiAdShowType mojiAdShowType;
    /**
     * 清晰图
     */
    public AdImageInfo imageInfo;
    /**
     * 模糊图
     */
    public AdImageInfo blurImageInfo;
    /**
     * 动态类型：0 静态或静动组合，1 单独动画
     */
    public int dynamicType;
    /**
     * 动画素材 zip 及其 md5
     */
    public String dynamicZipUrl;
    /**
     * Filled by getMd5 in AdBgRequestCallback from the zip url; an empty string when the url
     * carries none.
     */
    public String mFileMD5Value;
    /**
     * 天气静态素材 zip 及其 md5
     */
    public String dynamicWeatherZipUrl;
    public String mWeatherMD5;
    public long dynamicEndTime;
    public List<DynamicBgAdElement> mDynamicBgAdElements;
    /**
     * 非 0 时切换到这个形象
     */
    public int avatarStatus;
    /**
     * 广告标签的位置，屏幕宽高的比例
     */
    public float coordinateX;
    public float coordinateY;
    public boolean isClickable;
    public String tagContent;
}
