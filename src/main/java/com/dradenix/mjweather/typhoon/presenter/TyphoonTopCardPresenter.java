/*
 * Drives the typhoon top-card screen. It builds the fixed set of three tab fragments, creates
 * argument-carrying top-card fragments, and loads the typhoon detail list. loadTyphoonInfo decides
 * whether to send cached location coordinates or only a city id, based on whether the current area
 * is auto-located. It then passes them to requestTyphoonDetail, which reports through the
 * callback. A failed or empty load is reported as loadTyphoonTopCardFailed, and the
 * missing-connection case as newtWorkError.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.show.TyphoonDetailInfo;
import com.dradenix.http.show.TyphoonDetailInfoRequest;
import com.dradenix.http.show.TyphoonDetailList;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.typhoon.FeedTabFragment;
import com.dradenix.mjweather.typhoon.HistoryTabFragment;
import com.dradenix.mjweather.typhoon.LiveTabFragment;
import com.dradenix.mjweather.typhoon.TyphoonTopCardFragment;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class TyphoonTopCardPresenter extends MJPresenter<TyphoonTopCardPresenter.TyphoonTopCardCallBack> {
    public TyphoonTopCardPresenter(TyphoonTopCardCallBack callback) {
        super(callback);
    }

    public interface TyphoonTopCardCallBack extends ICallback {
        void loadTyphoonTopCardSuccess(List<TyphoonDetailInfo> infos);

        void loadTyphoonTopCardFailed();
        void newtWorkError();
    }

    /**
     * An empty typhoonId fails at once without a request. Success is reported only for a non-null
     * body with a non-empty typhoon_resbean_list; a null body, an empty list and an HTTP failure
     * all report loadTyphoonTopCardFailed.
     */
    private void requestTyphoonDetail(boolean isLocatin, double lon, double lat, int cityId,
            String typhoonId, int liveNum) {
        if (TextUtils.isEmpty(typhoonId)) {
            mCallback.loadTyphoonTopCardFailed();
            return;
        }
        if (DeviceTool.isConnected()) {
            new TyphoonDetailInfoRequest(isLocatin, lon, lat, cityId, typhoonId, liveNum).execute(
                    new MJBaseHttpCallback<TyphoonDetailList>() {
                @Override
                protected void onSuccess(TyphoonDetailList detail) {
                    if (detail != null) {
                        List<TyphoonDetailInfo> infos = detail.typhoon_resbean_list;
                        if (infos != null && !infos.isEmpty()) {
                            mCallback.loadTyphoonTopCardSuccess(infos);
                        }else{
                            mCallback.loadTyphoonTopCardFailed();
                        }
                    } else {
                        mCallback.loadTyphoonTopCardFailed();
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    mCallback.loadTyphoonTopCardFailed();
                }
            });
        } else {
            mCallback.newtWorkError();
        }
    }

    /**
     * Returns the fragments in tab order, so each list index matches its tab position. The live
     * tab gets only the part before the first comma, so "a,b" becomes "a", and a null or empty id
     * becomes "".
     */
    public List<Fragment> getFeedFragment(String typhoonId,int feedId){
        List list = new ArrayList<Fragment>();
        // tabs: 0 live, 1 feed, 2 history
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    String nowTyphoonId = "";
                    if (!TextUtils.isEmpty(typhoonId)) {
                        nowTyphoonId = typhoonId;
                        if (typhoonId.contains(",")) {
                            String[] split = typhoonId.split(",");
                            nowTyphoonId = split[0];
                        }
                    }
                    list.add(LiveTabFragment.newInstance(nowTyphoonId));
                    break;
                case 1:
                    list.add(FeedTabFragment.newInstance(feedId));
                    break;
                case 2:
                    list.add(HistoryTabFragment.newInstance());
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * A null current area is handled like an auto-located one, with city id -1. Coordinates are
     * sent only when a cached location exists; otherwise the flag is false and both coordinates
     * are 0.
     */
    public void loadTyphoonInfo(Context context, String typhoonId, int max) {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        //如果是自动定位
        if(currentArea == null || currentArea.isLocation){
            MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(context,
                    MJLocationSource.AMAP_LOCATION);
            if (mjLocation != null) {
                requestTyphoonDetail(true, mjLocation.getLatitude(), mjLocation.getLongitude(),currentArea==null?-1:currentArea.cityId, typhoonId, max);
            } else {
                requestTyphoonDetail(false, 0, 0, currentArea==null?-1:currentArea.cityId, typhoonId, max);
            }
        }else{
            requestTyphoonDetail(false, 0, 0, currentArea.cityId, typhoonId, max);
        }
    }

    /**
     * The city id is stored under "index" and the tab under "size", and TyphoonTopCardFragment
     * must read its arguments with these same keys. The info object travels as a Serializable.
     */
    public TyphoonTopCardFragment newInstance(int ICityId, int currentTab, TyphoonDetailInfo
            typhoonDetailInfo) {
        TyphoonTopCardFragment fragment = new TyphoonTopCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", ICityId);
        bundle.putInt("size", currentTab);
        bundle.putSerializable("info", typhoonDetailInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

}
