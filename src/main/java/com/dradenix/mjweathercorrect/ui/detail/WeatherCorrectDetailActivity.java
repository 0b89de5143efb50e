/*
 * Screen that only inflates the correction detail layout in onCreate; no other setup happens here.
 */
package com.dradenix.mjweathercorrect.ui.detail;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweathercorrect.R;

public class WeatherCorrectDetailActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_correct_detail);
    }
}
