/*
 * Data for one splash ad, extending click data with image, app details, display timing, material
 * md5 and path, show types and location targeting.
 */
package com.dradenix.mjad.splash.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdShowType;

import java.util.List;

public class AdSplashVideo extends MojiClickData {
    public AdImageInfo imageInfo;
    public int appStar;
    public String desc = "";
    public String appId = "";
    /**
     * Defaults to -1 when no price is set.
     */
    public double appPrice = -1;
    public int clickArea;
    public int showTime;
    public MojiAdNetType netType;
    public boolean isShowAdSign;
    public String md5 = "";
    public String filePath = "";
    //摇一摇展示形式，例如屏幕上显示的是png，实际播放的素材是mp4，就是这种。摇一摇素材下发后，如果是MOVIE是播放mp4。
    public int splashShowType;
    public int pageType;
    public long startTime;
    public long endTime;
    public String adRequeestId = "";
    public List<LocationInfo> locationInfos;
    public int locationRuleType = 1; //定位命中的规则类型.1-根据经纬度 2-根据省市地址信息判定 3-根据adcode(高德地图)判定 4-根据geoHash(百度地图)判定 5-逆地理判定
    public MojiAdShowType showType;
    public int type;
    public static final long serialVersionUID = 1L;
}
