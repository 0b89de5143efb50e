package com.dradenix.mjstargaze.presenter;

import android.view.View;
import android.widget.TextView;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.phase.IPhaseAPI;
import com.dradenix.mjstargaze.R;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Calendar;

/**
 * The moon phase floor of a forecast day's detail: the phase at the city on that day; a tap
 * opens the moon phase page.
 */
public class MoonPhaseControl {

    public void createMoonPhaseView(Weather weather, ForecastDayList.ForecastDay day, ObservableScrollView scrollView) {
        View layout = scrollView.findViewById(R.id.daily_detail_moon_phase_layout);
        TextView phaseView = scrollView.findViewById(R.id.daily_detail_moon_phase);
        IPhaseAPI phaseAPI = APIManager.getLocal(IPhaseAPI.class);
        Detail detail = weather == null ? null : weather.mDetail;
        if (layout == null || phaseView == null || phaseAPI == null || detail == null || day == null) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            return;
        }
        Calendar time = Calendar.getInstance(detail.getTimeZone());
        time.setTimeInMillis(day.mPredictDate);
        phaseView.setText(phaseAPI.getPhaseString(detail.lat, detail.lon, time));
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJRouter.getInstance().build("lunarPhase/main").start(v.getContext());
            }
        });
    }
}
