package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

/**
 * Image-beside-text ad (style 3) of the article page stream, laid out like the feed-stream style.
 */
public class AdStyleFeedArticleTwoCreater extends AdStyleFeedStreamTwoCreater {

    public AdStyleFeedArticleTwoCreater(Context context) {
        super(context);
    }
}
