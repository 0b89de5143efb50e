/*
 * Holds one chosen splash ad: its position priority plus an own or API splash, or a third-party
 * one to show. The predicates combine the priority with the partner and the splashShowType value
 * to pick a display path. The file checks look for the downloaded material on disk.
 */
package com.dradenix.mjad.splash.data;

import android.text.TextUtils;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

import java.io.File;
import java.io.Serializable;

public class AdMojiSplash implements Serializable {
    public MojiAdPositionStat adPositionStat;
    public AdSplash mojiSpalsh; //展现A
    public AdSplashThird adSplashThirdToShow; //展示第三方
    public String sessionId = "";
    public static final long serialVersionUID = 1L;

    public boolean isValid() {
        // Valid means SDK priority with a third-party ad, or API or self priority with an own
        // splash; a null priority is never valid.
        return (adPositionStat != null && adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adSplashThirdToShow != null
                || adPositionStat != null && (adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) && mojiSpalsh != null);
    }

    /**
     * 下发SDK & api 启动页存在
     */
    public boolean checkDownloadSDK() {
        if (adPositionStat != null && adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adSplashThirdToShow != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断开屏广告下发优先级 (MojiAdPositionStat.AD_THIRD_SDK_PRIORITY 且 mojiSpalsh 存在时返回TRUE）
     */
    public boolean isBoostValid() {
        // Also SDK priority, but with an own splash present, so both kinds can be held at once.
        return adPositionStat != null && adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && mojiSpalsh != null;
    }

    public boolean isBoostFileValid() {
        // isBoostValid runs first, so mojiSpalsh is non-null before its path is read.
        return isBoostValid() && !TextUtils.isEmpty(mojiSpalsh.filePath) && new File(mojiSpalsh.filePath).exists();
    }

    public boolean isThirdGdtFullScreenAd(AdSplashThird splashThird) {
        // Tencent and TouTiao pair with show type 3 here and 4 in the small variants; all four
        // checks require SDK priority on this object.
        return splashThird != null
                && splashThird.partener == ThirdAdPartener.PARTENER_GDT
                && splashThird.splashShowType == 3
                && adPositionStat != null
                && adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
    }

    public boolean isSmallThirdGdtAd(AdSplashThird splashThird) {
        return splashThird != null
                && splashThird.partener == ThirdAdPartener.PARTENER_GDT
                && splashThird.splashShowType == 4
                && adPositionStat != null
                && adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
    }

    public boolean isThirdTouTiaoFullScreenAd(AdSplashThird splashThird) {
        return splashThird != null
                && splashThird.partener == ThirdAdPartener.PARTENER_TOUTIAO
                && splashThird.splashShowType == 3
                && adPositionStat != null
                && adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
    }

    public boolean isThirdTouTiaoSmallScreenAd(AdSplashThird splashThird) {
        return splashThird != null
                && splashThird.partener == ThirdAdPartener.PARTENER_TOUTIAO
                && splashThird.splashShowType == 4
                && adPositionStat != null
                && adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
    }

    public boolean isHasFile() {
        // Show type 6 gets the full check of image and shake files with their md5 values; other
        // types only need the file to exist.
        if (mojiSpalsh != null && mojiSpalsh.splashShowType == 6) {
            return mojiSpalsh.checkLocalFileValid();
        } else if (mojiSpalsh != null && !TextUtils.isEmpty(mojiSpalsh.filePath) && new File(mojiSpalsh.filePath).exists()) {
            return true;
        }
        return false;
    }

    public boolean isThirdXiaomiScreenAd(AdSplashThird splashThird) {
        // This reads the priority from the third-party ad rather than this object, only checks
        // that this object's priority is non-null, and ignores show type.
        return splashThird != null
                && splashThird.partener == ThirdAdPartener.PARTENER_XIAOMI
                && adPositionStat != null
                && splashThird.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
    }
}
