/*
 * Shows a three-picture feed ad: it needs at least three entries in imageInfos and loads the first
 * three into mPic1 to mPic3 through the inherited loadImage. Observable.zip combines the three
 * loads and reports the ad visible once each has produced a result. An error from any load, or
 * fewer than three images (including a null adCommon), reports the ad gone with a show error.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

public abstract class AdStyleFeedThreeCreater extends AbsAdImageViewCreater {

    /**
     * Optional tag view, refreshed from the ad only when a subclass has assigned it.
     */
    protected AdTagView mLabel;
    /**
     * Subclasses bind these three image views before loading; they receive imageInfos entries 0, 1
     * and 2 in that order.
     */
    protected ImageView mPic1;
    protected ImageView mPic2;
    protected ImageView mPic3;



    public AdStyleFeedThreeCreater(Context context) {
        super(context);
    }

    @Override
    protected void loadImageView(final AdCommon adCommon, final String goneKey) {
        if (mLabel != null) {
            mLabel.setAdCommon(adCommon).checkLogoAndTag();
        }
        if (mAdTextWithTagView != null && adCommon != null) {
            // Skipped when adCommon is null; the test below then reports the ad as gone.
            mAdTextWithTagView.checkContentAndTag(adCommon.title, adCommon);
        }
        // Extra images past the third are ignored.
        if (adCommon != null && adCommon.imageInfos != null && !adCommon.imageInfos.isEmpty() && adCommon.imageInfos.size() >= 3) {
            MJLogger.d("AdStyleFeedThreeCreater", "imageUrl1:" + (TextUtils.isEmpty(adCommon.imageInfos.get(0).imageUrl) ? "" : adCommon.imageInfos.get(0).imageUrl));
            MJLogger.d("AdStyleFeedThreeCreater", "imageUrl2:" + (TextUtils.isEmpty(adCommon.imageInfos.get(1).imageUrl) ? "" : adCommon.imageInfos.get(1).imageUrl));
            MJLogger.d("AdStyleFeedThreeCreater", "imageUrl3:" + (TextUtils.isEmpty(adCommon.imageInfos.get(2).imageUrl) ? "" : adCommon.imageInfos.get(2).imageUrl));
            // zip calls the combiner once, after each of the three loads has emitted; a load that
            // completes without emitting ends the stream silently, so neither visible nor gone is
            // reported.
            Observable.zip(loadImage(mPic1, adCommon.imageInfos.get(0), adCommon, goneKey), loadImage(mPic2, adCommon.imageInfos.get(1), adCommon, goneKey),
                    loadImage(mPic3, adCommon.imageInfos.get(2), adCommon, goneKey),
                    (s, s2, s3) -> {
                        if (adViewVisiblelistener != null) {
                            adViewVisiblelistener.onAdViewVisible(AdStyleFeedThreeCreater.this);
                        }
                        // The combined value is unused; onNext ignores it.
                        return "";
                    }).subscribe(new DefaultObserver<Object>() {
                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onError(Throwable e) {
                    MJLogger.e("AdStyleFeedThreeCreater", "onError():" + e.getMessage());
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // Null adCommon also lands here and is reported as a show error, unlike the
            // one-picture creator.
            MJLogger.v("AdStyleFeedThreeCreater", " 上文下三图样式广告  ---图片数量少于3---不展示 ");
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
            }
        }
    }

}
