/*
 * Runs the correction detail request and hands the outcome to a callback: the response's list on
 * success, a fixed message on failure, with the exception logged. A null callback is allowed and
 * only skips forwarding.
 */
package com.dradenix.mjweathercorrect.ui.detail;

import com.dradenix.http.sfc.WeatherCorrectDetailRequest;
import com.dradenix.http.sfc.entity.WeatherCorrectDetailResp;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

class WeatherCorrectDetailModel {

    void requestData(final RequestDataCallback dataCallback) {
        WeatherCorrectDetailRequest request = new WeatherCorrectDetailRequest();
        request.execute(new MJBaseHttpCallback<WeatherCorrectDetailResp>() {

            @Override
            protected void onSuccess(WeatherCorrectDetailResp weatherCorrectDetailResp) {
                if (dataCallback != null){
                    // The list is passed on unchanged and may be null or empty; the view handles
                    // both.
                    dataCallback.onSuccess(weatherCorrectDetailResp.list);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (dataCallback != null){
                    // Only a fixed text reaches the caller; the exception details go to the log.
                    dataCallback.onFail("request correct detail data failure.");
                }
                MJLogger.e("WeatherCorrectDetailModel", e);
            }
        });
    }

    public interface RequestDataCallback {

        void onSuccess(List<WeatherCorrectDetailResp.CorrectDetail> details);

        void onFail(String msg);

    }

}
