package com.dradenix.mjweather.me.view;

import com.dradenix.mvpframe.IMJMvpView;

/**
 * View side of the account input screens. Presenters report local validation failures and server
 * messages through {@link #onErrorShow(String)}.
 */
public interface IBaseAccountInputView extends IMJMvpView {

    /**
     * Shows an error message, usually in the screen's error line.
     */
    void onErrorShow(String message);
}
