package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

/**
 * Three-image ad (style 6) of the feed channel lists, laid out like the feed-stream style.
 */
public class AdStyleFeedChannelThreeCreater extends AdStyleFeedStreamThreeCreater {

    public AdStyleFeedChannelThreeCreater(Context context) {
        super(context);
    }
}
