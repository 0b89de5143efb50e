/*
 * Gives the update-password screen its presenter and layout. The listener, view-setup and click
 * hooks are left empty, so this class itself adds no listener or view logic.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;

import com.dradenix.mjweather.me.presenter.UpdatePassPresenter;
import com.dradenix.mjweather.me.view.IUpdatePassView;

import moji.com.mjweather.R;

public class UpdatePassActivity extends BaseAccountInputActivity<UpdatePassPresenter>
        implements IUpdatePassView {

    @Override
    protected UpdatePassPresenter instancePresenter() {
        return new UpdatePassPresenter(this);
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_update_pass;
    }

    @Override
    public void onClick(View v) {

    }
}
