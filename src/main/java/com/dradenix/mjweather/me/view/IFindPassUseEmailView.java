package com.dradenix.mjweather.me.view;

public interface IFindPassUseEmailView extends IBaseAccountInputView {

    void accountExist(boolean isExist, String account);

    void accountExistFailed();

    void sendEmailSuccess();
}
