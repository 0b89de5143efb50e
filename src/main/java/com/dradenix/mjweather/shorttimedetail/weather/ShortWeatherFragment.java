/*
 * Hosts the short-forecast weather area as a fragment and forwards its lifecycle to an optional
 * presenter. The presenter registers itself through setPresenter. That must happen before
 * onViewCreated, because that is the only point where the presenter receives this fragment and
 * binds its views. Pause and resume reach the presenter from both the normal lifecycle and
 * hide/show changes, and destruction unbinds it.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;

import moji.com.mjweather.R;

/*
 *
 * 用于展示天气数据的区域
 *
 * */
public class ShortWeatherFragment extends MJFragment {
    /**
     * Null until setPresenter is called, and every forwarding call checks it, so a fragment
     * without a presenter only shows the inflated layout.
     */
    @Nullable
    private WeatherViewPresenter presenter;

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.short_weather_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != presenter) {
            presenter.onViewCreated(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.unbind();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being hidden is handled like a pause and being shown like a resume, so the countdown
        // stops while the fragment is out of view.
        if (hidden) {
            if (null != presenter) {
                presenter.onPause();
            }
        } else {
            if (null != presenter) {
                presenter.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) {
            presenter.onResume();
        }
    }

    public void setPresenter(WeatherViewPresenter weatherViewPresenter) {
        this.presenter = weatherViewPresenter;
    }
}
