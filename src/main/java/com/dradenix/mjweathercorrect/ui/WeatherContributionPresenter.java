/*
 * Runs the weather-correction rank request for the contribution screen. doRequest builds a
 * WeatherCorrectRankRequest from the parent city, city, page and page size and executes it. The
 * parsed response or the failure is forwarded to the CorrectCallback given at construction, which
 * is passed to MJPresenter and also kept in a local field.
 */
package com.dradenix.mjweathercorrect.ui;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.wcr.WeatherCorrectRankRequest;
import com.dradenix.http.wcr.WeatherCorrectRankResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

public class WeatherContributionPresenter extends MJPresenter<WeatherContributionPresenter.CorrectCallback> {
    private CorrectCallback callback;

    public WeatherContributionPresenter(CorrectCallback updateCallback) {
        super(updateCallback);
        this.callback = updateCallback;
    }

    public interface CorrectCallback extends ICallback {
        void onSuccess(WeatherCorrectRankResp info);

        void onFailure();
    }

    /**
     * A success delivers the parsed response. A failure discards the exception and calls only
     * onFailure.
     */
    public void doRequest(int parentCityId, int cityId, int page, int pageSize) {
        WeatherCorrectRankRequest request = new WeatherCorrectRankRequest(parentCityId, cityId, page, pageSize);
        request.execute(new MJHttpCallback<WeatherCorrectRankResp>() {
            @Override
            protected void onSuccess(WeatherCorrectRankResp weatherCorrectRankResp) {
                if (callback != null) {
                    callback.onSuccess(weatherCorrectRankResp);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
