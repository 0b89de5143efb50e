package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

/**
 * Single-image ad (style 5) of the feed channel lists, laid out like the feed-stream style, with a
 * line above it unless the list draws its own.
 */
public class AdStyleFeedChannelOneCreater extends AdStyleFeedStreamOneCreater {
    private final boolean showTopline;

    public AdStyleFeedChannelOneCreater(Context context) {
        this(context, true);
    }

    public AdStyleFeedChannelOneCreater(Context context, boolean showTopline) {
        super(context);
        this.showTopline = showTopline;
    }

    /**
     * Inflates the layout into mView; a creater with another layout overrides this.
     */
    protected void initRootView() {
        mView = getView(R.layout.moji_ad_style_feed_stream_one);
    }

    @Override
    public View createView(AdCommon adCommon, String goneKey) {
        initRootView();
        // viewWidth must be set before fillData, since loadImageView scales the image from it.
        viewWidth = getScreenWidth() - (int) getDeminVal(R.dimen.mj_ad_feed_one_padding) * 2;
        View topLine = mView.findViewById(R.id.v_line_top);
        if (topLine != null) {
            topLine.setVisibility(showTopline ? View.VISIBLE : View.GONE);
        }
        setUpView(mView);
        fillData(adCommon, goneKey);
        return mView;
    }
}
