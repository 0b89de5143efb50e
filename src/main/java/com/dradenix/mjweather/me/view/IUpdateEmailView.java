package com.dradenix.mjweather.me.view;

public interface IUpdateEmailView extends IBaseAccountInputView {

    void gotoBindEmailView();
}
