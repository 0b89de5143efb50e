/*
 * Shows or hides the car number block for one forecast day, looking up its views in the scroll
 * view on each call. Types 0 and 1 make the block visible and put the same text into both the
 * label and the CarNumberView: type 0 uses mLimitNumber and type 1 uses mLimitTail.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.mjweather.dailydetail.view.CarNumberView;
import com.dradenix.weatherprovider.data.ForecastDayList;

import moji.com.mjweather.R;

public class CarNumberControl {

    public CarNumberControl() {
    }

    public void createCarNumberView(ForecastDayList.ForecastDay forecast, ObservableScrollView mScrollView) {
        RelativeLayout carLayout = (RelativeLayout) mScrollView.findViewById(R.id.rl_car);
        TextView tvCarNumber = (TextView) mScrollView.findViewById(R.id.tv_car_number);
        CarNumberView carView = (CarNumberView) mScrollView.findViewById(R.id.car_number_view);
        // limit type 0: limited numbers, 1: limited tail digits
        if (forecast.mLimitType == 0
                || forecast.mLimitType == 1) {
            carLayout.setVisibility(View.VISIBLE);
            if (forecast.mLimitType == 0) {
                tvCarNumber.setText(forecast.mLimitNumber);
                carView.setText(forecast.mLimitNumber);
            } else {
                if (forecast.mLimitType == 1) {
                    tvCarNumber.setText(forecast.mLimitTail);
                    carView.setText(forecast.mLimitTail);
                }
            }
        } else {
            // Any other limit type, for example 2, hides the block entirely.
            carLayout.setVisibility(View.GONE);
        }

    }

}
