package com.dradenix.mjweather.me.view;

public interface IResetPassView extends IEditPassView {

    void resetPassSuccess();
}
