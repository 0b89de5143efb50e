package com.dradenix.mjweather.me.view;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Mobile number input screens that request an SMS code (BaseMobileInputPresenter).
 */
public interface ILoginBySnsCodeView extends IBaseAccountInputView {

    /** Result of the account check; isExist tells whether the account is registered. */
    void accountExist(boolean isExist, String account);

    void accountExistFailed();

    void getValidateCodeSuccess(MJBaseRespRc rc);

    /** Code sent for a third-party account binding a mobile number. */
    void getValidateCodeSuccessThirdPart(MJBaseRespRc rc);

    /** The number is already bound to another account. */
    void showMobileHasBeenBindPoint();
}
