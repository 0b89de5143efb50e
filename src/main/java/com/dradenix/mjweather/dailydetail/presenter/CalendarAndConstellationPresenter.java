/*
 * Fetches a day's calendar and constellation details over HTTP and reports the outcome to one
 * callback. getCalendarInfo builds a ConstellationRequest from its arguments and executes it, and
 * each of the three possible results maps onto one of the two callback methods.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sch.ConstellationRequest;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;

public class CalendarAndConstellationPresenter extends MJPresenter<CalendarAndConstellationPresenter.CalendarConstellAtionCallBack> {

    private CalendarConstellAtionCallBack callback;

    public CalendarAndConstellationPresenter(CalendarConstellAtionCallBack callBack) {
        super(callBack);
        callback = callBack;
    }

    public void getCalendarInfo(int offset, int month, String cityId, long date, String timeZoneName) {
        ConstellationRequest request = new ConstellationRequest(offset, month, cityId, date, timeZoneName);
        // Success hands over the parsed entity, a failed request forwards the exception's code,
        // and a response that fails its check reports the fixed code 602. Each branch skips
        // delivery when the stored callback is null.
        request.execute(new MJHttpCallback<DailyDetailEntity>() {
            @Override
            protected void onSuccess(DailyDetailEntity value) {
                if (callback != null)
                    callback.loadCalendarAndConstellSuccess(value);
            }

            @Override
            protected void onFailed(MJException e) {
                if (callback != null)
                    callback.loadCalendarAndConstellFailed(e.getCode());
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                if (callback != null)
                    callback.loadCalendarAndConstellFailed(602);
            }
        });
    }

    public interface CalendarConstellAtionCallBack extends ICallback {

        void loadCalendarAndConstellSuccess(DailyDetailEntity value);

        void loadCalendarAndConstellFailed(int code);
    }

}
