package com.dradenix.mjweather.me.view;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * SMS code entry: login by code, bind/validate a mobile number, resend the code.
 */
public interface IInputSnsCodeView extends ILoginView {

    void bindPhoneSuccess(String mobile, String token);

    void getValidateCodeSuccess(MJBaseRespRc rc);

    void getValidateCodeFail(String message);

    void saveUserMobileInfoToLocalDBFail();

    void validateMobileSuccess(String secret);

    void validateMobileFail(String message);
}
