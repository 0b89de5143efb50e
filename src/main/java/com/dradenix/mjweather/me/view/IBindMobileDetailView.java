package com.dradenix.mjweather.me.view;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public interface IBindMobileDetailView extends IBaseAccountInputView {

    void getValidateCodeSuccess(MJBaseRespRc rc);

    /** The number is already bound to another account. */
    void showMobileHasBeenBindPoint();
}
