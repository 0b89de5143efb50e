/*
 * Returns the live top banner creator for style 0 and null for any other style, never reading the
 * partner.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveTopBannerCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdLiveCreaterMachine extends AbsAdCreaterMachine {
    public AdLiveCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        // Unlike the feed machines there is no default creator, so every style except 0 yields
        // null and callers have to handle it.
        switch (adStyle){
            case 0:
               return new AdStyleLiveTopBannerCreater(context);
            default:
                return null;
        }
    }
}
