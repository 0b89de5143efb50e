package com.dradenix.mjweather.me.view;

public interface IModifyPassView extends IEditPassView {

    void updateUserPasswordSuccess();

    void showResetPassSuc();
}
