/*
 * Maps a style number to the view creator for an ad in the city slot, with one partner-specific
 * branch: GDT ads of style 5 get their own creator. There is no video style here, so the CPU check
 * and dynamic module loading are never used.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleArtFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleArtFourCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleArtGdtFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleCityThreeCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleCityTwoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleOneCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdCityCreaterMachine extends AbsAdCreaterMachine {

    public AdCityCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle) {
        AbsAdStyleViewCreater creater;
        // Style 1 and every unlisted number both give AdStyleOneCreater, so every path assigns a
        // creator and the result is never null.
        switch (adStyle) {
            case 1:
                creater = new AdStyleOneCreater(context);
                break;
            case 2:
                creater = new AdStyleCityTwoCreater(context);
                break;
            case 3:
                creater = new AdStyleCityThreeCreater(context);
                break;
            case 4:
                creater = new AdStyleArtFourCreater(context);
                break;
            case 5:
                // Style 5 reuses the article five creators, choosing the GDT one only when the
                // partner is exactly PARTENER_GDT; a null partner gets the generic one.
                if (partener == ThirdAdPartener.PARTENER_GDT) {
                    creater = new AdStyleArtGdtFiveCreater(context);
                } else {
                    creater = new AdStyleArtFiveCreater(context);
                }
                break;
            default:
                creater = new AdStyleOneCreater(context);
                break;
        }
        return creater;
    }
}
