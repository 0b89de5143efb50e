package com.dradenix.iapi.floatball;

import android.app.Activity;

import com.dradenix.api.IAPI;

/**
 * Shows and hides the float ball and answers its permission state.
 */
public interface IFloatBallManager extends IAPI {

    boolean canDrawOverlays();

    boolean hasFloatBallShown();

    boolean hasUsagePermission();

    void hide();

    boolean isSupportedVersion();

    void requestShowOnlyLauncher();

    void saveFloatBallGuideTime(long time);

    void show(Activity context);

    void showIfAvailable(boolean autoHide);

    void showWithPermissionRequest();
}
