/*
 * Gathers the pieces the sakura main page is built from: five operation events, the home info and
 * a waterfall picture result. Each is marked nullable, so readers must check every field before
 * use.
 */
package com.dradenix.sakura.main.data;

import androidx.annotation.Nullable;

import com.dradenix.http.sakura.entity.SakuraHomeInfo;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.opevent.model.OperationEvent;

public class SakuraMainFragmentData {

    @Nullable
    public OperationEvent mCountryEvent;
    @Nullable
    public OperationEvent mTopBanner;
    @Nullable
    public OperationEvent mMiddleBanner;

    @Nullable
    public OperationEvent mCountryJapanEvent;
    @Nullable
    public SakuraHomeInfo mSakuraHomeInfo;
    @Nullable
    public WaterFallPictureResult mWaterFallPictureResult;

    @Nullable
    public OperationEvent mHotEvent;
}
