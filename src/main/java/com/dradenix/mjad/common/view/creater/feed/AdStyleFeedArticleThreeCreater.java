package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

/**
 * Three-image ad (style 6) of the article page stream, laid out like the feed-stream style.
 */
public class AdStyleFeedArticleThreeCreater extends AdStyleFeedStreamThreeCreater {

    public AdStyleFeedArticleThreeCreater(Context context) {
        super(context);
    }
}
