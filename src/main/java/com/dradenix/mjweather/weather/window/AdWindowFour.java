/*
 * Builds the style-four ad window, which shows a banner image, text and an optional action button
 * for an AvatarCard. It extends AdWindow directly, so unlike the native windows it adds no banner
 * click listener and no transition view. setWindowData sets the card, hands it to
 * avatarCardAdControl, inflates the layout, then applies the show type, button, content, banner
 * image and click listeners in that order. The button gets a rounded two-state background built
 * from the card's color.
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

public class AdWindowFour extends AdWindow {

    /**
     * Target for the Picasso icon load; it gets no click listener in this class.
     */
    protected PicassoLinearLayout mBanner;

    public AdWindowFour(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public AdWindowFour(Context context, ViewGroup parent, AvatarCard cardBean) {
        super(context, parent, cardBean);
    }

    @Override
    protected void initLayout() {
        // Inflated with attachToRoot false, so parent only provides layout params.
        mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_four, parent, false);
        mButton = mLayout.findViewById(R.id.big_window_button);
        mBanner=mLayout.findViewById(R.id.ll_ad_banner);
        mContent = mLayout.findViewById(R.id.big_window_text);
        // Hidden until the base class shows it, using the AUTO show type set below.
        mLayout.setVisibility(View.GONE);
        mTextLayout = mLayout.findViewById(R.id.ll_big_window_text);
        mShowType = IWindow.SHOW_TYPE.AUTO;
    }


    @Override
    public void setButton() {
        if (mButton != null) {
            // The button is shown only when a card exists and has non-empty buttonContent.
            if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.buttonContent)) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setText(mAvatarCard.buttonContent);

                // There is no fallback background: an absent, unprefixed or unparsable color keeps
                // the layout's own background, and a parse failure is only logged.
                if (!TextUtils.isEmpty(mAvatarCard.buttonColor) && mAvatarCard.buttonColor.startsWith("#")) {
                    try {
                        MJLogger.d("tonglei", "setButton: "+mAvatarCard.buttonColor);
                        int baseColor = Color.parseColor(mAvatarCard.buttonColor);
                        //GradientDrawable为shape

                        GradientDrawable defaultDrawable = new GradientDrawable();
                        defaultDrawable.setColor(baseColor);
                        //设置圆角
                        defaultDrawable.setCornerRadius(DeviceTool.dp2px(4));

                        GradientDrawable pressedDrawable = new GradientDrawable();
                        // Pressed color subtracts 50 from each RGB channel with a floor of 0,
                        // fully opaque; e.g. (120,40,200) becomes (70,0,150).
                        pressedDrawable.setColor(Color.argb(255, //默认色值透明度为255，最大值
                                ((Color.red(baseColor) - 50) > 0 ? (Color.red(baseColor) - 50) : 0), //R 值
                                ((Color.green(baseColor) - 50) > 0 ? (Color.green(baseColor) - 50) : 0), //G 值
                                ((Color.blue(baseColor) - 50) > 0 ? (Color.blue(baseColor) - 50) : 0))); //B 值

                        pressedDrawable.setCornerRadius(DeviceTool.dp2px(4));
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        // Order matters: the empty state set matches everything, so it must come
                        // after the pressed entry.
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                        stateListDrawable.addState(new int[]{}, defaultDrawable);

                        // setBackground is only available from API 16.
                        if (Build.VERSION.SDK_INT < 16) {

                            mButton.setBackgroundDrawable(stateListDrawable);
                        } else {
                            mButton.setBackground(stateListDrawable);
                        }

                    } catch (Exception e) {
                        MJLogger.e("AdWindowFour", e);
                    }
                }

            } else {
                mButton.setVisibility(View.GONE);
            }
        }


    }


    @Override
    public void setWindowData(AvatarCard cardBean) {
        // The card and ad info are set first; initLayout must come before the setters that read
        // its views.
        mAvatarCard = cardBean;
        avatarCardAdControl.setAdInfo(cardBean);
        initLayout();
        setShowType();
        setButton();
        setContent();
        loadBanner();
        setOnClickListener();
    }

    private void loadBanner(){
        // Skips loading when any part of the icon chain is null or the URL is empty.
        if (mAvatarCard!=null&&mAvatarCard.iconInfo!=null&&!TextUtils.isEmpty(mAvatarCard.iconInfo.iconUrl)){
            Picasso.get().load(mAvatarCard.iconInfo.iconUrl).into(mBanner);
        }
    }
}
