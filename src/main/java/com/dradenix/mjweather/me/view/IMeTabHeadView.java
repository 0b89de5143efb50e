package com.dradenix.mjweather.me.view;

import com.dradenix.account.data.UserInfo;

/**
 * Head of the "me" tab: shows the logged-in user, or the offline (logged-out) state.
 */
public interface IMeTabHeadView extends ILoginView {

    void fillUserHeadInfo(UserInfo info);

    void fillUserCreditInfo(int credit);

    /** Shows the logged-out head. */
    void showOffLineView();

    /** Shows the logged-in head. */
    void showOnLineView();
}
