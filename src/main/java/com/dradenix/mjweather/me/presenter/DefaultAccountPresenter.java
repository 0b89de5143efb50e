/*
 * Plain account presenter for the default input view; it only supplies a new AccountApi and adds
 * no behaviour.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IBaseAccountInputView;

/***
 * 默认输入
 */
public class DefaultAccountPresenter extends BaseAccountPresenter<AccountApi, IBaseAccountInputView> {


    public DefaultAccountPresenter(IBaseAccountInputView view) {
        super(view);
    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }

}
