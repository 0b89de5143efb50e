/*
 * Data holder for the new background ad requested by AdNewBgRequest: clear and blur images, a bone
 * animation package with local egg and scene paths, and a clickable tag placed the way AdBg places
 * its tag.
 */
package com.dradenix.mjad.background.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdShowType;

/**
 * Describe: 新背景（骨骼动画彩蛋）广告
 */
public class AdBoneAnimationData extends MojiClickData {
    public MojiAdShowType mojiAdShowType;
    /**
     * Defaults to ONLY_WIFI, so instances whose net type is never set keep it.
     */
    public MojiAdNetType mojiAdNetType = MojiAdNetType.ONLY_WIFI;
    public AdImageInfo clearImageInfo;
    public AdImageInfo blurImageInfo;
    public boolean isShowAdSign;
    public String ignoreMonitorUrl;
    /**
     * 骨骼动画素材包
     */
    public String boneAnimationZipUrl;
    public String localPath;
    public String eggPath;
    public String eggPathMD5;
    public String scenePath;
    public int isDisappearAfterclick;
    public boolean isCycle;
    public boolean isClickable;
    public float coordinateX;
    public float coordinateY;
    public String tagContent;
}
