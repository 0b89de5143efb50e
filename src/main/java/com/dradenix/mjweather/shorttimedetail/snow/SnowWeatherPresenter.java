/*
 * Loads snow level text and decides whether the snow detail entrance is shown, reporting both to a
 * SnowWeatherCallBack. Description requests go to ShortSnowDataModel, with zero coordinates by
 * default or with a tapped marker's coordinates while the map is in snow mode. onLoadSuccess
 * forwards OK responses to updateView. Entrance checks request an operation event update for the
 * location area, and onSuccess then looks up the event for that same position to toggle the
 * button. Load and event failures are ignored, so the view keeps what it showed before.
 */
package com.dradenix.mjweather.shorttimedetail.snow;

import com.amap.api.maps.model.LatLng;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.mjsnowmodule.ShortSnowDataModel;
import com.dradenix.mjsnowmodule.SnowWeatherCallBack;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.weather.MapEventSubscriber;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJException;

public class SnowWeatherPresenter extends MJPresenter<SnowWeatherCallBack> implements MapEventSubscriber,
        ShortSnowDataModel.LoadSnowDataCallBack,
        OperationEventUpdateListener {
    /**
     * Starts in radar mode, so map taps load nothing until onMapModeChange switches the mode to
     * SNOW.
     */
    private MapMode mapMode = MapMode.RADAR;
    private ShortSnowDataModel snowDataModel;

    public SnowWeatherPresenter(SnowWeatherCallBack callback) {
        super(callback);
        snowDataModel = new ShortSnowDataModel();
    }

    void refresh() {
        requestSnowDesc();
    }

    void requestSnowDesc() {
        // Passes 0, 0 and true, unlike the map-tap path, which passes the marker's latitude and
        // longitude with false.
        snowDataModel.loadSnowDesc(0, 0, this, true);
    }

    void requestSnowEntrance() {
        // The position combines the location area's real id with a page and a region, and
        // onSuccess must build an identical position to find the event.
        int aim = MJAreaManager.getLocationAreaRealId();
        OperationEventPosition eventPosition = new OperationEventPosition(aim,
                OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_SNOW_SUB);
        OperationEventManager.getInstance().requestEventUpdate(eventPosition, this);
    }

    @Override
    public void onServiceDataLoad(EventModel model) {
    }

    @Override
    public void onLoadSuccess(SnowDetailResp snowDetailResp) {
        // Null or non-OK responses are dropped, so the previous level and description text stays
        // on screen.
        if (snowDetailResp != null && snowDetailResp.OK()) {
            mCallback.updateView(snowDetailResp.snow_level, snowDetailResp.snow_desc);
        }
    }

    @Override
    public void onLoadFail(MJException e) {
    }

    @Override
    public void onMapClickedMarkerPositionChange(LatLng markerLatLng, String pinName, String pinId,
                                                 boolean fromFirstLocation, AreaInfo areaInfo) {
        if (mapMode == MapMode.SNOW) {
            snowDataModel.loadSnowDesc(markerLatLng.latitude, markerLatLng.longitude, this, false);
        }
    }

    @Override
    public void onMapModeChange(MapMode mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public void onSuccess() {
        int aim = MJAreaManager.getLocationAreaRealId();
        OperationEventPosition eventPosition = new OperationEventPosition(aim,
                OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_SNOW_SUB);
        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(eventPosition);
        // The button shows only when an event exists and its entrance resource list is non-empty;
        // a missing event or an empty list hides it.
        if (event != null && event.entrance_res_list != null && !event.entrance_res_list.isEmpty()) {
            mCallback.showSnowButton(true);
        } else {
            mCallback.showSnowButton(false);
        }

    }

    @Override
    public void onFailure() {

    }
}
