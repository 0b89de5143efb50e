/*
 * Picks the view creator for a time-scene ad from its style id, and also from the ad partner for
 * style 5, with the live style-one creator as the fallback. Each call to getViewCreater returns a
 * new creator bound to the context held by the base machine. Style 8 video depends on three
 * dynamically loaded libraries, and the call starts their download when they are not all ready.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveFourCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveGdtFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveOneCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveTopTxtBottomThreePicCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleNineCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTenCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdTimeSceneCreaterMachine extends AbsAdCreaterMachine {
    public AdTimeSceneCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener type, int styleId) {
        // Ids with no case of their own, such as 0, 7 or 11, reach default and get the style-one
        // creator.
        switch (styleId) {
            case 1:
                return new AdStyleLiveOneCreater(context);
            case 2:
                return new AdStyleLiveTwoCreater(context);
            case 3:
                return new AdStyleLiveThreeCreater(context);
            case 4:
                return new AdStyleLiveFourCreater(context);
            case 5:
                // Only a GDT partner gets its own style-5 creator; every other partner, null
                // included, gets the generic one.
                if (type == ThirdAdPartener.PARTENER_GDT) {
                    return new AdStyleLiveGdtFiveCreater(context);
                }
                return new AdStyleLiveFiveCreater(context);
            case 6:
                return new AdStyleLiveTopTxtBottomThreePicCreater(context);
            case 8:
                // This check comes before the library check, so when hasX86CPU() is true no
                // download is ever started.
                if (hasX86CPU()) {//模拟器直接展示图片
                    return new AdStyleLiveOneCreater(context);
                } else {
                    // The video creator is used only once FFMPEG, IJKPLAYER and IJKSDL all report
                    // ready. Otherwise the download starts and this call returns style one, so a
                    // later call can get the video style.
                    if (DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)) {
                        return new AdStyleEightCreater(context);
                    } else {
                        DynamicLoadManager.startDownloadTypes(context, DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL);
                        return new AdStyleLiveOneCreater(context);
                    }
                }
            case 9:
                return new AdStyleNineCreater(context);
            case 10:
                return new AdStyleTenCreater(context);
            default:
                return new AdStyleLiveOneCreater(context);
        }
    }
}
