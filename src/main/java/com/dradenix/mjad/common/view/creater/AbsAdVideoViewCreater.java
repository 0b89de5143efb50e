/*
 * Adds a video player to the styled ad base. fillData first runs the base binding, then
 * fillVideoData checks that the ad is a video, sizes the player from the video's aspect ratio and
 * a margin chosen by position, styles it by position and reports visibility. A close from the
 * player comes back through onVideoCloseClick into the inherited checkVIP. closeAdPosition
 * releases the video before the base close steps run. The reset-intent params and visibility
 * listener set here are also forwarded to the player.
 */
package com.dradenix.mjad.common.view.creater;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.base.view.videoview.AdVideoView;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.tool.DeviceTool;

public abstract class AbsAdVideoViewCreater extends AbsAdStyleViewCreater implements AdVideoView.AdVideoCloseCallBack {
    protected AdVideoView mAdVideoView;
    protected ImageView v_bg;
    /**
     * Separate from the base class's mAdCommon: fillVideoData sets this one and onVideoCloseClick
     * reads it, while the base methods use the copy set in setViewData.
     */
    protected AdCommon mAdCommon;

    public AbsAdVideoViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void closeAdPosition(AdCommon responseData, String parentId) {
        // The player is released before the listeners run, so closing from the mask or directly
        // both stop playback.
        if (mAdVideoView != null) {
            mAdVideoView.releaseVideo();
        }
        super.closeAdPosition(responseData, parentId);
    }

    @Override
    public void onVideoCloseClick(String adParentID) {
        // A close before fillVideoData has run is ignored.
        if (mAdCommon == null) {
            return;
        }
        checkVIP(mAdCommon, adParentID);

    }

    @Override
    public void fillData(AdCommon responseData, String parentId) {
        // Base binding runs first so the close button, mask and text are set; fillVideoData may
        // still report the ad gone afterwards.
        super.fillData(responseData, parentId);
        fillVideoData(responseData, parentId);
    }

