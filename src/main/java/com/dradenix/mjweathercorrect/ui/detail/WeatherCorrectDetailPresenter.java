/*
 * Coordinates loading: it checks connectivity, shows loading, asks the model for data and routes
 * the result to the view. mCallback comes from MJPresenter through the super call. Every view call
 * checks it for null, so results that arrive after detachView are ignored.
 */
package com.dradenix.mjweathercorrect.ui.detail;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sfc.entity.WeatherCorrectDetailResp;
import com.dradenix.tool.DeviceTool;

import java.util.List;

class WeatherCorrectDetailPresenter extends MJPresenter<WeatherCorrectDetailView> {

    private WeatherCorrectDetailModel model;
    private WeatherCorrectDetailModel.RequestDataCallback callback;

    WeatherCorrectDetailPresenter(WeatherCorrectDetailView callback) {
        super(callback);
        model = new WeatherCorrectDetailModel();
        initCallback();
    }

    /**
     * The callback is created once in the constructor and reused by every loadData call.
     */
    private void initCallback() {
        callback = new WeatherCorrectDetailModel.RequestDataCallback() {
            @Override
            public void onSuccess(List<WeatherCorrectDetailResp.CorrectDetail> details) {
                if (mCallback != null){
                    mCallback.showData(details);
                }
            }

            @Override
            public void onFail(String msg) {
                if (mCallback != null){
                    // The failure message is not used; the view shows its generic error state.
                    mCallback.showError();
                }
            }
        };
    }

    /**
     * 将View断开，防止View销毁后仍被回调
     */
    public void detachView() {
        mCallback = null;
    }

    void loadData(){
        // Offline, the no-network state is shown and no request is made.
        if (!DeviceTool.isConnected()) {
            if (mCallback != null){
                mCallback.showNoNetwork();
            }
            return;
        }
        if (mCallback != null){
            mCallback.showLoading();
        }
        model.requestData(callback);
    }
}
