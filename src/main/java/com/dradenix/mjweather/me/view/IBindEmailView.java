package com.dradenix.mjweather.me.view;

public interface IBindEmailView extends IBaseAccountInputView {

    void showBindEmailSuccessDialog(String email);

    void saveUserEmailInfoToLocalDBFail();
}
