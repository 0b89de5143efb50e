/*
 * Picks the view creator for an ad in the article slot from its style number, with GDT-specific
 * creators on styles 5 and 8. Style 8 is a video style. It uses AdStyleEightCreater only when the
 * device is not x86 and DynamicLoadManager.isBothReady reports the FFMPEG, IJKPLAYER and IJKSDL
 * types ready. Otherwise it falls back to the style-one article creator, and when the modules
 * aren't ready it also starts their download.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedMiddleGdtFiveCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFiveFeedMiddleCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFourFeedMiddleCreater;
import com.dradenix.mjad.common.view.creater.style.AdFeedArticleMiddleGDTVideoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleArtOneCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleArtThreeCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleArtTwoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleNineCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTenCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdArtCreaterMachine extends AbsAdCreaterMachine {
    public AdArtCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        AbsAdStyleViewCreater creater = null;
        // Styles 6 and 7, and any number outside 1 to 10, reach the default and get the style-one
        // article creator, so the method never returns null.
        switch (adStyle) {
            case 1:
                creater = new AdStyleArtOneCreater(context);
                break;
            case 2:
                creater = new AdStyleArtTwoCreater(context);
                break;
            case 3:
                creater = new AdStyleArtThreeCreater(context);
                break;
            case 4:
                creater = new AdStyleFourFeedMiddleCreater(context);
                break;
            case 5:
                // Only an exact PARTENER_GDT match gets the GDT style-five creator; every other
                // partner, including null, gets the generic one.
                if (partener == ThirdAdPartener.PARTENER_GDT) {
                    creater = new AdStyleFeedMiddleGdtFiveCreater(context);
                } else {
                    creater = new AdStyleFiveFeedMiddleCreater(context);
                }
                break;
            case 8:
                    // The checks run in order, so a GDT ad of style 8 takes its own video creator
                    // and never reaches the x86 check or the download.
                    if (partener == ThirdAdPartener.PARTENER_GDT) {
                        creater = new AdFeedArticleMiddleGDTVideoCreater(context);
                    } else if (hasX86CPU()) {
                        // On x86 devices the video style is replaced by the style-one article
                        // creator, and the player modules are neither checked nor downloaded.
                        creater = new AdStyleArtOneCreater(context);
                    } else if (DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)) {
                        creater = new AdStyleEightCreater(context);
                    } else {
                        // The download is requested on each call that finds the modules not ready,
                        // and this call still returns the non-video fallback.
                        DynamicLoadManager.startDownloadTypes(context, DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL);
                        creater = new AdStyleArtOneCreater(context);
                    }
                break;
            case 9:
                creater = new AdStyleNineCreater(context);
                break;
            case 10:
                creater = new AdStyleTenCreater(context);
                break;
            default:
                creater = new AdStyleArtOneCreater(context);
                break;
        }
        return creater;
    }
}
