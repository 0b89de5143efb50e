/*
 * Builds a city-page image ad with a resize height taken from a dimension or from the ad. fillData
 * is overridden so that, when the ad view already sits in a visible parent, the parent fades out
 * first. The new data is applied only after the fade ends, and the parent is hidden then.
 * createView sets the height fields, binds the views, fills them and then adjusts the close button
 * padding.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;

public class AdStyleCityThreeCreater extends AbsAdImageViewCreater {

    public AdStyleCityThreeCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdImage = view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = view.findViewById(R.id.rl_moji_ad_pic);
        mAdContent = view.findViewById(R.id.tv_moji_ad_content);
        mAdClose = view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = view.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color, 16);
    }

    @Override
    public View createView(AdCommon pAd, String positionId) {
        mView = getView(R.layout.moji_city_ad_style_three);
        isReSizeHeight = true;
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        // A positive ad viewHeight is halved and then converted from dp. For example, 120 gives
        // dp2px(60f). Otherwise the dimension value is used.
        if (pAd.viewHeight > 0 ){
            viewHeight = DeviceTool.dp2px(pAd.viewHeight / 2F);
        }
        setUpView(mView);
        fillData(pAd, positionId);

        AdUtil.editCloseBtnPadding(pAd, mAdClose);
        return mView;
    }

    @Override
    public void fillData(AdCommon ad, final String cityId) {

        //因为切换的原因,在上次的广告隐藏动画后,再重新设置广告数据
        ViewParent viewParent = mView.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup){
            final ViewGroup parent = (ViewGroup) viewParent;
            // The fade runs only when a parent ViewGroup exists and is visible. If there is no
            // parent, or the parent is invisible or gone, the data is filled at once.
            if (parent.getVisibility() == View.VISIBLE){
                Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                mAlphaAnimation.setDuration(300L);
                // fillAfter keeps the parent fully transparent after the 300ms fade, so it does
                // not flash back before being hidden.
                mAlphaAnimation.setFillAfter(true);
                mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The parent is left GONE after the fill; this method does not make it
                        // visible again.
                        parent.setVisibility(View.GONE);
                        AdStyleCityThreeCreater.super.fillData(ad, cityId);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                parent.startAnimation(mAlphaAnimation);
                // This return stops the immediate fill below, so the data is applied once, only
                // when the animation ends.
                return;
            }
        }
        super.fillData(ad, cityId);
    }
}
