/*
 * Shows the person-info settings screen by giving BaseAccountFragment its preference XML, a title
 * and an AccountInfoPresenter bound to this view. titleText goes through getTitle, so subclasses
 * can swap the title text without overriding titleText. Each pause reports a statistics event.
 */
package com.dradenix.mjweather.setting.fragment;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.setting.presenter.AccountInfoPresenter;
import com.dradenix.mjweather.setting.view.IAccountInfoView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import moji.com.mjweather.R;

public class AccountInfoFragment extends BaseAccountFragment<AccountInfoPresenter> implements IAccountInfoView {

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_person_info_supplement;
    }

    protected String getTitle() {
        return getString(R.string.title_person_info);
    }

    @NonNull
    @Override
    protected String titleText() {
        return getTitle();
    }

    @Override
    protected AccountInfoPresenter instancePresenter() {
        return new AccountInfoPresenter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs on every pause, including moves to the background, not only when back is
        // pressed.
        EventManager.getInstance().notifEvent(EVENT_TAG.INF_BACK_CLICK);
    }
}
