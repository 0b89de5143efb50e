/*
 * Checks the option chosen in the feedback list, works out a location or a city to send, and posts
 * the feedback. It reports success or a numbered failure to the view control. Once the earlier
 * checks pass, the last option reports success without sending a request. A successful post stores
 * the time that RedLeavesPresenter.checkFeedback compares against its seven-day rule.
 */
package com.dradenix.redleaves.presenter;

import android.widget.Toast;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.redleaves.RLFeedbackRequest;
import com.dradenix.http.redleaves.entity.RLSceneResponse;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.adapter.RedLeavesFeedbackAdapter;
import com.dradenix.redleaves.control.RedLeavesFeedbackViewControl;
import com.dradenix.redleaves.data.RedLeavesPreference;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.toast.PatchedToast;

/**
 * Describe : 红叶反馈
 */
public class RedLeavesFeedbackPresenter extends MJPresenter<RedLeavesFeedbackViewControl> {

    public RedLeavesFeedbackPresenter(RedLeavesFeedbackViewControl callback) {
        super(callback);
    }

    /**
     * 提交反馈
     */
    public void submitFeedback(RedLeavesFeedbackAdapter adapter) {
        // Code 4 is used wherever no request can be built: no adapter, a checked index past the
        // option array, or neither a location nor an area.
        if(null == adapter) {
            mCallback.onFeedbackFailed(4);
            return;
        }

        int[] description = adapter.getDescribe();
        int checkPosition = adapter.getCheckedPosition();
        // A negative index means nothing is checked yet, so only a toast is shown and no failure
        // is reported.
        if(checkPosition < 0) {
            PatchedToast.makeText(mCallback.getContext(),R.string.red_leaves_feedback_check_first,Toast.LENGTH_LONG).show();
            return;
        }

        if (checkPosition >= description.length) {
            mCallback.onFeedbackFailed(4);
            return;
        }

        boolean hasLocation = false;
        MJLocation location = null;
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (MJAreaManager.hasLocationArea()) {
            // A stored location is read only when isLocationNeeded returns false for a window of
            // 86400000 ms (24 hours), and it counts only if isAmapSuccess accepts it.
            if (!HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION,86400000L)) {
                location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
                if (location != null && LocationUtil.isAmapSuccess(location)) {
                    hasLocation = true;
                }
            }
            // 当前获取不到有效位置，并且当前area为定位area
            if (!hasLocation && null != area && area.isLocation) {
                mCallback.onFeedbackFailed(1);
                return;
            }
        }
        // 当前获取不到有效位置，并且当前area也为null，则无法获取当前位置的景点
        if (!hasLocation &&  null == area) {
            mCallback.onFeedbackFailed(4);
            return;
        }

        // Example: with five options, index 4 reports success at once, while indexes 0 to 3 are
        // sent. This check comes after the location checks, so the last option can still fail with
        // code 1 or 4.
        if (checkPosition == description.length - 1) {
            mCallback.onFeedbackSuccess();
            return;
        }

        String describe = DeviceTool.getStringById(description[checkPosition]);

        // Longitude, latitude and city id are each sent as null when their source is missing.
        MJBaseRequest<String, RLSceneResponse> request =
                new RLFeedbackRequest(location != null ? Double.valueOf(location.getLongitude()) : null,
                                      location != null ? Double.valueOf(location.getLatitude()) : null,
                                      null != area ? Integer.valueOf(area.cityId) : null,
                                      checkPosition,
                                      describe);
        request.execute(new MJHttpCallback<RLSceneResponse>() {
            @Override
            protected void onSuccess(RLSceneResponse rlSceneResponse) {
                // Only a non-null response that reports OK counts as success and records the
                // feedback time; any other body gives code 3, and a transport failure gives code
                // 2.
                if(null != rlSceneResponse && rlSceneResponse.OK()) {
                    mCallback.onFeedbackSuccess();
                    new RedLeavesPreference().setLastFeedbackTime(System.currentTimeMillis());
                }else {
                    mCallback.onFeedbackFailed(3);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onFeedbackFailed(2);
            }
        });
    }
}
