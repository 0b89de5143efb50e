/*
 * Loads the sakura home data and the page's operation banners, then hands one combined
 * SakuraMainFragmentData to the view. loadData and loadOperation may finish in either order: each
 * sets its own flag, and on a first load whichever of them completes second calls showData, with
 * homeInfo as the state they share. Banner slots are looked up for the current city through
 * OperationEventManager each time the data is built, and errors reach showError only on a first
 * load.
 */
package com.dradenix.sakura.main;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sakura.entity.SakuraHomeInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.sakura.main.data.MainDataRepository;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.sakura.main.data.SakuraMainFragmentData;
import com.dradenix.sakura.presenter.SakuraSubPresenter;
import com.dradenix.tool.DeviceTool;

public class SakuraMainPresenter extends MJPresenter<SakuraMainView> {

    /**
     * Supplies the location and the home data request, and decides through checkData whether a
     * response can be used.
     */
    private MainDataSource dataSource = new MainDataRepository();
    /**
     * Set as soon as either loadData callback runs, success or failure; loadOperation reads it to
     * know whether the request has ended.
     */
    private boolean dataLoaded;
    private boolean operationLoaded;
    /**
     * Last response that passed checkData; it stays null after a failed or rejected request, which
     * loadOperation then reports as an error.
     */
    @Nullable
    private SakuraHomeInfo homeInfo;

    SakuraMainPresenter(SakuraMainView view) {
        super(view);
    }

    /**
     * Returns the event for this region of the sakura main page in the city, or null when it has
     * no entrance resources, so an empty event leaves its slot null.
     */
    @Nullable
    private OperationEvent findOperationEvent(OperationEventRegion r, int cityId) {
        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(cityId, OperationEventPage.P_SAKURA_MAIN, r));
        if (event != null && event.entrance_res_list != null && !event.entrance_res_list.isEmpty()) {
            return event;
        }
        return null;
    }

    /**
     * Without a current area only the home info is set, and every banner slot stays null.
     */
    private SakuraMainFragmentData buildFragmentData(SakuraHomeInfo info) {
        SakuraMainFragmentData data = new SakuraMainFragmentData();
        data.mSakuraHomeInfo = info;
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo == null) {
            return data;
        }
        int cityId = areaInfo.cityId;
        data.mTopBanner = findOperationEvent(OperationEventRegion.R_SAKURA_TOP_BANNER, cityId);
        data.mMiddleBanner = findOperationEvent(OperationEventRegion.R_SAKURA_MIDDLE_BANNER, cityId);
        data.mCountryEvent = findOperationEvent(OperationEventRegion.R_SAKURA_COUNTRY, cityId);
        data.mCountryJapanEvent = findOperationEvent(OperationEventRegion.R_SAKURA_COUNTRY, cityId);
        data.mHotEvent = findOperationEvent(OperationEventRegion.R_SAKURA_HOT_SPOT, cityId);
        return data;
    }

    public void loadData(Context context, final MainDataSource.SAKURA_TAB_TYPE tabType, final boolean isFirst) {
        // The location is read only when a located area exists; otherwise the request gets null.
        MJLocation location = null;
        if (MJAreaManager.hasLocationArea()) {
            location = dataSource.getLocation(context);
        }
        dataSource.loadHomeData(location, tabType, new MJBaseHttpCallback<SakuraHomeInfo>() {
            @Override
            protected void onSuccess(SakuraHomeInfo info) {
                dataLoaded = true;
                // A response that fails checkData is not stored, and on a first load it is shown
                // as error code 600.
                if (dataSource.checkData(info)) {
                    if (tabType == MainDataSource.SAKURA_TAB_TYPE.CHINA) {
                        //国内数据时，初始化订阅数
                        SakuraSubPresenter.getInstance().loadInitSubNum(info.is_sub);
                    }
                    homeInfo = info;
                    // If operations are not done yet, the stored info is shown later by
                    // loadOperation instead.
                    if (operationLoaded && isFirst) {
                        mCallback.showData(buildFragmentData(info));
                    }
                } else {
                    if (isFirst) {
                        mCallback.showError(new MJException(600));
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                dataLoaded = true;
                if (isFirst) {
                    mCallback.showError(e);
                }
            }
        });
    }

    /**
     * Marks operations done and, on a first load, shows the data if loadData has already ended;
     * otherwise loadData's success path shows it. With no stored info the error is code 600 when
     * the device is connected and 1001 when it is not.
     */
    public void loadOperation(boolean second, boolean isFirst) {
        operationLoaded = true;
        if (!isFirst) {
            return;
        }
        if (dataLoaded) {
            if (homeInfo != null) {
                mCallback.showData(buildFragmentData(homeInfo));
            } else {
                if (DeviceTool.isConnected()) {
                    mCallback.showError(new MJException(600));
                } else {
                    mCallback.showError(new MJException(1001));
                }
            }
        }
    }

    /**
     * Live views are added only once home info exists; events arriving earlier are dropped.
     */
    public void onLiveViewDataLoad(final SakuraMainActivityPresenter.SakuraLiveViewLoadEvent event) {
        if (homeInfo != null) {
            mCallback.addLiveView(event);
        }
    }
}
