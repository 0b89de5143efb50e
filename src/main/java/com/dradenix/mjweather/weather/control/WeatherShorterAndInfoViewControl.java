/*
 * Manages the main-page card that shows the short-term forecast and the weather details. It sizes
 * the card to the list height and passes lifecycle, event, ad, alpha and share calls on to its
 * view. The view is held in one field: directCreateView sets it, and onCreatedView or onBindView
 * fill it only while it is still null. Each forwarding method checks that field first and does
 * nothing, or returns a default, when no view is held. The item height is the index list height
 * minus the tab height, and event forwarding is switched by eventEnabled, which
 * eventTopBannerScroll toggles.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dradenix.mjad.common.control.CommonAdViewControl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleSevenCreater;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.view.WeatherAndShortView;

import moji.com.mjweather.R;

/**
 * 主页的短时预报与详情的viewControl
 *
 */
public class WeatherShorterAndInfoViewControl extends MJWhetherViewControl<MainWeatherCard> {

    private WeatherAndShortView weatherAndShortView;//短时预报与详情的view
    /**
     * Last height given to the card, compared in checkHeight so layout params are replaced only
     * when the computed height changes.
     */
    private int listHeight; //listview的高度

    WeatherShorterAndInfoViewControl(Context context) {
        super(context);
    }

    /**
     * 检查短时预报和详细预报的view 高度变化
     */
    public void checkHeight() {
        if (weatherAndShortView != null) {
            // Example: a list height of 1800 and a tab height of 150 give 1650; if listHeight is
            // already 1650, nothing is touched.
            int height = WeatherSizeHelper.getIndexListView() - WeatherSizeHelper.getTabHeigh();//listivew的高度
            if (listHeight != height) {
                // AbsListView params are used because the card is a list row; setting a new object
                // makes the row lay out again at the new height.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                weatherAndShortView.setLayoutParams(params);
                listHeight = height;
            }
        }
    }

    @Override
    public void destroyShareBitmap() {
        // The parent's bitmaps are released before the view's own.
        super.destroyShareBitmap();
        if (weatherAndShortView != null) {
            weatherAndShortView.destroyShareBitmap();
        }
    }

    @Override
    protected View directCreateView(Context context) {
        WeatherAndShortView view = new WeatherAndShortView(context);
        // Cached here so a later checkHeight with unchanged sizes does nothing.
        listHeight =
                WeatherSizeHelper.getIndexListView() - WeatherSizeHelper.getTabHeigh();//listivew的高度
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        view.setLayoutParams(params);
        // Once this is set, onCreatedView and onBindView leave the field alone because it is no
        // longer null.
        weatherAndShortView = view;
        return view;
    }

    public void eventMainPage() {
        if (weatherAndShortView != null) {
            // Events are withheld while the top banner is scrolled away; see eventTopBannerScroll.
            if (eventEnabled) {
                weatherAndShortView.eventMainPage();
            }
        }
    }

    public void eventTopBanner() {
        if (weatherAndShortView != null) {
            if (eventEnabled) {
                weatherAndShortView.eventTopBanner();
            }
        }
    }

    public void eventTopBannerScroll(int topBannerTransY) {
        // check is true only when the banner translation is zero or negative. Example: transY 40
        // disables events, and a later 0 re-enables them and fires eventTopBanner once.
        boolean check = true;
        if (topBannerTransY > 0) {
            check = false;
        }
        // Acts only on a change of state, so repeated scroll callbacks with the same sign do
        // nothing.
        if (eventEnabled != check) {
            eventEnabled = check;
            if (eventEnabled) {
                eventTopBanner();
            }
        }
    }

    /**
     * Starts true so events pass through before any banner scroll is reported.
     */
    private boolean eventEnabled = true;

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_item_weather_and_short;
    }

    public int[] getScrollRange() {
        // Without a view, this returns a two-element array of zeros.
        return weatherAndShortView != null ? weatherAndShortView.getScrollRange() : new int[2];
    }

    @Override
    public void getShareBitmaps(ShareBitmapsListener listener) {
        // A null listener gets no callback; with no view, the listener is told at once with null.
        if (listener == null) {
            return;
        }
        if (weatherAndShortView != null) {
            weatherAndShortView.getShareBitmaps(listener);
        } else {
            listener.onReady(null);
        }
    }

    public int getTwoDaysHeight() {
        // Returns 0 when there is no view.
        return weatherAndShortView != null ? weatherAndShortView.getTwoDaysHeight() : 0;
    }

    @Override
    public void onBindView(View view) {
        if (weatherAndShortView == null) {
            // The view is adopted only when none is held yet and it has the right type; any other
            // view is ignored.
            if (view != null && view instanceof WeatherAndShortView) {
                weatherAndShortView = (WeatherAndShortView) view;
            }
        }
    }

    public void onCardPreferenceChanged() {
        if (weatherAndShortView != null) {
            weatherAndShortView.onCardPreferenceChanged();
        }
    }

    @Override
    protected void onCreatedView(View view) {
        if (weatherAndShortView == null) {
            // Same rule as onBindView: the view is taken only if the field is empty and the type
            // matches.
            if (view != null && view instanceof WeatherAndShortView) {
                weatherAndShortView = (WeatherAndShortView) view;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Walks from the ad under the short forecast down to a style-seven creator's marquee text
        // and deselects it, which stops the marquee; any null link ends the walk quietly.
        super.onDestroy();
        if (weatherAndShortView != null) {
            CommonAdView ad = weatherAndShortView.getShortUnderAdView();
            if (ad != null) {
                CommonAdViewControl controller = ad.getAdStyleViewControl();
                if (controller != null) {
                    AbsAdStyleViewCreater creater = controller.getCreater();
                    if (creater != null && creater instanceof AdStyleSevenCreater) {
                        AdStyleSevenCreater style = (AdStyleSevenCreater) creater;
                        TextView marqueeTextView = style.getMarqueeTextView();
                        if (marqueeTextView != null) {
                            marqueeTextView.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        // Refreshes listHeight as well, so checkHeight compares against the height returned here.
        listHeight =
                WeatherSizeHelper.getIndexListView() - WeatherSizeHelper.getTabHeigh();//listivew的高度
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
    }

    public void recordAdShow() {
        if (weatherAndShortView != null) {
            weatherAndShortView.recordAdShow();
        }
    }

    public void setAlpha(float alpha) {
        if (weatherAndShortView != null) {
            weatherAndShortView.setAlpha(alpha);
        }
    }

    public void setWindowAlpha(float alpha) {
        if (weatherAndShortView != null) {
            weatherAndShortView.setWindowAlpha(alpha);
        }
    }

    public void updateAdInfo() {
        if (weatherAndShortView != null) {
            weatherAndShortView.updateAdInfo();
        }
    }

    public void updateFrontTopView() {
        if (weatherAndShortView != null) {
            weatherAndShortView.updateFrontTopView();
        }
    }

    @Override
    public void onBindViewData(MainWeatherCard data) {
        // data must be non-null whenever a view is held; only its area info and detail are passed
        // on.
        if (weatherAndShortView != null) {
            weatherAndShortView.onBindViewData(data.mAreaInfo, data.mDetail);
        }
    }
}
