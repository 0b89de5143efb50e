package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

/**
 * Single-image ad (style 5) of the feed channel lists, laid out like the feed-stream style.
 */
public class AdStyleFeedChannelOneCreater extends AdStyleFeedStreamOneCreater {

    public AdStyleFeedChannelOneCreater(Context context) {
        super(context);
    }
}
