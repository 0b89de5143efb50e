/*
 * Lists the main screen's bottom tabs, each with an id string, icon selector, label string and
 * fragment class. getFragmentClz reads the current language setting on every call. For ME_TAB it
 * swaps in TabPropertyFragment whenever the language is not CN.
 */
package com.dradenix.mjweather;

import com.dradenix.mjweather.tabfeed.TabFeedFragment;
import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.mjweather.tabmember.TabMemberFragment;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;

import moji.com.mjweather.R;

/**
 * 主页面Fragment模型
 * 对应资源请看{@link moji.com.mjweather.R}
 */
public enum  TAB_TYPE {
    WEATHER_TAB("WEATHER_TAB", R.drawable.weather_tab_home_selector, R.string.weather, TabWeatherFragment.class),
    FEED_TAB("FEED_TAB", R.drawable.weather_tab_feeds_selector, R.string.tab_feed, TabFeedFragment.class),
    LIVE_VIEW_TAB("LIVE_VIEW_TAB", R.drawable.weather_tab_live_selector, R.string.live_view, TabNewLiveViewFragment.class),
    MEMBER_TAB("MEMBER_TAB", R.drawable.weather_tab_member_selector, R.string.tab_member, TabMemberFragment .class),
    ME_TAB("ME_TAB", R.drawable.weather_tab_me_selector, R.string.my, TabMeFragment.class);

    /**
     * Arguments run id, icon, text, fragment, but the fields are assigned in a different order;
     * only the matching pairs matter.
     */
    TAB_TYPE(String _id, int _iconId, int _textId, Class _fragmentClz){
        this.mTabID         = _id;
        this.mIconResID     = _iconId;
        this.mFragmentClz   = _fragmentClz;
        this.mTextID        = _textId;
    }

    public Class getFragmentClz(){
        // Checked on each call, so a language change takes effect the next time the fragment class
        // is requested.
        if(this == ME_TAB && SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN){
            return TabPropertyFragment.class;
        }
        return this.mFragmentClz;
    }

    /**
     * The fields are public and non-final, so any code can change a constant's values for the
     * whole process.
     */
    public String   mTabID;
    public int      mIconResID;
    public int      mTextID;
    public Class    mFragmentClz;
}
