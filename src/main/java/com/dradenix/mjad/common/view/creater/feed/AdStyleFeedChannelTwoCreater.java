package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

/**
 * Image-beside-text ad (style 3) of the feed channel lists, laid out like the feed-stream style.
 */
public class AdStyleFeedChannelTwoCreater extends AdStyleFeedStreamTwoCreater {

    public AdStyleFeedChannelTwoCreater(Context context) {
        super(context);
    }
}
