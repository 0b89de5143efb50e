/*
 * Chooses a creator for suspended ads by page number rather than by partner and style. The
 * inherited getViewCreater always returns null, and the actual selection happens in the page
 * overload.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdFeedSuspendedIconViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleSuspendedBannerViewCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdSuspendedViewCreaterMachine extends AbsAdCreaterMachine {
    public AdSuspendedViewCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        return null;
    }

    public AbsAdStyleViewCreater getViewCreater(int page) {
        AbsAdStyleViewCreater creater = null;
        // Page 14 gives the suspended icon creator and page 13 the suspended banner; any other
        // page leaves creater null, and that null is returned.
        switch (page) {
            case 14:
                creater = new AdFeedSuspendedIconViewCreater(context);
                break;
            case 13:
                creater = new AdStyleSuspendedBannerViewCreater(context);
                break;
            default:
                break;
        }
        return creater;
    }
}
