/*
 * Records clicks and the first display of a splash ad via the base click-data control, sending a
 * material statistic with each.
 */
package com.dradenix.mjad.splash.control;

import android.content.Context;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.statistics.AdMaterialStat;

public class SplashAdControl extends AdClickDataControl<AdSplashVideo> {

    public SplashAdControl(Context context) {
        super(context);
    }

    @Override
    public void recordClick() {
        super.recordClick();
        AdMaterialStat materialStat = new AdMaterialStat();
        materialStat.sendSplashAdStat(false, getAdInfo());
    }

    @Override
    public void recordShow() {
        // The flag is cleared before recording, so later calls on this instance send no second
        // show statistic.
        if (isNeedRecordShow){
            isNeedRecordShow = false;
            super.recordShow();

            AdMaterialStat materialStat = new AdMaterialStat();
            materialStat.sendSplashAdStat(true, getAdInfo());
        }
    }
}
