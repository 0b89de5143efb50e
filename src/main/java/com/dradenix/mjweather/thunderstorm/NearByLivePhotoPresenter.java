/*
 * Fetches photos near the last saved AMap location and routes the outcome to the view callback.
 * requestData reads the current area and that history location; without either it reports empty at
 * once, otherwise it sends a request with the area's city id and the coordinates. A success with a
 * non-empty list shows the photos. A null result, a null or empty list, or a failed request each
 * end in showEmpty, so the view leaves its loading state in every reported case.
 */
package com.dradenix.mjweather.thunderstorm;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.SideBaseRequest;
import com.dradenix.http.snsforum.entity.NearByPhoto;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

public class NearByLivePhotoPresenter extends MJPresenter<NearByLivePhotoCallBack> {
    public NearByLivePhotoPresenter(NearByLivePhotoCallBack callBack) {
        super(callBack);
    }

    public void requestData() {
        final AreaInfo currentArea=MJAreaManager.getCurrentArea();
        final MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
        // The request needs both the city id and the coordinates, so missing either skips the
        // network call entirely.
        if (currentArea == null || historyLocation == null) {
            mCallback.showEmpty();
            return;
        }
        SideBaseRequest sideBaseRequest = new SideBaseRequest(currentArea.cityId, historyLocation.getLatitude(), historyLocation.getLongitude());
        sideBaseRequest.execute(new MJHttpCallback<NearByPhoto>() {
            @Override
            protected void onSuccess(NearByPhoto value) {
                if(value!=null&& value.list!=null&&value.list.size()>0) {
                    mCallback.showPhotos(value.list);
                }else{
                    mCallback.showEmpty();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.showEmpty();
            }
        });
    }
}
