/*
 * Declares shared screen helpers for network checks with a toast, location address text, ellipsis
 * detection, and title bar and drawable setup.
 */
package com.dradenix.iapi.uihelper;

import android.view.View;
import android.widget.TextView;

import com.dradenix.api.IAPI;

/**
 * UI helpers of the main module.
 */
public interface IUIHelper extends IAPI {

    boolean checkNetOnlineOrNotWithToast();

    String formatLocationAddressUseWeatherData();

    boolean hasEllipsis(TextView tv);

    void setTitleBarWithAddressLocationIcon(View titleBar, String title);

    void slideDrawableTopSocial(TextView tv, int redId);
}
