/*
 * Builds a text-only ad row from the moji_ad_style_seven layout. createView inflates the layout,
 * binds the background, title and tag views in setUpView, runs the inherited fillData, and then
 * adjusts the close button padding. setGifIconView reports the ad as gone or visible to the
 * listener. It shows the title either as a scrolling marquee or as shortened static text, and
 * aligns the tag view to match. setViewData only passes the ad data on to the tag view.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * 创建icon
 */
public class AdStyleSevenCreater extends AbsAdIconViewCreater {

    public AdStyleSevenCreater(Context context) {
        super(context);
    }

    /**
     * Returns null unless the title view exists and is a TextView, so callers get null before
     * setUpView has run or when the layout lacks that view.
     */
    public TextView getMarqueeTextView() {
        return mAdTitle != null && mAdTitle instanceof TextView ? mAdTitle : null;
    }

    @Override
    protected void setUpView(View view) {
        mRlMojiAdBg = view.findViewById(R.id.rl_moji_ad);
        mAdTitle = view.findViewById(R.id.tv_moji_ad_content);
        mAdTagView = view.findViewById(R.id.adTextWithTagView);
        mAdTagView.setDefaultLogoStyle(2);
    }

    @Override
    public void setGifIconView(final AdCommon adCommon, final String lockKey) {
        // A null ad or an empty title hides the row with GONE_WITH_NORMAL and leaves every view
        // untouched.
        if (adCommon == null || TextUtils.isEmpty(adCommon.title)) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener
                        .onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, lockKey);
            }
            MJLogger.d("ad_short_view", "adCommon数据为空");
            return;
        }

        // Visible is reported before the title view is checked, so the listener hears "visible"
        // even if the method returns on the next check.
        if (adViewVisiblelistener != null)
            adViewVisiblelistener.onAdViewVisible(this);

        if (getMarqueeTextView() == null)
            return;

        TextView textView = getMarqueeTextView();

        // Text scrolls only when isRoll is set and the title has at least 8 characters. A
        // 7-character rolling title falls to the static branch.
        if (adCommon.isRoll && adCommon.title.length() >= 8) {

            textView.setText(adCommon.title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textParam.width = (int) DeviceTool.getDeminVal(R.dimen.x120);
            textView.setLayoutParams(textParam);
            // Selecting the TextView is what lets an Android marquee run, and this rolling branch
            // keeps the full, untruncated title.
            textView.setSelected(true);
            LinearLayout.LayoutParams adParam = (LinearLayout.LayoutParams) mAdTagView.getLayoutParams();
            adParam.gravity = (Gravity.CENTER);
            mAdTagView.setLayoutParams(adParam);
        } else {
            // Titles longer than 8 characters keep their first 7 and gain "...": a 10-character
            // title shows 7 characters plus "...", while an 8-character title is shown whole.
            CharSequence charSequence = adCommon.title.length() > 8 ? adCommon.title.subSequence(0, 7) + "..."
                    : adCommon.title;
            textView.setText(charSequence);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textParam.width = (int) DeviceTool.getDeminVal(R.dimen.x120);
            textView.setLayoutParams(textParam);
            // Clearing the selection stops any marquee left over from an earlier rolling bind of
            // the same view.
            textView.setSelected(false);
            LinearLayout.LayoutParams adParam = (LinearLayout.LayoutParams) mAdTagView.getLayoutParams();
            // Static text pins the tag view left and vertically centred, where the rolling branch
            // centres it on both axes.
            adParam.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mAdTagView.setLayoutParams(adParam);
        }
    }

    @Override
    public void setViewData(AdCommon adCommon, String lockKey) {
        // Hands the ad to the tag view, which then decides its logo and tag. The call is skipped
        // when no tag view has been bound.
        if (mAdTagView != null) {
            mAdTagView.setAdCommon(adCommon).checkLogoAndTag();
        }
    }

    @Override
    public View createView(AdCommon adCommon, String lockKey) {
        // The steps run in order: inflate into mView, bind the fields from it, fill them, then pad
        // the close button. Filling before setUpView would act on unbound fields.
        mView = getView(R.layout.moji_ad_style_seven);
        setUpView(mView);
        fillData(adCommon, lockKey);
        AdUtil.editCloseBtnPadding(adCommon, this.mAdClose);
        return mView;
    }
}
