/*
 * Selects the view creator for an ad in the article feed stream from its style number, never
 * reading the partner argument. Styles 3, 5 and 6 map to fixed creators, and style 8 may become
 * the video creator. Everything else uses AdStyleFeedArticleTwoCreater, which is also the fallback
 * when video can't be shown.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyle5FeedDetailRecommend;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedArticleThreeCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedArticleTwoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdFeedArticleStreamCreaterMachine extends AbsAdCreaterMachine {

    public AdFeedArticleStreamCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        AbsAdStyleViewCreater creater = null;
        switch (adStyle) {
            // Style 3 and any unlisted style share the same creator, so no path returns null.
            case 3:
                creater = new AdStyleFeedArticleTwoCreater(context);
                break;
            case 5:
                creater = new AdStyle5FeedDetailRecommend(context, false);
                break;
            case 6:
                creater = new AdStyleFeedArticleThreeCreater(context);
            break;
            case 8:
                    // Video is offered only on non-x86 devices whose FFMPEG, IJKPLAYER and IJKSDL
                    // modules are ready; there is no GDT video branch in this machine.
                    if (hasX86CPU()) {
                        creater = new AdStyleFeedArticleTwoCreater(context);
                    } else if (DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)) {
                        creater = new AdStyleEightCreater(context);
                    } else {
                        // When the modules aren't ready, their download is requested and the
                        // non-video creator is returned for this call.
                        DynamicLoadManager.startDownloadTypes(context, DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL);
                        creater = new AdStyleFeedArticleTwoCreater(context);
                    }
                break;
            default:
                creater = new AdStyleFeedArticleTwoCreater(context);
                break;
        }
        return creater;
    }
}
