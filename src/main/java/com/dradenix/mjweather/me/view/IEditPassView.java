package com.dradenix.mjweather.me.view;

/**
 * Password edit screens. Error codes: 1 old password field, 2 new password field.
 */
public interface IEditPassView extends IBaseAccountInputView {

    void clearErrorView();

    void onErrorShow(String message, int code);
}
