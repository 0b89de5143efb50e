/*
 * MVP view contract for account profile pages: fill the view from UserInfo, show a face bitmap,
 * and one success callback per profile field update, each receiving the new value.
 */
package com.dradenix.mjweather.setting.view;

import android.graphics.Bitmap;

import com.dradenix.account.data.UserInfo;
import com.dradenix.mvpframe.IMJMvpView;

public interface IAccountPreferenceView extends IMJMvpView {
    void fillView(UserInfo userInfo);
    void showUserFace(Bitmap bitmap);
    void updateUserConstelSuccess(String constelName);
    void updateUserFaceSuccess(String faceUrl);
    void updateUserNickSuccess(String nickName);
    void updateUserSexSuccess(String sexValue);
    void updateUserBirthSuccess(String birthValue);
    void updateUserCitySuccess(String cityId, String cityName);
    void updateUserSignSuccess(String sign);
}
