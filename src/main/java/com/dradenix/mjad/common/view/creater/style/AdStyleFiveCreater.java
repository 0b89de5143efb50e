/*
 * Builds an image ad with a close button. createView inflates the style-five layout and computes
 * the view width. It then binds the background, image, close, mask and text-with-tag views, fills
 * them through the inherited fillData and adjusts the close button's padding for the ad. For ads
 * at POS_BELOW_CITY_SELECTION whose parent is a visible ViewGroup, fillData first fades that
 * parent out over 300 ms and sets it GONE, and only then fills the data. Every other case fills at
 * once.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 图片(带关闭)
 */

public class AdStyleFiveCreater extends AbsAdImageViewCreater {
    public AdStyleFiveCreater(Context context) {
        super(context);
    }

    @Override
    protected void onConfigChangedResetSize() {
        // Screen width minus the _5dp margin on each side. With a 1080 px screen and a 15 px
        // margin this gives 1080 - 30 = 1050.
        viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._5dp) * 2);
    }

    @Override
    protected void setUpView(View view) {
        mRlMojiAdBg = (RelativeLayout) view.findViewById(R.id.rl_moji_ad);
        mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
        // Logo style 2 and white content text at size 16 are set once here. This style binds no
        // separate content TextView or content background.
        mAdTextWithTagView.setDefaultLogoStyle(2).setContentTextColorAndSize(R.color.white, 16);
    }

    @Override
    public View createView(AdCommon ad, String streetId) {
        mView = getView(R.layout.moji_ad_style_five);
        // The width is computed before setUpView and fillData so filling sees the current screen
        // size. Close padding is adjusted only after the fill.
        onConfigChangedResetSize();
        setUpView(mView);
        fillData(ad, streetId);
        AdUtil.editCloseBtnPadding(ad, mAdClose);
        return mView;
    }

    @Override
    public void fillData(AdCommon ad, String streetId) {
        // Only this position gets the fade. A parent that is missing, is not a ViewGroup, or is
        // not visible leads to an immediate fill.
        if (ad != null && ad.position == MojiAdPosition.POS_BELOW_CITY_SELECTION) {
            final ViewParent parent = mView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) parent;
                if (vp.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(300);
                    // fillAfter holds the parent at zero alpha once the animation ends.
                    // onAnimationEnd then sets the parent GONE and runs the superclass fill, so in
                    // this branch the data is filled asynchronously.
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((ViewGroup) parent).setVisibility(View.GONE);
                            // A qualified super is needed here; inside the anonymous listener, a
                            // plain super would refer to the listener's own superclass.
                            AdStyleFiveCreater.super.fillData(ad, streetId);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    vp.startAnimation(alphaAnimation);
                } else {
                    super.fillData(ad, streetId);
                }
            } else {
                super.fillData(ad, streetId);
            }
        } else {
            super.fillData(ad, streetId);
        }
    }
}
