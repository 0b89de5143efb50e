package com.dradenix.mjweather.me.view;

/**
 * Login with account name and password.
 */
public interface ILoginByUsernameView extends ILoginView {

    void clearErrorView();
}
