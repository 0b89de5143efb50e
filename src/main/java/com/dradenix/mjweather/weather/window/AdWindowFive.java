/*
 * Builds the style-five ad window, which shows a clickable banner image, text and an optional
 * action button for an AvatarCard. setWindowData sets the card, passes it to avatarCardAdControl,
 * inflates the layout with initLayout and then fills the views from the card in a fixed order. The
 * button background comes from the card's color, the card's button image or a default selector, in
 * that order of preference. Clicks on the banner reach AdWindowNative.onClick, which hands them to
 * the ad control. The banner also serves as the transition view.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class AdWindowFive extends AdWindowNative {

    /**
     * Picasso loads the card's icon URL into this view, and getTransView returns it; it stays null
     * until initLayout runs.
     */
    protected PicassoLinearLayout mBanner;

    public AdWindowFive(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public AdWindowFive(Context context, ViewGroup parent, AvatarCard cardBean) {
        super(context, parent, cardBean);
    }

    @Override
    public View getTransView() {
        return mBanner;
    }

    @Override
    protected void initLayout() {
        // attachToRoot is false, so parent only supplies layout params; the window adds nothing to
        // the hierarchy here.
        mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_five, parent, false);
        mButton = mLayout.findViewById(R.id.big_window_button);
        mBanner = mLayout.findViewById(R.id.ll_ad_banner);
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified super call so the anonymous listener reaches AdWindowNative.onClick,
                // which forwards the click and this window to avatarCardAdControl.
                AdWindowFive.super.onClick(v);
            }
        });
        mContent = mLayout.findViewById(R.id.big_window_text);
        // Starts hidden; showing is left to the base class's show flow with the AUTO show type set
        // below.
        mLayout.setVisibility(View.GONE);
        mTextLayout = mLayout.findViewById(R.id.ll_big_window_text);
        mShowType = IWindow.SHOW_TYPE.AUTO;
    }


    @Override
    public void setButton() {
        if (mButton != null) {
            // A missing card or empty buttonContent hides the button, and no styling is attempted.
            if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.buttonContent)) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setText(mAvatarCard.buttonContent);

                boolean colorApplied = false;
                // Only '#'-prefixed strings are parsed; Color.parseColor throws on a bad format,
                // the catch logs it, and colorApplied stays false so the default selector can
                // apply.
                if (!TextUtils.isEmpty(mAvatarCard.buttonColor) && mAvatarCard.buttonColor.startsWith("#")) {
                    try {
                        MJLogger.d("tonglei", "setButton: " + mAvatarCard.buttonColor);
                        int baseColor = Color.parseColor(mAvatarCard.buttonColor);
                        //GradientDrawable为shape

                        GradientDrawable defaultDrawable = new GradientDrawable();
                        defaultDrawable.setColor(baseColor);
                        //设置圆角
                        defaultDrawable.setCornerRadius(DeviceTool.dp2px(4));

                        GradientDrawable pressedDrawable = new GradientDrawable();
                        // Pressed shade is each RGB channel minus 50, floored at 0, fully opaque;
                        // e.g. #3399FF (51,153,255) gives (1,103,205), and #2040FF gives
                        // (0,14,205).
                        pressedDrawable.setColor(Color.argb(255, //默认色值透明度为255，最大值
                                ((Color.red(baseColor) - 50) > 0 ? (Color.red(baseColor) - 50) : 0), //R 值
                                ((Color.green(baseColor) - 50) > 0 ? (Color.green(baseColor) - 50) : 0), //G 值
                                ((Color.blue(baseColor) - 50) > 0 ? (Color.blue(baseColor) - 50) : 0))); //B 值

                        pressedDrawable.setCornerRadius(DeviceTool.dp2px(4));
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        // The pressed state is added first because StateListDrawable uses the
                        // first matching entry, and the empty state set matches every state.
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                        stateListDrawable.addState(new int[]{}, defaultDrawable);

                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setter.
                        if (Build.VERSION.SDK_INT < 16) {

                            mButton.setBackgroundDrawable(stateListDrawable);
                        } else {
                            mButton.setBackground(stateListDrawable);
                        }
                        colorApplied = true;

                    } catch (Exception e) {
                        MJLogger.e("AdWindowFive", e);
                    }
                }

                // Runs after the color block; a button image replaces the background set from
                // buttonColor, and the default selector is used only when no color was applied.
                if (mAvatarCard.buttonImg != null && !TextUtils.isEmpty(mAvatarCard.buttonImg.imageUrl)) {
                    Picasso.get().load(mAvatarCard.buttonImg.imageUrl).into(mButton);
                } else if (!colorApplied) {
                    mButton.setBackgroundResource(R.drawable.big_window_button_selector);
                }


            } else {
                mButton.setVisibility(View.GONE);
            }
        }


    }


    @Override
    public void setWindowData(AvatarCard cardBean) {
        // initLayout must run before setButton, setContent and loadBanner because they read the
        // views it finds; setOnClickListener runs last, once the views exist.
        mAvatarCard = cardBean;
        avatarCardAdControl.setAdInfo(cardBean);
        initLayout();
        setShowType();
        setButton();
        setContent();
        loadBanner();
        setOnClickListener();
    }

    private void loadBanner() {
        // Without an icon URL, no image is loaded, and the banner keeps whatever the layout gives
        // it.
        if (mAvatarCard != null && mAvatarCard.iconInfo != null && !TextUtils.isEmpty(mAvatarCard.iconInfo.iconUrl)) {
            Picasso.get().load(mAvatarCard.iconInfo.iconUrl).into(mBanner);
        }
    }
}
