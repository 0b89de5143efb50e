package com.dradenix.mjweather.setting.presenter;

import com.dradenix.mjweather.setting.view.IAccountInfoView;

/**
 * Presenter of the personal info screen; editing the profile fields is all in
 * BaseAccountPreferencePresenter.
 */
public class AccountInfoPresenter extends BaseAccountPreferencePresenter<IAccountInfoView> {

    public AccountInfoPresenter(IAccountInfoView view) {
        super(view);
    }
}
