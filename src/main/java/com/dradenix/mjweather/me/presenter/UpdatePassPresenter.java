/*
 * Presenter for a password update view that adds only the creation of an AccountApi to the base
 * account presenter.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IUpdatePassView;

public class UpdatePassPresenter extends BaseAccountPresenter<AccountApi,IUpdatePassView>{
    public UpdatePassPresenter(IUpdatePassView iView) {
        super(iView);
    }


    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }
}
