package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.style.AdStyleArtGdtFiveCreater;

/**
 * Style 5 ad of a GDT partner inside the article feed, in the GDT style five layout.
 */
public class AdStyleFeedMiddleGdtFiveCreater extends AdStyleArtGdtFiveCreater {

    public AdStyleFeedMiddleGdtFiveCreater(Context context) {
        super(context);
    }
}
