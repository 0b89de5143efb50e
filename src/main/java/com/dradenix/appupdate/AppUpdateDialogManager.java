/*
 * A process-wide flag for whether an update dialog is showing. It is volatile, so a change made on
 * one thread is seen on others.
 */
package com.dradenix.appupdate;

/**
 * 记录应用升级弹窗是否正在显示，避免首页同时弹出其他弹窗
 */
public final class AppUpdateDialogManager {
    public static final AppUpdateDialogManager INSTANCE = new AppUpdateDialogManager();

    private volatile boolean mShowEventUpgradeDialog;

    private AppUpdateDialogManager() {
    }

    public boolean isShowEventUpgradeDialog() {
        return mShowEventUpgradeDialog;
    }

    public void setShowEventUpgradeDialog(boolean show) {
        mShowEventUpgradeDialog = show;
    }
}
