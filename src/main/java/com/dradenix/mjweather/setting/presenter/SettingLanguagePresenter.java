/*
 * Drives a language picker. initData fills the view's ListView with one row per ELanguage, in
 * ordinal order, and checks the saved language. changeLanguage maps a tapped row back to ELanguage
 * by that same ordinal and stores the new language. It then refreshes push info, weather, bus
 * listeners, the settings screen, widget skins, statistics and area names. Nothing can change
 * before initData has set languageCount.
 */
package com.dradenix.mjweather.setting.presenter;

import android.widget.ListView;

import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.setting.adapter.SettingLanguageAdapter;
import com.dradenix.mjweather.setting.fragment.SettingCommonLanguageActivity;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.mjweather.setting.view.SettingLanguageView;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import moji.com.mjweather.R;

public class SettingLanguagePresenter extends SettingPresenter<DefaultApi, SettingLanguageView> {
    private ListView listView;
    /**
     * Zero until initData runs, so every position is rejected before then.
     */
    private int languageCount;
    private ELanguage currentLanguage = ELanguage.DEFAULT;
    /**
     * Set by the first accepted change and never cleared in this class, so each presenter instance
     * applies at most one language change.
     */
    private boolean changing;

    public SettingLanguagePresenter(SettingLanguageView view) {
        super(view);
    }

    public void changeLanguage(int position) {
        if (changing) {
            return;
        }
        // Rejects out-of-range rows and a tap on the current language. For example, with 5
        // languages, positions -1 and 5 return, and so does the row already selected.
        if (position < 0 || position >= languageCount || currentLanguage == ELanguage.values()[position]) {
            return;
        }
        changing = true;
        currentLanguage = ELanguage.values()[position];
        LanguageHelper.setCurrentLanguage(currentLanguage);
        // The locale config is updated from the language read back from SettingCenter right after
        // it was set.
        LanguageHelper.updateLocalConfig(SettingCenter.getInstance().getCurrentLanguage());

        new PushInfoSynchronous().syncAllPushInfo();
        WeatherUpdater.updateAllWeather(true,true,null);
        Bus.getInstance().post("eventSettingLanguageChange", new BusEventCommon.LanguageChangeEvent(new BusEventCommon.BusEventStringData(currentLanguage.name())));
        // The cast requires the view to be a SettingCommonLanguageActivity; any other
        // SettingLanguageView throws ClassCastException here.
        LanguageHelper.refillSetting((SettingCommonLanguageActivity) mView);

        new MainThreadSkinUpdate().sendUpdateBroadcast(getContext());

        // Reports a 1-based position, e.g. row 0 is sent as "1".
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_LANGUAGE_RESULT, "" + (position + 1));
        MJAreaManager.updateAreaNameByChangingLanguage(getContext());
    }

    public void initData() {
        listView = mView.getListView();
        mView.showTitle();

        languageCount = ELanguage.values().length;
        String[] languageDes = new String[languageCount];
        String[] languageName = new String[languageCount];
        // Arrays are filled by ordinal, so adapter row i matches ELanguage.values()[i], which
        // changeLanguage relies on.
        for (ELanguage temp_language : ELanguage.values()) {
            languageDes[temp_language.ordinal()] = getContext().getResources().getString(temp_language.getDescId());
            languageName[temp_language.ordinal()] = getContext().getResources().getString(temp_language.getNameId());
        }
        SettingLanguageAdapter adapter = new SettingLanguageAdapter(getContext(), languageDes, languageName);
        currentLanguage = SettingCenter.getInstance().getCurrentLanguage(Boolean.TRUE);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Pre-checks the saved language's row, which single-choice mode keeps as the only checked
        // row.
        listView.setItemChecked(currentLanguage.ordinal(), true);
        listView.setSelector(R.drawable.owner_white_rl_click);
    }

    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();
    }
}
