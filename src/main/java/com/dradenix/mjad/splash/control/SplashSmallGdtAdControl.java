/*
 * Records display and clicks of third-party splash ads, branching on the ad's position priority.
 * For Tencent ads it also reports exposure and clicks on the native ad object. recordShow needs
 * the view the ad is drawn in, and only its first call per instance can record anything.
 */
package com.dradenix.mjad.splash.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.statistics.AdMaterialStat;
import com.qq.e.ads.nativ.NativeADDataRef;

public class SplashSmallGdtAdControl extends AdClickDataControl<AdSplashThird> {
    public SplashSmallGdtAdControl(Context context) {
        super(context);
    }

    public void recordShow(View clickView) {
        if (isNeedRecordShow){
            isNeedRecordShow = false;
            // A null ad info or an unavailable position records nothing, yet the flag is already
            // cleared, so a later call with data records nothing either.
            if (getAdInfo()!=null && getAdInfo().adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE){
                // With SDK priority the statistic is sent even when the base record and exposure
                // are skipped for a non-Tencent partner or a null view.
                if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY){
                    //SDK优先
                    AdMaterialStat materialStat = new AdMaterialStat();
                    materialStat.sendSplashAdStat(true, getAdInfo());

                    if(getAdInfo().partener == ThirdAdPartener.PARTENER_GDT){
                        if (getAdInfo().tencentAd!=null && clickView!=null){
                            super.recordShow();
                            getAdInfo().tencentAd.onExposured(clickView);
                        }
                    }
                }else if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                        || getAdInfo().adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY){
                    //API 优先 or 自投放
                    super.recordShow();
                }
            }
        }
    }

    @Override
    protected void setThirdClick(AdSplashThird adData, View clickView) {
        // The base click handling runs first; the Tencent click report and statistic follow only
        // for a Tencent ad whose native data is present.
        super.setThirdClick(adData, clickView);
        if (adData != null){
            if (adData.partener == ThirdAdPartener.PARTENER_GDT){
                NativeADDataRef tencentAd = adData.tencentAd;
                if (tencentAd !=null){
                    tencentAd.onClicked(clickView);

                    AdMaterialStat materialStat = new AdMaterialStat();
                    materialStat.sendSplashAdStat(false, adData);
                }
            }
        }
    }


}
