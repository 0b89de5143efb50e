package com.dradenix.mjweather.thunderstorm;

import com.amap.api.maps.model.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.thunderstorm.TsMapRequest;
import com.dradenix.http.thunderstorm.TsMapResponse;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

import java.util.List;

class TsMapPresenter extends MJPresenter<TsMapCallBack> {
    /**
     * Holds the last position stored by the AMap location source; it is read once in the
     * constructor and never refreshed, so both the grid request and locate() use the same point.
     * Null while the device has never located: no grid and no marker then.
     */
    private LatLng latLng = null;

    TsMapPresenter(TsMapCallBack callback) {
        super(callback);
        final MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate
                .getAppContext(), MJLocationSource.AMAP_LOCATION);
        if (historyLocation != null) {
            latLng = new LatLng(historyLocation.getLatitude(), historyLocation.getLongitude());
        }
    }

    void loadMapGrid() {
        if (latLng == null) {
            mCallback.onMapGridLoadFail();
            return;
        }
        new TsMapRequest(latLng.latitude, latLng.longitude).execute(new MJHttpCallback<TsMapResponse>() {
            @Override
            protected void onSuccess(TsMapResponse value) {
                // An OK response with a null or empty grid_point_list still counts as a failure,
                // so the callback only gets success when there are points to draw.
                if (value != null && value.OK()) {
                    List<TsMapResponse.GridPointList> list = value.grid_point_list;
                    if (list != null && list.size() > 0) {
                        mCallback.onMapGridLoadSuccess(value);
                        return;
                    }
                }
                mCallback.onMapGridLoadFail();
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onMapGridLoadFail();
            }
        });
    }

    /**
     * Reports the stored history position and does no new location fix.
     */
    void locate() {
        if (latLng != null) {
            mCallback.onLocated(latLng);
        }
    }
}
