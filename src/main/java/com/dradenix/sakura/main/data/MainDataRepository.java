/*
 * Fetches the sakura home-page data. It reads the last stored location, then builds a
 * SakuraHomeRequest from the coordinates, the current city id, the tab index and the VIP flag, and
 * runs it with the caller's callback. checkData then tells whether a returned SakuraHomeInfo is
 * usable. The class holds no state, so its methods need no call order.
 */
package com.dradenix.sakura.main.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.sakura.SakuraHomeRequest;
import com.dradenix.http.sakura.entity.SakuraHomeInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;

public class MainDataRepository implements MainDataSource {

    /**
     * CHINA maps to request tab index 0 and JAPAN to 1.
     */
    private int getTabTypeIndex(SAKURA_TAB_TYPE type) {
        int tabIndex = 0;
        switch (type) {
            case CHINA:
                tabIndex = 0;
                break;
            case JAPAN:
                tabIndex = 1;
                break;
        }
        return tabIndex;
    }

    /**
     * VIP users send 0 and all others send 2; the flag is read from a new ProcessPrefer on each
     * call.
     */
    private int getVipRequestType() {
        ProcessPrefer prefers = new ProcessPrefer();
        return prefers.getIsVip() ? 0 : 2;
    }

    @Override
    public boolean checkData(SakuraHomeInfo info) {
        // A response counts as usable only if it succeeded, has a non-null hot-spot list and has a
        // non-empty static picture URL; an empty hot-spot list still passes.
        return info != null && info.OK()
                && info.hot_spot_list != null
                && !TextUtils.isEmpty(info.sakura_static_pic_url);
    }

    @Override
    public MJLocation getLocation(Context context) {
        // Returns the saved AMAP location from history rather than requesting a new fix.
        return HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
    }

    @Override
    public void loadHomeData(@Nullable MJLocation location, SAKURA_TAB_TYPE type, MJBaseHttpCallback<SakuraHomeInfo> callback) {
        // Coordinates default to 0, so a null location falls into the no-coordinate request below.
        double lon = 0, lat = 0;
        if (null != location) {
            lon = location.getLongitude();
            lat = location.getLatitude();
        }
        int cityId = MJAreaManager.getCurrentAreaRealIdLocationFirst();
        int tabIndex = getTabTypeIndex(type);
        int vipRequestType = getVipRequestType();
        SakuraHomeRequest request;
        // A location exactly at 0,0 is treated the same as no location, so the request leaves out
        // coordinates and uses the city id alone.
        if (lat == 0 && lon == 0) {
            request = new SakuraHomeRequest(cityId, tabIndex, vipRequestType);
        } else {
            request = new SakuraHomeRequest(lon, lat, cityId, tabIndex, vipRequestType);
        }
        request.execute(callback);
    }
}
