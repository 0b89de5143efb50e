/*
 * Contract for the sakura home data layer: where the location comes from, how the home request for
 * a tab is sent, and when a response is valid.
 */
package com.dradenix.sakura.main.data;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.http.sakura.entity.SakuraHomeInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.requestcore.MJBaseHttpCallback;

public interface MainDataSource {

    MJLocation getLocation(Context context);

    void loadHomeData(@Nullable MJLocation location, SAKURA_TAB_TYPE type, MJBaseHttpCallback<SakuraHomeInfo> callback);

    boolean checkData(SakuraHomeInfo info);

    /**
     * Tab selector. MainDataRepository turns CHINA into index 0 and JAPAN into 1, and
     * SakuraVipBanner passes on its ordinal.
     */
    enum SAKURA_TAB_TYPE {
        CHINA,
        JAPAN
    }

}
