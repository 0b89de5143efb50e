/*
 * Shows a snow level and description panel with an optional button that opens the snow detail
 * route. The constructor creates a presenter bound to this fragment. Once the view exists, the
 * presenter requests the description and the entrance event, then calls back into updateView and
 * showSnowButton. Each change between hidden and shown asks for the description again.
 */
package com.dradenix.mjweather.shorttimedetail.snow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.mjsnowmodule.SnowWeatherCallBack;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import moji.com.mjweather.R;

public class SnowWeatherFragment extends MJFragment implements View.OnClickListener, SnowWeatherCallBack {

    private SnowWeatherPresenter presenter;
    private View subButton;
    private TextView levelText;
    private TextView descText;

    public SnowWeatherPresenter getSnowWeatherPresenter() {
        return presenter;
    }

    public SnowWeatherFragment() {
        presenter = new SnowWeatherPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the snow detail button is registered with this listener, in onViewCreated, so
        // clicks from any other id do nothing.
        if (v.getId() == R.id.snow_sub) {
            MJRouter.getInstance().build("short/snow").withInt("open_from", 1).start(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_SNOW_DETAIL_CLICK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.dradenix.mjsnowmodule.R.layout.snow_weather_view, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter != null) {
            // This runs on both hide and show, so the description is requested again on every
            // visibility change.
            presenter.requestSnowDesc();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields must be set before the presenter's callbacks arrive, because showSnowButton
        // and updateView use them without null checks.
        subButton = view.findViewById(com.dradenix.mjsnowmodule.R.id.snow_sub);
        subButton.setOnClickListener(this);
        levelText = view.findViewById(R.id.snow_level);
        descText = view.findViewById(R.id.snow_desc);

        if (presenter != null) {
            // refresh only requests the description, while requestSnowEntrance fetches the event
            // whose result decides whether the button is visible.
            presenter.refresh();
            presenter.requestSnowEntrance();
        }

    }

    @Override
    public void showSnowButton(boolean enable) {
        // GONE rather than INVISIBLE, so the button takes no space when there is no entrance.
        if (enable) {
            subButton.setVisibility(View.VISIBLE);
        } else {
            subButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateView(String level, String desc) {
        levelText.setText(level);
        descText.setText(desc);
    }
}
