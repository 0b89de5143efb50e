/*
 * Mutable holder for ad display tracking: show id, show count, rotation flag, current index and
 * already-shown ad ids.
 */
package com.dradenix.mjad.common.data;

import java.util.List;

public class AdSuitClothesReqMsg {
    public long mShowId;
    public int mShowTimes;
    public boolean mIsRollPoling;
    public int mShowAdIndex;
    public List<Long> mShowAdIds;//轮询广告时，已显示过的广告id列表
}
