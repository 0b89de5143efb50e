package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.mjweather.setting.activity.BaseSettingActivity;
import com.dradenix.mjweather.setting.presenter.SettingLanguagePresenter;
import com.dradenix.mjweather.setting.view.SettingLanguageView;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

/**
 * Language setting: a single-choice list of ELanguage (follow the system, simplified Chinese,
 * Hong Kong and Taiwan traditional Chinese). Choosing another language stores it and restarts the
 * setting screen in the new locale (SettingLanguagePresenter).
 */
public class SettingCommonLanguageActivity extends BaseSettingActivity<SettingLanguagePresenter>
        implements SettingLanguageView {

    private ListView mListView;
    private MJTitleBar mTitleBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_language;
    }

    @Override
    protected SettingLanguagePresenter instancePresenter() {
        return new SettingLanguagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = findViewById(android.R.id.list);
        mTitleBar = findViewById(R.id.title_changevoice);
        getPresenter().initData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPresenter().changeLanguage(position);
            }
        });
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void showTitle() {
        if (mTitleBar != null) {
            mTitleBar.setTitleText(R.string.setting_language);
        }
    }
}
