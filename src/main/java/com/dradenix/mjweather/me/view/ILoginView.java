package com.dradenix.mjweather.me.view;

import com.dradenix.account.data.UserInfo;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;

/**
 * Callbacks of the login flow driven by LoginPresenter: login result, saving the login info,
 * fetching the user profile and saving it to the local database.
 */
public interface ILoginView extends IBaseAccountInputView {

    /** The login request succeeded; requestCode is the login (user) type. */
    void onLoginSuccess(LoginResultEntity entity, int requestCode);

    /** The login request failed; the error message has already been shown. */
    void onLoginFailed();

    /** The login info (session, sns id, token) was saved. */
    void saveLoginInfoSuccess(LoginResultEntity entity, int requestCode);

    /** The login info could not be saved. */
    void saveLoginInfoFail();

    /** The user profile was fetched after login. */
    void getUserInfoSuccess(UserInfoEntity entity, int requestCode);

    /** The user profile was saved to the local database; info is null when conversion failed. */
    void saveUserInfoSuccess(UserInfo info);

    /** Shows the "login succeeded" tip. */
    void showLoginSuccessTip();

    /**
     * Shows an error for one input field.
     *
     * @param code 1 account field, 2 password field
     */
    void onErrorShow(String message, int code);

    /** Hides every error. */
    void onErrorHide();

    /** Hides the error of one input field (see {@link #onErrorShow(String, int)}). */
    void onErrorHide(int code);
}