    protected void fillVideoData(final AdCommon responseData, final String parentId) {
        // Stored before the checks, so a rejected ad still replaces the previous one for
        // onVideoCloseClick.
        mAdCommon = responseData;
        // 仅视频类型(videoType 1, adStyle 8)且有视频信息时展示
        if (mAdVideoView == null || responseData == null || responseData.videoType != 1 || responseData.adStyle != 8 || responseData.videoInfo == null) {
            // Any failed check, including a missing player, is reported as a normal gone and not
            // as a show error.
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, parentId);
            }
            return;
        }
        mAdVideoView.setVideoCloseCallBack(this);
        // Float division of the video size, e.g. 720 over 1280 gives 0.5625. A width of 0 yields
        // Infinity or NaN, which is reset to 0 so the height becomes 0 and the show-error path
        // below is taken.
        float heightRatio = (float) responseData.videoInfo.height / responseData.videoInfo.width;
        if (Float.isNaN(heightRatio) || Float.isInfinite(heightRatio)) {
            heightRatio = 0;
        }
        // Default size is the screen width less _10dp on each side. If _10dp were 30px on a 1080px
        // screen, width would be 1020 and height 1020 times 0.5625, truncated to 573.
        float width = DeviceTool.getScreenWidth() - 2 * getDeminVal(R.dimen._10dp);
        int margin = (int) getDeminVal(R.dimen._10dp);
        float height = width * heightRatio;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        // Takes the default height; the position branches below resize layoutParams but leave this
        // value.
        mResizeHeight = (int) height;

        if (width <= 0 || height <= 0) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, parentId);
            }
            return;
        }

        // Each branch may replace width, height, layoutParams and margin; branches that set none
        // keep the default _10dp sizing.
        switch (responseData.position) {
            case POS_FEED_STREAM_INFORMATION:
            case POS_FEED_STREAM_DETAILS:
            case POS_FEED_TOP_BANNER:
                mAdVideoView.setBackgroundColor(Color.WHITE);
                mAdVideoView.setChannelUI();
                break;
            case POS_TIME_SCENE_BANNER_BOTTOM:
            case POS_TIME_VIEW_COMMENTS_LIST:
            case POS_THEMATIC_COMMENT_BANNER:
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                mAdVideoView.setBackgroundColor(Color.WHITE);
                mAdVideoView.setChannelUI();
                // v_bg is used without a null check, so subclasses serving these positions must
                // set it.
                v_bg.setVisibility(View.VISIBLE);
                mAdVideoView.setLineGone();
                float margin_left = getDeminVal(R.dimen.moji_article_ad_margin_left);
                // The scene banner uses the article margin on each side. The other three also pad
                // the player by _5dp and subtract that padding from both sides of the width.
                if (responseData.position == MojiAdPosition.POS_TIME_SCENE_BANNER_BOTTOM) {
                    margin_left = getDeminVal(R.dimen.moji_article_ad_margin_left);
                    width = DeviceTool.getScreenWidth() - 2 * margin_left;
                    mAdVideoView.setLineGone();
                } else {
                    margin = (int) getDeminVal(R.dimen._5dp);
                    mAdVideoView.setPadding(margin, margin, margin, margin);
                    width = DeviceTool.getScreenWidth() - 2 * (getDeminVal(R.dimen._5dp) + margin_left);

                }
                // In both sub-cases the outer margin ends as the article margin, replacing the
                // _5dp value set above.
                margin = (int) (margin_left);
                height = width * heightRatio;
                layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
                break;
            case POS_FEED_ARTICLE_STREAM:
                margin_left = getDeminVal(R.dimen._15dp);
                width = DeviceTool.getScreenWidth() - 2 * margin_left;
                height = width * heightRatio;
                layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
                margin = (int) (margin_left);
                mAdVideoView.setBackgroundColor(Color.WHITE);
                mAdVideoView.setChannelUI();
                mAdVideoView.setShowBottomLine("#0d000000");
                break;
            case POS_LOWER_DAILY_DETAILS:
                mAdVideoView.setBackgroundResource(R.drawable.daily_detail_item_bg);
                break;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                mAdVideoView.setBackgroundColor(getColorById(R.color.black_10p));
                break;
            case POS_INDEX_ARTICLE_RECOMMENDATION:
                mAdVideoView.setBackgroundColor(getColorById(R.color.black_20p));
                mAdVideoView.setShowBottomLine();
                mAdVideoView.setBackgroundColor(getColorById(R.color.black_10p));
                break;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                mAdVideoView.setBackgroundColor(getColorById(R.color.black_20p));
                width = DeviceTool.getScreenWidth() - 2 * getDeminVal(R.dimen._5dp);
                height = width * heightRatio;
                layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
                margin = (int) (getDeminVal(R.dimen._5dp));
                break;
            default:
                mAdVideoView.setBackgroundColor(getColorById(R.color.black_20p));
        }

        // Layout and data are applied only after sizing; visibility is reported last, with this
        // creator as the argument.
        mAdVideoView.setMargin(margin, margin);
        mAdVideoView.setVideoLayoutParams(layoutParams);
        mAdVideoView.setData(responseData, parentId);
        mAdVideoView.setIResetIntentParams(iResetIntentParams);
        if (adViewVisiblelistener != null) {
            adViewVisiblelistener.onAdViewVisible(this);
        }
    }

    @Override
    public void setIResetIntentParams(IResetIntentParams resetIntentParams) {
        // Also passed to the player when it exists; fillVideoData sends the stored params to the
        // player again on every bind.
        super.setIResetIntentParams(resetIntentParams);
        if (mAdVideoView != null) {
            mAdVideoView.setIResetIntentParams(resetIntentParams);
        }
    }

    @Override
    public void setOnAdViewVisiblelistener(AdViewShownListener adViewVisiblelistener) {
        // In this class only this method hands the listener to the player, so the player gets it
        // only if mAdVideoView exists when this is called.
        super.setOnAdViewVisiblelistener(adViewVisiblelistener);
        if (mAdVideoView != null) {
            mAdVideoView.setOnAdViewVisiblelistener(adViewVisiblelistener);
        }
    }
}
