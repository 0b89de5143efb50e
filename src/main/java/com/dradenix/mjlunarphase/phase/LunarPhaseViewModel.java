/*
 * Turns a date-and-city selection into phase data off the main thread and publishes the outcome
 * through two LiveData fields. updatePhaseData pushes each request into a subject, and the chain
 * moves it to a single background thread. There buildPhaseData computes sun and moon data and the
 * nearest full-moon times from the shared work calendar. The subscriber then posts either the data
 * and true, or only false, so requests are handled one at a time in arrival order.
 */
package com.dradenix.mjlunarphase.phase;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.phase.IPhaseAPI;
import com.dradenix.mjlunarphase.moondatepicker.DatePickerData;
import com.dradenix.tool.log.MJLogger;
import com.planit.ephemeris.LatLng;
import com.planit.ephemeris.SolarData;
import com.planit.ephemeris.SolarUtils;

import io.reactivex.Notification;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Calendar;
import java.util.TimeZone;

import kotlin.Pair;

public class LunarPhaseViewModel extends ViewModel {
    private static final String TAG = "LunarPhaseViewModel";
    public final MutableLiveData<PhaseData> mPhaseData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mPhaseSucceed = new MutableLiveData<>();

    private final Calendar workCalendar = Calendar.getInstance();

    private final SolarUtils solarUtils =  new SolarUtils();


    /**
     * As a PublishSubject it keeps no items, so a request is computed only if it is pushed while
     * the chain below is subscribed.
     */
    private final Subject<DatePickerData> requestSubject =
            PublishSubject.create();

    private Disposable subscription = requestSubject.observeOn(Schedulers.single())
            .map(requestData -> {
                try {
                    // A failure becomes an error Notification instead of being thrown, so a bad
                    // request ends as a false result and the chain stays subscribed for later
                    // requests. A null from buildPhaseData also ends up here, because createOnNext
                    // rejects a null value.
                    return Notification.createOnNext(buildPhaseData(requestData));
                } catch (Throwable t) {
                    MJLogger.e(TAG, "onError", t);
                    return Notification.<PhaseData>createOnError(t);
                }
            })
            .onErrorReturn(t -> {
                MJLogger.e(TAG, "onError", t);
                return Notification.createOnError(t);
            })
            .subscribe(notification -> {
                // postValue is needed because this runs on the single background thread. The data
                // is posted before the success flag.
                if (notification.isOnNext()) {
                    mPhaseData.postValue(notification.getValue());
                    mPhaseSucceed.postValue(true);
                } else {
                    mPhaseSucceed.postValue(false);
                }
            });

    /**
     * Synchronized because it mutates the shared workCalendar. It returns null when the city has
     * no data, location or time zone, and a null result ends as a failure in the chain above.
     */
    private synchronized PhaseData buildPhaseData(DatePickerData data) {
        long selectTime = data.getMSelectedTime();

        LatLng latLng = data.getMSimpleCityInfo().getLatLng();
        TimeZone timeZone = data.getMSimpleCityInfo().getTimeZone();

        if (data.getMSimpleCityInfo().getNoData() || latLng == null || timeZone == null) {
            return null;
        }

        // workCalendar is reused between requests, so both the zone and the instant are set again
        // on each call.
        workCalendar.setTimeZone(timeZone);
        workCalendar.setTimeInMillis(selectTime);

        // 日月时间
        SolarData solarData = solarUtils.calculate(latLng, (Calendar) workCalendar.clone());

        // 满月时间
        IPhaseAPI phaseAPI = APIManager.getLocal(IPhaseAPI.class);
        // With no local IPhaseAPI, both full-moon times are passed on as null instead of failing.
        // Unlike solarUtils, this call gets workCalendar itself rather than a clone.
        Pair<Calendar, Calendar> lastAndCurrentNest =
                phaseAPI != null ? phaseAPI.getNestFullMoon(workCalendar) : null;

        return PhaseUtils.INSTANCE.createPhaseData(
                data,
                solarData,
                data.getPair(),
                lastAndCurrentNest == null ? null : lastAndCurrentNest.getFirst(),
                lastAndCurrentNest == null ? null : lastAndCurrentNest.getSecond()
        );
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing stops the chain, so nothing is posted after the ViewModel is cleared.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public void updatePhaseData(DatePickerData data) {
        // Cities without data are dropped here, so no result and no failure flag is posted for
        // them.
        if (data.getMSimpleCityInfo().getNoData()) {
            return;
        }
        requestSubject.onNext(data);
    }
}
