/*
 * Adapts the IUIHelper interface to the static methods of UIHelper. Each method forwards its
 * arguments unchanged and returns UIHelper's result, so behaviour is defined entirely in UIHelper.
 */
package com.dradenix.mjweather.helper;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.titlebar.MJTitleBar;

import org.jetbrains.annotations.NotNull;

public class IUIhelperImpl implements IUIHelper {
    @Override
    public boolean checkNetOnlineOrNotWithToast() {
        return UIHelper.checkNetOnlineOrNotWithToast();
    }

    @NonNull
    @Override
    public String formatLocationAddressUseWeatherData() {
        return UIHelper.formatLocationAddressUseWeatherData();
    }

    @Override
    public boolean hasEllipsis(@NotNull TextView tv) {
        return UIHelper.hasEllipsis(tv);
    }

    @Override
    public void setTitleBarWithAddressLocationIcon(@NotNull View titleBar, @NotNull String title) {
        // The cast throws ClassCastException if the View passed in is not an MJTitleBar.
        UIHelper.setTitleBarWithAddressLocationIcon((MJTitleBar) titleBar, title);
    }

    @Override
    public void slideDrawableTopSocial(@NotNull TextView tv, int redId) {
        UIHelper.slideDrawableTopSocial(tv, redId);
    }
}
