package com.dradenix.appupdate;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradenix.bus.Bus;
import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

/**
 * Release-channel update flow: the server's code is a version code, and a newer one is offered
 * through the update dialog of the home page or of the settings page. A home prompt that the user
 * closed is not shown again for the same version within five days.
 */
public class UpgradeManager extends UpgradeBaseCenter {
    private static final String TAG = "UpgradeManager";

    /** true when the user asked from settings, false for the check at start */
    private boolean isSetting;

    public UpgradeManager(UpdateInfoResp updateResp) {
        super(updateResp);
    }

    /**
     * Offers the update to the settings page when {@code isSetting}, else to the home page.
     */
    public void distribute(boolean isSetting) {
        this.isSetting = isSetting;
        doUpgrade();
    }

    private String updateId() {
        return String.valueOf(mUpdateResp.code);
    }

    /**
     * An update only when the server's version code is above the installed one.
     */
    @Override
    public boolean checkVersion() {
        return mUpdateResp.code > DeviceTool.getAppVersionCode();
    }

    @Override
    public void doUpgrade() {
        if (!checkVersion()) {
            if (isSetting) {
                Bus.getInstance().post(new SettingNoUpgradeEvent());
            }
            return;
        }
        if (isSetting) {
            Bus.getInstance().post(new SettingUpdateDialogEvent(this));
        } else if (isNeedShowUpdate(updateId())) {
            Bus.getInstance().post(new HomeUpdateDialogEvent(this));
        }
    }

    @Override
    public void showDialog(final Activity activity) {
        final File apkFile = getAPKFilePath();
        // A complete download is installed at once; otherwise the store or a download gets it.
        final boolean exists = checkFileExists(mUpdateResp.file_sign, apkFile);
        String warn = exists ? mUpdateResp.install_desc : networkWarn();
        showUpgradeDialog(activity, exists, mUpdateResp.title, mUpdateResp.description, warn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exists) {
                            install(apkFile);
                        } else if (hasDirect()) {
                            showDirectUpdate();
                        } else {
                            downloadWithNotify(apkFile, mUpdateResp.url);
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exists) {
                            setShowInstallTime(updateId());
                        } else {
                            setShowUpdateTime(updateId());
                        }
                    }
                });
    }

    @Override
    public void recordInstall(boolean isBeginInstall) {
        MJLogger.i(TAG, "recordInstall success:" + isBeginInstall);
    }

    @Override
    public void recordDownload(boolean isBeginDownload) {
        MJLogger.i(TAG, "recordDownload success:" + isBeginDownload);
    }

    @Override
    public void recordFileValid(boolean isValid, String originalMd5, String currentApkMd5, CheckFailedType failType) {
        MJLogger.i(TAG, "recordFileValid success:" + isValid + ", local:" + originalMd5 + ", apk:" + currentApkMd5 + ", type:" + failType);
    }

    @Override
    public void recordDialogShow(boolean isShowDialogSuccess) {
        MJLogger.i(TAG, "recordDialogShow success:" + isShowDialogSuccess);
    }
}
