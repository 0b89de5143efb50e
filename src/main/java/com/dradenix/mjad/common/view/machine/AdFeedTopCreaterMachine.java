/*
 * Maps a style number to the view creator for the top banner ad of the feed. Styles 2 to 4 map to
 * fixed creators, and style 5 depends on whether the partner is GDT. Style 1 and any other number
 * fall to AdStyleOneForFeedTopBannerCreater, so the result is never null.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleFourCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleGdtFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleOneForFeedTopBannerCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleThreeCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwoCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdFeedTopCreaterMachine extends AbsAdCreaterMachine {
    public AdFeedTopCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        AbsAdStyleViewCreater creater;
        // There is no explicit case 1; it is served by the default, like zero, negative or unknown
        // styles.
        switch (adStyle) {
            case 2:
                creater = new AdStyleTwoCreater(context);
                break;
            case 3:
                creater = new AdStyleThreeCreater(context);
                break;
            case 4:
                creater = new AdStyleFourCreater(context);
                break;
            case 5:
                // Only an exact PARTENER_GDT match picks the GDT style-five creator; other or null
                // partners get AdStyleFiveCreater.
                if (partener == ThirdAdPartener.PARTENER_GDT) {
                    creater = new AdStyleGdtFiveCreater(context);
                } else {
                    creater = new AdStyleFiveCreater(context);
                }
                break;
            default:
                creater = new AdStyleOneForFeedTopBannerCreater(context);
                break;
        }
        return creater;
    }
}
