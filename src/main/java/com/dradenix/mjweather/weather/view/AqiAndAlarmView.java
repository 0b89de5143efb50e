/*
 * Takes a Detail and passes it to the alarm update and then the AQI update, ignoring a null
 * detail. OnClickListener declares separate callbacks for taps on the alarm and on the AQI.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.view.View;

import com.dradenix.weatherprovider.data.Detail;

/**
 * aqi和alarm
 */
public class AqiAndAlarmView {

    private Context context;

    public AqiAndAlarmView(Context context) {
        this.context = context;
    }

    public void setView(Detail detail) {
        if(detail == null) return;
        
        detail.getTimeZone();

        updateAlarmView(detail);

        updateAqiView(detail);

    }

    private void updateAqiView(Detail detail) {
    }

    private void updateAlarmView(Detail detail) {
    }
    
    public void findViewById(View rootView) {
    }

    public void setListener(OnClickListener listener){
    }

    public interface OnClickListener{
        public void onClickAlarm(View v);
        public void onClickAqi(View v);
    }
}
