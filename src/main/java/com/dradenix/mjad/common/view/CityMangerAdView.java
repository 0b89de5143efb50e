/*
 * Feed ad view for the POS_BELOW_CITY_SELECTION position, laid out below a top offset.
 * loadPositionData stores the offset and then loads the position. When the ad turns visible, it is
 * shown and recorded as shown only if offset plus height is less than the screen height; otherwise
 * it is hidden and recorded as not shown. On a show or network error, it falls back once to a
 * locally held ad for the current area and applies the same fit rule.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.DeviceTool;

/**
 * 城市管理卡片广告
 */
public class CityMangerAdView extends FeedAdView {
    /**
     * Added to the inherited height before comparing with the screen height; replaced on each
     * loadPositionData call.
     */
    private int topOffset;

    public CityMangerAdView(Context context) {
        super(context);
    }

    public CityMangerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityMangerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载广告，布局有偏移，偏移高度为 topOffset
     *
     * @param topOffset
     */
    public void loadPositionData(int topOffset) {
        this.topOffset = topOffset;
        super.loadPositionData(AdCommonInterface.AdPosition.POS_BELOW_CITY_SELECTION, new AbsCommonViewVisibleListenerImpl(this) {
            @Override
            public void onAdCommonViewVisible() {
                // For example, topOffset 1500, height 400 and screen 1920 give 1900 < 1920, so the
                // view is shown. With height 450 the sum is 1950, so the view is GONE and
                // recordShow(false, true) is called.
                if (CityMangerAdView.this.topOffset + CityMangerAdView.this.height < DeviceTool.getScreenHeight()) {
                    CityMangerAdView.this.setVisibility(VISIBLE);
                    // 记录显示
                    CityMangerAdView.this.recordShow(true, true);
                } else {
                    CityMangerAdView.this.setVisibility(GONE);
                    // 记录显示
                    CityMangerAdView.this.recordShow(false, true);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType code) {
                // 首次获取该广告的失败状态
                if (code != null && (code == MojiAdGoneType.GONE_WITH_SHOW_ERROR || code == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                    AdCommon localAdHolder = new LocalAdHolder(MJAreaManager.getCurrentArea())
                            .getLocalAdHolder(AdCommonInterface.AdPosition.POS_BELOW_CITY_SELECTION);
                    // When no local ad is held for this area and position, nothing further is
                    // tried.
                    if (localAdHolder != null) {
                        CityMangerAdView.this.loadAd(localAdHolder, new AbsCommonViewVisibleListenerImpl(CityMangerAdView.this) {
                            @Override
                            public void onAdCommonViewVisible() {
                                if (CityMangerAdView.this.topOffset + CityMangerAdView.this.height < DeviceTool.getScreenHeight()) {
                                    CityMangerAdView.this.setVisibility(VISIBLE);
                                    // 记录显示
                                    CityMangerAdView.this.recordShow(true, true);
                                } else {
                                    CityMangerAdView.this.setVisibility(GONE);
                                    // 记录显示
                                    CityMangerAdView.this.recordShow(false, true);
                                }
                            }

                            @Override
                            public void onAdCommonViewGone(MojiAdGoneType code) {

                            }
                        }, localAdHolder.sessionId);
                    }
                }

            }
        });
    }
}
