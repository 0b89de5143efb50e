/*
 * Shows a button whenever the observed picker data is away from the current time and hides it
 * otherwise. Tapping the button logs an event and scrolls the picker back to now.
 */
package com.dradenix.mjlunarphase.moondatepicker;

import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

public class CurrentViewPresenter implements Observer<DatePickerData> {

    private Button nowButton;

    public CurrentViewPresenter(Button button, MoonDatePickerView picker) {
        nowButton = button;
        nowButton.setOnClickListener((view) -> {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_NOW_CK);
            picker.scrollToNow();
        });
    }

    @Override
    public void onChanged(DatePickerData data) {
        if (data.isCurrentTime()) {
            nowButton.setVisibility(View.INVISIBLE);
        } else {
            // The show event is logged only on the change to visible, not on every update while
            // the button is already showing.
            if (nowButton.getVisibility() != View.VISIBLE) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_NOW_SW);
            }
            nowButton.setVisibility(View.VISIBLE);
        }
    }
}
