/*
 * Selects the view creator for an ad in a feed channel by style number. Style 8 goes through a
 * chain of checks. GDT partners get the GDT video creator when AdUtil.checkShowByScreenSize
 * passes, x86 devices get the plain channel creator, and non-x86 devices with the player modules
 * ready get AdStyleEightCreater. Any remaining case starts a module download and gets the plain
 * creator.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedChannelOneCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedChannelThreeCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedChannelTwoCreater;
import com.dradenix.mjad.common.view.creater.style.AdFeedGDTVideoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.util.AdUtil;

public class AdFeedChannelCreaterMachine extends AbsAdCreaterMachine {

    public AdFeedChannelCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        AbsAdStyleViewCreater creater = null;
        switch (adStyle) {
            // Style 3 and the default share AdStyleFeedChannelTwoCreater, which is also each
            // non-video fallback of style 8, so the result is never null.
            case 3:
                creater = new AdStyleFeedChannelTwoCreater(context);
                break;
            case 5:
                creater = new AdStyleFeedChannelOneCreater(context);
                break;
            case 6:
                creater = new AdStyleFeedChannelThreeCreater(context);
                break;
            case 8:
                    // Both conditions must hold; a GDT ad that fails the screen size check moves
                    // on to the same x86 and module checks as other partners, so it can still end
                    // up with AdStyleEightCreater.
                    if (partener == ThirdAdPartener.PARTENER_GDT && AdUtil.checkShowByScreenSize()) {
                        creater = new AdFeedGDTVideoCreater(context);
                    } else if (hasX86CPU()) {
                        creater = new AdStyleFeedChannelTwoCreater(context);
                    } else if (DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)) {
                        creater = new AdStyleEightCreater(context);
                    } else {
                        // The download is requested every time this branch runs, and this call
                        // still returns the non-video creator.
                        DynamicLoadManager.startDownloadTypes(context, DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL);
                        creater = new AdStyleFeedChannelTwoCreater(context);
                    }
                break;
            default:
                creater = new AdStyleFeedChannelTwoCreater(context);
                break;
        }
        return creater;
    }
}
