/*
 * Collects the settings for a common ad request or display in one mutable holder: the ad list, the
 * position, the visibility and close callbacks, the feed and city ids, and the repeat-request
 * flag. Each setter stores its argument and returns the same instance, so calls can be chained
 * before the object is passed on. The getters return the stored values unchanged, and nothing is
 * checked or copied on the way in.
 */
package com.dradenix.mjad.common.config;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerImpl;

import java.util.List;

public class AdCommonParamsBuilder {
    //广告信息列表
    private List<AdCommon> adCommonLocalInfo;
    //广告详细位置信息
    private AdCommonInterface.AdPosition adPosition;
    //广告可见回调
    private AbsMultiViewVisibleListenerImpl absMultiViewVisibleListener;
    //多种信息流广告关闭回调
    private AdViewCloseListener multiCloseListener;
    //feedId
    private int feedId = -1;
    //城市id
    private int cityId = -1;
    //是否进行多适配广告重复请求的限制
    private boolean isLimitRepeatRequest = true;

    public AbsMultiViewVisibleListenerImpl getAbsMultiViewVisibleListenerImpl() {
        return absMultiViewVisibleListener;
    }

    public List<AdCommon> getAdCommonLocalInfo() {
        return adCommonLocalInfo;
    }

    public AdCommonInterface.AdPosition getAdPosition() {
        return adPosition;
    }

    public int getCityId() {
        return cityId;
    }

    public int getFeedId() {
        return feedId;
    }

    public boolean getIsLimitRepeatRequest() {
        return isLimitRepeatRequest;
    }

    public AdViewCloseListener getMultiCloseListener() {
        return multiCloseListener;
    }

    public AdCommonParamsBuilder setAbsMultiViewVisibleListenerImpl(AbsMultiViewVisibleListenerImpl absMultiViewVisibleListener) {
        this.absMultiViewVisibleListener = absMultiViewVisibleListener;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getAdCommonLocalInfo.
     */
    public AdCommonParamsBuilder setAdCommonLocalInfo(List<AdCommon> adCommonLocalInfo) {
        this.adCommonLocalInfo = adCommonLocalInfo;
        return this;
    }

    public AdCommonParamsBuilder setAdPosition(AdCommonInterface.AdPosition adPosition) {
        this.adPosition = adPosition;
        return this;
    }

    public AdCommonParamsBuilder setCityId(int cityId) {
        this.cityId = cityId;
        return this;
    }

    public AdCommonParamsBuilder setFeedId(int feedId) {
        this.feedId = feedId;
        return this;
    }

    public AdCommonParamsBuilder setIsLimitRepeatRequest(boolean isLimitRepeatRequest) {
        this.isLimitRepeatRequest = isLimitRepeatRequest;
        return this;
    }

    public AdCommonParamsBuilder setMultiCloseListener(AdViewCloseListener multiCloseListener) {
        this.multiCloseListener = multiCloseListener;
        return this;
    }
}
