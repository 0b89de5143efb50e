/*
 * Shows a floating icon ad made of a static image from iconInfo and a dynamic image from
 * imageInfo. setViewData picks the left or right layout from iconPosition, binds the views, pads
 * the close button and starts both loads. The ad is reported visible only after both loads emit.
 * It is reported gone with GONE_WITH_SHOW_ERROR when any image URL or info is missing or either
 * load fails. createView only forwards to fillData and returns null.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

public class AdFeedSuspendedIconViewCreater extends AbsAdImageViewCreater {
    private ImageView ivDynamic;
    private ImageView ivStatic;

    public AdFeedSuspendedIconViewCreater(Context context) {
        super(context);
    }

    /**
     * Null until setUpView has run.
     */
    public ImageView getIv_dynamic() {
        return ivDynamic;
    }


    /**
     * 加载图片
     */
    @Override
    protected void loadImageView(final AdCommon data, final String source) {

        // All four pieces must be present. The log prints one boolean per check, and true marks
        // the piece that is missing.
        if (data == null || data.iconInfo == null || TextUtils.isEmpty(data.iconInfo.iconUrl) || data.imageInfo == null || TextUtils.isEmpty(data.imageInfo.imageUrl)) {
            MJLogger.v("zdxfeedicon", " 悬浮广告素材不完善--   "
                    + (data == null) + " "
                    + (data == null || data.iconInfo == null) + " "
                    + (data == null || data.iconInfo == null || TextUtils.isEmpty(data.iconInfo.iconUrl)) + " "
                    + (data == null || data.imageInfo == null) + " "
                    + (data == null || data.imageInfo == null || TextUtils.isEmpty(data.imageInfo.imageUrl)));
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, source);
            }
            return;
        }


        // Icon fields are copied into an AdImageInfo so the static image goes through the same
        // loadImage path as the dynamic one.
        AdImageInfo triStatusInfo = new AdImageInfo();
        triStatusInfo.imageUrl = data.iconInfo.iconUrl;
        triStatusInfo.height = data.iconInfo.height;
        triStatusInfo.width = data.iconInfo.width;
        triStatusInfo.imageId = data.iconInfo.iconId;
        // zip combines only once each load has emitted, so visibility is reported once for the
        // pair. An error from either load goes to onError. A load that completes without emitting
        // ends the zip with neither callback reporting.
        Observable.zip(
                loadImage(ivStatic, triStatusInfo, data, source),
                loadImage(ivDynamic, data.imageInfo, data, source),
                (adImageViewGlideListener, transitionListener) -> {
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewVisible(AdFeedSuspendedIconViewCreater.this);
                    }
                    return "";
                }).subscribe(new DefaultObserver() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                MJLogger.e("AbsAdImageViewCreater", "onError():" + e.getMessage());
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, source);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void setUpView(View view) {
        ivStatic = (ImageView) view.findViewById(R.id.iv_static);
        ivDynamic = (ImageView) view.findViewById(R.id.iv_dynamic);
        mAdClose = (ImageView) view.findViewById(R.id.close);
    }

    @Override
    public void setViewData(AdCommon data, String source) {
        if (data != null) {
            MJLogger.d("cl_test_feed_icon", data.toString());
            MJLogger.d("cl_test_feed_icon", "-----------------------------------------");
        }
        // iconPosition 1 selects the left layout and 3 the right. Any other value, or null data,
        // falls back to the left layout.
        if (data != null && data.iconPosition == 1) {
            mView = getView(R.layout.moji_ad_suspended_icon_left_layout);
        } else if (data != null && data.iconPosition == 3) {
            mView = getView(R.layout.moji_ad_suspended_icon_right_layout);
        } else {
            mView = getView(R.layout.moji_ad_suspended_icon_left_layout);
        }
        // Views are bound first because the close-button padding uses mAdClose and loadImageView
        // loads into ivStatic and ivDynamic.
        setUpView(mView);
        super.setViewData(data, source);
        AdUtil.editCloseBtnPadding(data, mAdClose);
        loadImageView(data, source);
    }

    @Override
    public View createView(AdCommon data, String source) {
        // Returns null after fillData instead of a view; the layout itself is inflated in
        // setViewData.
        fillData(data, source);
        return null;
    }
}
