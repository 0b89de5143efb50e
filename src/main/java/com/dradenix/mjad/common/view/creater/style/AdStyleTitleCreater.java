/*
 * Builds a title ad with a round icon on the left or right. createView only calls fillData and
 * returns null. setViewData does the real work: it picks a layout by iconPosition, binds it, runs
 * the base setViewData, pads the close button and loads the icon. loadImageView hides the ad when
 * data or network is missing. Otherwise it sizes the title, starts a Picasso load and reports the
 * ad visible at once; a later load error reports it gone.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.MarqueeTextView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 创建标题广告(左,右)
 */

public class AdStyleTitleCreater extends AbsAdImageViewCreater {


    public AdStyleTitleCreater(Context context) {
        super(context);
    }

    /**
     * Null unless the bound title view is a MarqueeTextView, which the scroll sizing in
     * adjustTitleLayout depends on.
     */
    public MarqueeTextView getMarqueeTextView() {
        return mAdTitle != null && mAdTitle instanceof MarqueeTextView ? (MarqueeTextView) mAdTitle : null;
    }

    @Override
    public View createView(AdCommon adCommon, String lockKey) {
        fillData(adCommon, lockKey);
        // The view is built in setViewData and kept in mView; nothing is returned from here.
        return null;
    }

    @Override
    public void setViewData(AdCommon adCommon, String lockKey) {
        if (adCommon != null) {
            MJLogger.d("live_index_title", adCommon.toString());
            MJLogger.d("live_index_title", "-----------------------------------------");
        }
        // iconPosition 2 selects the right-icon layout. The value 1, any other value or a null ad
        // all use the left layout.
        if (adCommon != null && adCommon.iconPosition == 1) {
            mView = getView(R.layout.moji_ad_style_title_left);
        } else if (adCommon != null && adCommon.iconPosition == 2) {
            mView = getView(R.layout.moji_ad_style_title_right);
        } else {
            mView = getView(R.layout.moji_ad_style_title_left);
        }
        setUpView(mView);
        // The base setViewData runs only after setUpView, so it works on the fields of the newly
        // inflated layout.
        super.setViewData(adCommon, lockKey);
        AdUtil.editCloseBtnPadding(adCommon, this.mAdClose);
        loadImageView(adCommon, lockKey);
    }

    @Override
    protected void setUpView(View view) {
        mAdTagView = view.findViewById(R.id.ad_tag_view);
        mAdTagView.setDefaultLogoStyle(2);
        mAdImage = view.findViewById(R.id.ad_round_iv);
        mAdTitle = view.findViewById(R.id.tv_ad_title);
        mAdClose = view.findViewById(R.id.iv_ad_close);
    }

    @Override
    protected void loadImageView(AdCommon adCommon, final String lockKey) {
        // A missing image view, ad, icon info or icon URL hides the ad with GONE_WITH_NORMAL
        // before any layout change.
        if (mAdImage == null || adCommon == null || adCommon.iconInfo == null || TextUtils.isEmpty(adCommon.iconInfo.iconUrl)) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener
                        .onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, lockKey);
            }
            return;
        }
        final AdIconInfo iconInfo = adCommon.iconInfo;
        // With no network connection the ad is hidden and no image request is made.
        if (!DeviceTool.isConnected()) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener
                        .onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, lockKey);
            }
            return;
        }
        // The title is sized before the image request starts, and only once the icon URL and
        // network checks have passed.
        adjustTitleLayout(adCommon);
        // Success needs no action because visible is reported right after the request. Only a
        // failed load sends GONE_WITH_NORMAL.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener
                            .onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, lockKey);
                }
            }
        };
        Picasso.get()
                .load(iconInfo.iconUrl)
                .into(mAdImage, callback);
        // Visible is reported as soon as the load is queued, so a later onError can still follow
        // it with a gone report.
        if (adViewVisiblelistener != null) {
            adViewVisiblelistener.onAdViewVisible(this);
        }
    }

    /**
     * Sizes the title for the chosen layout: RelativeLayout params for iconPosition 1 and
     * LinearLayout params for 2. Other positions leave the title untouched. The non-rolling
     * branches read common.title, so it must be non-null there.
     */
    private void adjustTitleLayout(AdCommon common) {
        if (getMarqueeTextView() == null)
            return;
        final MarqueeTextView textView = getMarqueeTextView();
        if (common.iconPosition == 1) {
            if (common.isRoll) {
                RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // Width is the scrolling length plus 10dp, capped at 100dp. At density 3, a 200px
                // text gives 230px and is kept, while a 400px text gives 430px and is capped at
                // 300px.
                int len = textView.calculateScrollingLen() + DeviceTool.dp2px(10);
                if (len > DeviceTool.dp2px(100)) {
                    len = DeviceTool.dp2px(100);
                }
                textParam.width = len;
                textView.setLayoutParams(textParam);
                // Scroll duration is 20 times the width in pixels: a capped 300px width gives
                // 6000.
                int rndDuration = len * 20;
                textView.setRndDuration(rndDuration);
                // Scrolling starts 1000 ms later on the main thread, after the new width has been
                // applied.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    textView.startScroll();
                }, 1000);

            } else {
                // A non-rolling title stops any running scroll and wraps its width. Titles over 8
                // characters are cut to 7 plus "...".
                if (!textView.isPaused()) {
                    textView.stopScroll();
                }
                RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                textParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(textParam);
                CharSequence charSequence = common.title.length() > 8 ? common.title.subSequence(0, 7) + "..."
                        : common.title;
                textView.setText(charSequence);
            }
        } else if (common.iconPosition == 2) {
            // Same steps as the left branch, but the cast to LinearLayout params matches the right
            // layout's title parent.
            if (common.isRoll) {
                LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textView.getLayoutParams();
                int len = textView.calculateScrollingLen() + DeviceTool.dp2px(10);
                if (len > DeviceTool.dp2px(100)) {
                    len = DeviceTool.dp2px(100);
                }
                textParam.width = len;
                textView.setLayoutParams(textParam);
                int rndDuration = len * 20;
                textView.setRndDuration(rndDuration);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    textView.startScroll();
                }, 1000);
            } else {
                if (!textView.isPaused()) {
                    textView.stopScroll();
                }
                LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textView.getLayoutParams();
                textParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(textParam);
                CharSequence charSequence = common.title.length() > 8 ? common.title.subSequence(0, 7) + "..."
                        : common.title;
                textView.setText(charSequence);
            }
        }
    }
}
