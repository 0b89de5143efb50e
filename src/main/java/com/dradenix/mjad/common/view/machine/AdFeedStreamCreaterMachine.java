/*
 * Selects the view creator for an ad in the feed stream by style number, never reading the
 * partner. Styles 3, 5 and 6 map to fixed creators. Style 8 becomes the video creator only on
 * non-x86 devices with the FFMPEG, IJKPLAYER and IJKSDL modules ready, and every other number uses
 * AdStyleFeedStreamTwoCreater.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedStreamOneCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedStreamThreeCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedStreamTwoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdFeedStreamCreaterMachine extends AbsAdCreaterMachine {

    public AdFeedStreamCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        AbsAdStyleViewCreater creater = null;
        // Style 3, the default and both non-video fallbacks of style 8 all give
        // AdStyleFeedStreamTwoCreater, so the result is never null.
        switch (adStyle){
            case 3:
                creater = new AdStyleFeedStreamTwoCreater(context);
                break;
            case 5:
                creater = new AdStyleFeedStreamOneCreater(context);
                break;
            case 6:
                creater = new AdStyleFeedStreamThreeCreater(context);
            break;
            case 8:
                // The x86 check runs first, so on those devices the module state is never read and
                // no download starts.
                if (hasX86CPU()) {
                    creater = new AdStyleFeedStreamTwoCreater(context);
                } else if (DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)){
                    creater = new AdStyleEightCreater(context);
                } else {
                    // Starting the download doesn't change this call's result; it returns the
                    // non-video creator whatever the download does.
                    DynamicLoadManager.startDownloadTypes(context, DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL);
                    creater = new AdStyleFeedStreamTwoCreater(context);
                }
                break;
            default:
                creater = new AdStyleFeedStreamTwoCreater(context);
                break;
        }
        return creater;
    }
}
