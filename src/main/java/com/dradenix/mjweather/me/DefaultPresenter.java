package com.dradenix.mjweather.me;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.mvpframe.IMJMvpView;

/**
 * Presenter for screens that need the MVP loading views but make no requests of their own.
 */
public class DefaultPresenter extends BasePresenter<DefaultApi, IMJMvpView> {

    public DefaultPresenter(IMJMvpView view) {
        super(view);
    }

    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();
    }
}
