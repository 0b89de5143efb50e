package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjad.common.view.AqiMiddleAdView;
import com.dradenix.viewcontrol.MJViewControl;

/**
 * The ad banner in the middle of the air quality page. The view is built in code (no layout) and
 * does not load by itself: the page calls {@code getView().loadAd()} when it has its data, and
 * forwards scrolling to {@code crystalAdControl} and {@code recordShow}.
 */
public class AQIAdViewControl extends MJViewControl<Object> {

    private AqiMiddleAdView mAdView;

    public AQIAdViewControl(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        if (mAdView == null) {
            // The two-argument constructor does not start loading.
            mAdView = new AqiMiddleAdView(mContext, null);
            mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            onCreatedView(mAdView);
            hasCreatedView = true;
        }
        return mAdView;
    }

    @Override
    public AqiMiddleAdView getView() {
        return mAdView;
    }

    /** Not used: the view is built in {@link #createView()}. */
    @Override
    protected int getResLayoutId() {
        return 0;
    }

    @Override
    protected void onCreatedView(View view) {
    }

    @Override
    protected void onBindViewData(Object data) {
    }
}
