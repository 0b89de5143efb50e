/*
 * Picks the view creator for a weather-tab ad from its style id and ad partner, and returns a new
 * creator on each call. Any id without a case, such as 1, 6 or 9, gets style one. GDT has its own
 * creators for styles 5 and 8. For other partners, style 8 shows video only when its three native
 * libraries are ready; otherwise it starts their download and falls back to style one.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdCommonGDTVideoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleFourCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleGdtFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleOneCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleSevenCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleThreeCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwelveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwoCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * @Description 天气tab
 */
public class AdWeatherCreaterMachine extends AbsAdCreaterMachine {
    public AdWeatherCreaterMachine(Context context) {
        super(context);
    }

    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener adPartner, int styleId) {
        switch (styleId) {
            case 2:
                return new AdStyleTwoCreater(context);
            case 3:
                return new AdStyleThreeCreater(context);
            case 4:
                return new AdStyleFourCreater(context);
            case 5:
                if (adPartner == ThirdAdPartener.PARTENER_GDT) {
                    return new AdStyleGdtFiveCreater(context);
                }
                return new AdStyleFiveCreater(context);
            case 7:
                return new AdStyleSevenCreater(context);
            case 8:
                // The GDT check comes first, so a GDT ad gets its video creator even when
                // hasX86CPU() is true, and no library check is made.
                if (adPartner == ThirdAdPartener.PARTENER_GDT) {
                    return new AdCommonGDTVideoCreater(context);
                } else if (hasX86CPU()) {//模拟器直接展示图片
                    return new AdStyleOneCreater(context);
                }
                // Reached only for non-GDT partners when hasX86CPU() is false. If a library is
                // missing, the FFMPEG, IJKPLAYER and IJKSDL download starts and this call returns
                // style one, so the video style shows on a later call once all three are ready.
                if (DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)) {
                    return new AdStyleEightCreater(context);
                } else {
                    DynamicLoadManager.startDownloadTypes(context, DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL);
                    return new AdStyleOneCreater(context);
                }
            case 12:
                return new AdStyleTwelveCreater(context);
            default:
                return new AdStyleOneCreater(context);
        }
    }

}
