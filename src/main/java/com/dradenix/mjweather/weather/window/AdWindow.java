/*
 * Turns an avatar ad card into a popup bubble view inside a parent ViewGroup and exposes the
 * numbers a caller needs to queue it. setWindowData drives everything: it stores the card, hands
 * it to AvatarCardAdControl, inflates one of three layouts by adStyle, then sets the show type and
 * fills background, button, text, icon and click listener in that order. The layout starts GONE;
 * show, hide and stop only toggle visibility, while attachView moves it between parents. The hand
 * and auto show indexes start at the card's queue start values and change only through their
 * setters and resetShowIndex.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.avatar.AvatarCardAdControl;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.weather.view.PicassoButton;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;

import moji.com.mjweather.R;

public class AdWindow implements IWindow, View.OnClickListener {
    protected AvatarCard mAvatarCard;
    protected RelativeLayout mLayout;
    protected ImageView mImageView;
    protected PicassoButton mButton;
    protected TextView mContent;
    protected PicassoLinearLayout mTextLayout;
    protected TextView mTitle;
    /**
     * initLayout sets AUTO, then setShowType overwrites it from the card.
     */
    protected IWindow.SHOW_TYPE mShowType;
    protected Context mContext;
    protected ViewGroup parent;
    /**
     * Cursor for the manual queue; starts at manualQueueStart, or 0 without a card.
     */
    private long handShowIndex;
    private long autoShowIndex;
    protected AvatarCardAdControl avatarCardAdControl;
    /**
     * Only stored and read through setEnd and getEnd.
     */
    private boolean end;

    public AdWindow(Context context, ViewGroup viewGroup) {
        this(context, viewGroup, null);
    }

    public AdWindow(Context context, ViewGroup viewGroup, AvatarCard avatarCard) {
        parent = viewGroup;
        mContext = context;
        // Created before setWindowData, which passes the card to it.
        avatarCardAdControl = new AvatarCardAdControl(context);
        if (avatarCard != null) {
            setWindowData(avatarCard);
        }
        // Runs after setWindowData so the indexes come from the card's queue start values; without
        // a card both are 0.
        resetShowIndex();
    }

    private void applyWordsBackground() {
        // A remote words image takes precedence over any style background; its request start is
        // reported to statistics only when the card has a position.
        if (mAvatarCard != null && mAvatarCard.wordsImg != null && !TextUtils.isEmpty(mAvatarCard.wordsImg.imageUrl)) {
            if (mAvatarCard.position != null) {
                AdStatistics.getInstance().startRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value, System.currentTimeMillis());
            }
            Picasso.get().load(mAvatarCard.wordsImg.imageUrl).into(mTextLayout);
            return;
        }
        // Style 3 gets the label background with 10/10/15/10 dp padding; every other style gets
        // the plain window background. Either replaces the drawable initLayout set.
        if (mAvatarCard != null && mAvatarCard.adStyle == 3) {
            mTextLayout.setBackgroundResource(R.drawable.big_label_window);
            mTextLayout.setPadding(DeviceTool.dp2px(10), DeviceTool.dp2px(10), DeviceTool.dp2px(15), DeviceTool.dp2px(10));
        } else {
            mTextLayout.setBackgroundResource(R.drawable.big_window);
        }
    }

    private void setIconVisibility(int visibility) {
        mImageView.setVisibility(visibility);
        // Only styles 0 and 1 shift the text block: with the icon shown it gets a 20.5 dp top
        // margin and 30.5 dp top padding, and with it hidden 10 dp padding and no margin.
        if (mAvatarCard!=null && (mAvatarCard.adStyle == 1 || mAvatarCard.adStyle == 0)){
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) mTextLayout.getLayoutParams();
            if (visibility == View.VISIBLE) {
                    mTextLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(30.5f), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
                    textLayoutParams.setMargins(0, DeviceTool.dp2px(20.5f), 0, 0);
            } else {
                    mTextLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(10), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
                    textLayoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        // Already in the target group means nothing to do; a view with another parent is removed
        // first, since Android rejects adding a view that still has a parent.
        if (mLayout.getParent() == null) {
            viewGroup.addView(mLayout);
        } else if(mLayout.getParent() != viewGroup){
            ((ViewGroup)mLayout.getParent()).removeView(mLayout);
            viewGroup.addView(mLayout);
        }
    }

    /**
     * The limit and start getters all return 0 when no card is set.
     */
    public long getAutoLimit() {
        if (mAvatarCard != null) {
            return mAvatarCard.popQueueLimit;
        }
        return 0;
    }

    public long getAutoShowIndex() {
        return autoShowIndex;
    }

    public long getAutoStartIndex() {
        if (mAvatarCard != null) {
            return mAvatarCard.popQueueStart;
        }
        return 0;
    }

    public boolean getEnd() {
        return end;
    }

    public long getHandLimit() {
        if (mAvatarCard != null) {
            return mAvatarCard.manualQueueLimit;
        }
        return 0;
    }

    public long getHandShowIndex() {
        return handShowIndex;
    }

    public long getHandStartIndex() {
        if (mAvatarCard != null) {
            return mAvatarCard.manualQueueStart;
        }
        return 0;
    }

    public long getIntervalTime() {
        if (avatarCardAdControl != null && avatarCardAdControl.getAdInfo() != null) {
            // intervalTime is converted from minutes to milliseconds in long arithmetic; 5 gives
            // 300000.
            return avatarCardAdControl.getAdInfo().intervalTime * 60L * 1000L;
        }
        return 0;
    }

    @Override
    public long getShowTime() {
        // cardShowTime is converted from seconds to milliseconds; 8 gives 8000, and zero or
        // negative gives 0.
        if (mAvatarCard != null && mAvatarCard.cardShowTime > 0) {
            return mAvatarCard.cardShowTime * 1000;
        }
        return 0;
    }

    @Override
    public SHOW_TYPE getShowType() {
        return mShowType;
    }

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    public void hide() {
        mLayout.setVisibility(View.GONE);
    }

    /**
     * Needs a non-null card. Style 2 inflates no icon view and style 3 no button, so those fields
     * are left unassigned; any other value, including 0, uses the style one layout.
     */
    protected void initLayout() {
        switch (mAvatarCard.adStyle) {
            case 1:
                // Inflated without attaching, so the view joins a parent only through attachView.
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_one, parent, false);
                mButton = mLayout.findViewById(R.id.big_window_button);
                mImageView = mLayout.findViewById(R.id.iv_big_window_icon);
                break;
            case 2:
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_two, parent, false);
                mButton = mLayout.findViewById(R.id.big_window_button);
                break;
            case 3:
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_three, parent, false);
                mImageView = mLayout.findViewById(R.id.iv_big_window_icon);
                break;
            default:
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_one, parent, false);
                mButton = mLayout.findViewById(R.id.big_window_button);
                mImageView = mLayout.findViewById(R.id.iv_big_window_icon);
                break;
        }
        mContent = mLayout.findViewById(R.id.big_window_text);
        // The window stays hidden until show is called.
        mLayout.setVisibility(View.GONE);
        mTitle = mLayout.findViewById(R.id.big_window_title);
        mTextLayout = mLayout.findViewById(R.id.ll_big_window_text);
        mTextLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.big_label_window));
        mShowType = IWindow.SHOW_TYPE.AUTO;
    }

    public boolean isBeforeEndTime() {
        if (avatarCardAdControl != null && avatarCardAdControl.getAdInfo() != null) {
            // Date takes endTime as epoch milliseconds.
            Date endDate = new Date(avatarCardAdControl.getAdInfo().endTime);
            Date date = new Date();
            // True when now is at or before the end time; false whenever no ad info is set.
            return !date.after(endDate);
        }
        return false;
    }

    @Override
    public boolean isInPlayList() {
        // Any parent counts, not only the group passed to attachView.
        return mLayout.getParent() != null ? true:false;
    }

    @Override
    public void onClick(View view) {
        if (avatarCardAdControl != null) {
            avatarCardAdControl.setClick(view);
        }
    }

    public void resetShowIndex() {
        if (mAvatarCard != null) {
            handShowIndex = mAvatarCard.manualQueueStart;
            autoShowIndex = mAvatarCard.popQueueStart;
        } else {
            handShowIndex = 0;
            autoShowIndex = 0;
        }
    }

    public void setAutoShowIndex(long autoShowIndex2) {
        autoShowIndex = autoShowIndex2;
    }

    public void setButton() {
        // Does nothing for style 3, which has no button view.
        if (mButton != null) {
            if (mAvatarCard == null || TextUtils.isEmpty(mAvatarCard.buttonContent)) {
                mButton.setVisibility(View.GONE);
                return;
            }
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(mAvatarCard.buttonContent);
            // The colour is tried only for values starting with "#"; parseColor throws on a
            // malformed value, which is logged and leaves the default text colour.
            if (!TextUtils.isEmpty(mAvatarCard.buttonColor) && mAvatarCard.buttonColor.startsWith("#")) {
                try {
                    mButton.setTextColor(Color.parseColor(mAvatarCard.buttonColor));
                } catch (Exception e) {
                    MJLogger.e("AdWindow", e);
                }
            }
            // A remote button image replaces the selector background when a URL is given.
            if (mAvatarCard.buttonImg == null || TextUtils.isEmpty(mAvatarCard.buttonImg.imageUrl)) {
                mButton.setBackgroundResource(R.drawable.big_window_button_selector);
            } else {
                if (mAvatarCard.position != null) {
                    AdStatistics.getInstance().startRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value, System.currentTimeMillis());
                }
                Picasso.get().load(mAvatarCard.buttonImg.imageUrl).into(mButton);
            }
        }
    }

    public void setButtonVisibility(int visibility) {
        // Needs a button view, so it cannot be used with style 3.
        mButton.setVisibility(visibility);
    }

    public void setContent() {
        if (mAvatarCard == null || TextUtils.isEmpty(mAvatarCard.wordsContent)) {
            mContent.setVisibility(View.GONE);
            return;
        }
        mContent.setVisibility(View.VISIBLE);
        mContent.setText(mAvatarCard.wordsContent);
        // Same colour rule as the button: only "#" values are parsed, and parse failures are
        // logged and ignored.
        if (!TextUtils.isEmpty(mAvatarCard.wordsColor) && mAvatarCard.wordsColor.startsWith("#")) {
            try {
                mContent.setTextColor(Color.parseColor(mAvatarCard.wordsColor));
            } catch (Exception e) {
                MJLogger.e("AdWindow", e);
            }
        }
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setHandShowIndex(long handShowIndex2) {
        handShowIndex = handShowIndex2;
    }

    public void setIcon() {
        // mImageView is null for style 2, which takes the else branch.
        if (mImageView != null) {
            if (mAvatarCard != null && mAvatarCard.iconInfo != null && !TextUtils.isEmpty(mAvatarCard.iconInfo.iconUrl)) {
                // Shown before loading so the text layout shifts for the icon while the image is
                // still in flight.
                setIconVisibility(View.VISIBLE);
                if (mAvatarCard.position != null) {
                    AdStatistics.getInstance().startRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value, System.currentTimeMillis());
                }
                // The callback reports either a failed request or the end time of a successful one
                // to statistics.
                Picasso.get().load(mAvatarCard.iconInfo.iconUrl).into(mImageView, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (mAvatarCard != null && mAvatarCard.position != null) {
                            AdStatistics.getInstance().requestCommonAdFail(mAvatarCard.sessionId, mAvatarCard.position.value);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (mAvatarCard.position != null) {
                            AdStatistics.getInstance().endRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value, System.currentTimeMillis());
                        }
                    }
                });
                return;
            }
            // No icon URL hides the icon and, for styles 0 and 1, moves the text back up.
            setIconVisibility(View.GONE);
        } else if (mAvatarCard != null && mAvatarCard.adStyle == 2) {
            // Style 2 has no icon, so its text uses the no-icon padding and zero margins.
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) mTextLayout.getLayoutParams();
            mTextLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(10), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
            textLayoutParams.setMargins(0, 0, 0, 0);
        }
    }

    public void setOnClickListener() {
        // Nothing is clickable without a clickUrl; the button takes precedence, and the whole
        // layout is clickable only when there is no button view, as in style 3.
        if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.clickUrl)) {
            if (mButton != null) {
                mButton.setOnClickListener(this);
            } else if (mLayout != null) {
                mLayout.setOnClickListener(this);
            }
        }
    }

    protected void setShowType() {
        // AUTO when there is no card or the card ejects or carousels; MANUAL otherwise.
        if (mAvatarCard == null || mAvatarCard.isEject || mAvatarCard.isCarousel) {
            mShowType = IWindow.SHOW_TYPE.AUTO;
        } else {
            mShowType = IWindow.SHOW_TYPE.MANUAL;
        }
    }

    public void setWindowData(AvatarCard avatarCard) {
        mAvatarCard = avatarCard;
        avatarCardAdControl.setAdInfo(avatarCard);
        // initLayout must run before the steps below, since they all write to the views it
        // creates.
        initLayout();
        // Must follow initLayout, which resets the show type to AUTO.
        setShowType();
        applyWordsBackground();
        setButton();
        setContent();
        setIcon();
        setOnClickListener();
    }

    @Override
    public void show() {
        mLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void show(boolean isManulShow, boolean needAnimation) {
        // Both flags are ignored; the window is shown and the impression is recorded through the
        // ad control.
        show();
        if (avatarCardAdControl != null) {
            avatarCardAdControl.recordShow();
        }
    }

    @Override
    public void stop() {
        // Same effect as hide: the layout stays attached but turns GONE.
        mLayout.setVisibility(View.GONE);
    }
}
