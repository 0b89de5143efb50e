/*
 * Builds an image ad with a title. createView inflates the style-four layout and computes the view
 * width. It then binds the background, image, content text, close, content background, mask and
 * text-with-tag views, fills them through the inherited fillData and adjusts the close button's
 * padding for the ad. For ads at POS_BELOW_CITY_SELECTION whose parent is a visible ViewGroup,
 * fillData fades that parent out over 300 ms and sets it GONE before filling. Every other case
 * fills at once.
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
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 图片(带标题)
 */

public class AdStyleFourCreater extends AbsAdImageViewCreater {
    public AdStyleFourCreater(Context context) {
        super(context);
    }

    @Override
    protected void onConfigChangedResetSize() {
        // Screen width minus the _5dp margin on each side. For example, 1080 px and a 15 px margin
        // give 1050.
        viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._5dp) * 2);
    }

    @Override
    protected void setUpView(View view) {
        mRlMojiAdBg = (RelativeLayout) view.findViewById(R.id.rl_moji_ad);
        mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        // Unlike the style-five creator, this one also binds the content TextView and its
        // background container for the inherited fill to use.
        mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        mRlContentBg = (RelativeLayout) view.findViewById(R.id.rl_content_bg);
        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
        // Logo style 2 and white content text at size 16 are applied once when the views are
        // bound.
        mAdTextWithTagView.setDefaultLogoStyle(2).setContentTextColorAndSize(R.color.white, 16);
    }

    @Override
    public View createView(AdCommon ad, String streetId) {
        mView = getView(R.layout.moji_ad_style_four);
        // The width must be set before setUpView and fillData so the fill uses it. The
        // close-button padding is adjusted only after the fill.
        onConfigChangedResetSize();
        setUpView(mView);
        fillData(ad, streetId);
        AdUtil.editCloseBtnPadding(ad, mAdClose);
        return mView;
    }

    @Override
    public void fillData(AdCommon ad, String streetId) {
        // The fade applies only at this position and only when the current parent is a visible
        // ViewGroup. A missing, non-ViewGroup or hidden parent fills immediately.
        if (ad != null && ad.position == MojiAdPosition.POS_BELOW_CITY_SELECTION) {
            final ViewParent parent = mView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) parent;
                if (vp.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(300);
                    // fillAfter keeps the parent at zero alpha after the 300 ms fade.
                    // onAnimationEnd then hides it and runs the superclass fill, so in this branch
                    // filling happens later, not during this call.
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((ViewGroup) parent).setVisibility(View.GONE);
                            // A qualified super is required because a plain super inside the
                            // anonymous listener refers to the listener's own superclass.
                            AdStyleFourCreater.super.fillData(ad, streetId);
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
