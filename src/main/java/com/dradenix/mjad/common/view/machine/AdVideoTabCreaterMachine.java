/*
 * Picks the creator for video-tab ads: style 11 has its own creator, and every other style id, 5
 * included, gets the feed video style-five creator. The partner argument is ignored, and each call
 * returns a new creator.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleVideoFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleElevenCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdVideoTabCreaterMachine extends AbsAdCreaterMachine {

    public AdVideoTabCreaterMachine(Context context) {
        super(context);
    }


    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener thirdAdPartener, int styleType) {
        switch (styleType) {
            case 11:
                return new AdStyleElevenCreater(context);
            case 5:
            default://其余样式展示信息流样式5
                return new AdStyleVideoFiveCreater(context);
        }
    }
}
