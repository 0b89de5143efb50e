package com.dradenix.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dradenix.appupdate.callback.DownLoadState;
import com.dradenix.appupdate.notification.DownloadNotification;
import com.dradenix.appupdate.view.AppUpdateDialog;
import com.dradenix.common.MJProperty;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class UpgradeBaseCenter {
    protected UpdateInfoResp mUpdateResp;
    /**
     * Set by showUpgradeDialog to whether the dialog was actually shown.
     */
    public boolean isShowUpdateDialog;

    UpgradeBaseCenter(UpdateInfoResp updateResp) {
        this.mUpdateResp = updateResp;
    }

    public abstract boolean checkVersion() throws PackageManager.NameNotFoundException;

    public abstract void doUpgrade() throws PackageManager.NameNotFoundException;

    public abstract void showDialog(Activity activity);

    public abstract void recordInstall(boolean isBeginInstall);

    public abstract void recordDownload(boolean isBeginDownload);

    public abstract void recordFileValid(boolean isValid, String originalMd5, String currentApkMd5, CheckFailedType failType);

    public abstract void recordDialogShow(boolean isShowDialogSuccess);

    protected boolean isNeedShowUpdate(String id) {
        UpdatePreferce preferce = new UpdatePreferce();
        String updateId = preferce.getLastUpdateId();
        long updateTime = preferce.getLastUpdateShowTime();
        // The window is 5*24*60*60*1000 = 432,000,000 ms, which fits in an int. A different id
        // always shows. The same id dismissed 3 days ago returns false, and 6 days ago returns
        // true.
        return !id.equals(updateId) || System.currentTimeMillis() - updateTime > 5 * 24 * 60 * 60 * 1000;
    }

    protected boolean isNeedShowInstall(String id) {
        UpdatePreferce preferce = new UpdatePreferce();
        String updateId = preferce.getLastInstallId();
        long updateTime = preferce.getLastInstallShowTime();
        // Same rule as isNeedShowUpdate, but using the separate install id and timestamp keys.
        return !id.equals(updateId) || System.currentTimeMillis() - updateTime > 5 * 24 * 60 * 60 * 1000;
    }

    /**
     * Storing the id with the current time suppresses the same id in isNeedShowUpdate for five
     * days.
     */
    protected void setShowUpdateTime(String id) {
        UpdatePreferce preferce = new UpdatePreferce();
        preferce.setLastUpdateId(id);
        preferce.setLastUpdateShowTime(System.currentTimeMillis());
    }

    protected void setShowInstallTime(String id) {
        UpdatePreferce preferce = new UpdatePreferce();
        preferce.setLastInstallId(id);
        preferce.setLastInstallShowTime(System.currentTimeMillis());
    }
    protected boolean hasDirect() {
        if (hasVIVODirect()) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + MJProperty.getPackageName()));
        List<ResolveInfo> list = AppDelegate.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        if (list != null) {
            return !list.isEmpty();
        }
        return false;
    }

    public boolean hasVIVODirect() {
        // Applies only when the manufacturer or brand is vivo (ignoring case) and the store
        // package is installed with versionCode 3100 or higher.
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("vivo")) {
            PackageInfo packageInfo = getInstalledPackageInfo("com.bbk.appstore");
            if (packageInfo == null || packageInfo.versionCode < 3100) {
                return false;
            } else {
                final Intent intent = new Intent();
                intent.setData(Uri.parse("vivomarket://details?id=" + MJProperty.getPackageName() +
                        "&th_name=self_update"));
                intent.setPackage("com.bbk.appstore");
                // Confirms that the store package actually handles this vivomarket URI before
                // reporting it as available.
                List<ResolveInfo> list = AppDelegate.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
                if (list != null) {
                    return !list.isEmpty();
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Performs no availability check, so it should follow a true hasVIVODirect. Otherwise
     * startActivity throws ActivityNotFoundException. NEW_TASK is needed because it is started
     * from the application context.
     */
    public static void jumpToVIVOAppStoreUpdate() {
        final Intent intent = new Intent();
        intent.setData(Uri.parse("vivomarket://details?id=" + MJProperty.getPackageName() + "&th_name=self_update"));
        intent.setPackage("com.bbk.appstore");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppDelegate.getAppContext().startActivity(intent);
    }


    @Nullable
    private PackageInfo getInstalledPackageInfo(@NonNull String packageName) {
        final PackageManager pm = AppDelegate.getAppContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MJLogger.e("UpgradeBaseCenter", e);
        }
        if (packageInfo == null) {
            return null;
        }
        if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
            return packageInfo;
        }
        return null;
    }

    protected File getAPKFilePath() {
        String dirPath = FilePathUtil.getDirDownload();
        File file = new File(dirPath);
        // Creates the download directory when it is absent so that the APK path can be written.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name comes from the response, so each response maps to one fixed file in that
        // directory.
        File apkFile = new File(dirPath, mUpdateResp.getAPKName());
        return apkFile;
    }

    protected boolean checkFileExists(String fileMd5, File apkFile) {
        // Returns true only when the file exists and its MD5 matches ignoring case. An existing
        // file that does not match is deleted.
        if (apkFile.exists()) {
            String md5 = MD5Util.encryptToMD5(apkFile);
            if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(fileMd5)) {
                return true;
            } else {
                FileTool.deleteFile(apkFile.getAbsolutePath());
                return false;
            }
        }
        return false;
    }

    public boolean checkFileValid() {
        final File apkFile = getAPKFilePath();
        Context context = AppDelegate.getAppContext();
        boolean ret = true;
        String apkFilePath = apkFile.getAbsolutePath();
        // The else-if chain stops at the first failing check, so only that check reports through
        // recordFileValid.
        if (!checkAPKMD5(apkFile)) {
            ret = false;
        } else if (!checkAPKVersion(apkFilePath)) {
            ret = false;
        } else if (!checkAPKName(context, apkFilePath)) {
            ret = false;
        } else if (!checkAPKSign(context, apkFilePath)) {
            ret = false;
        }
        if (ret) {
            // Success is reported once, with empty strings and CheckFailedType.SUCCESS.
            recordFileValid(true, "", "", CheckFailedType.SUCCESS);
        }
        return ret;

    }

    public boolean checkAPKMD5(File apkFile) {
        String md5 = getInstallAPKMd5(apkFile);
        // Compared with the response's file_sign. A missing file yields "" and therefore fails.
        if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(mUpdateResp.file_sign)) {
            return true;
        } else {
            recordFileValid(false, mUpdateResp.file_sign, md5, CheckFailedType.APKMD5);
        }
        return false;
    }

    public boolean checkAPKName(Context context, String filepath) {
        String appPackageName = context.getPackageName();
        String apkname = getInstallAPKName(filepath);
        // The archive must declare exactly this app's package name. An unreadable archive yields
        // "" and fails.
        if (!TextUtils.isEmpty(apkname) && apkname.equals(appPackageName)) {
            return true;
        } else {
            recordFileValid(false, appPackageName, apkname, CheckFailedType.PACKAGENAME);
        }
        return false;
    }

    public boolean checkAPKSign(Context context, String filePath) {
        String appSign = getSignMD5(context);
        String apkSign = getInstallAPKSign(filePath);
        boolean ret = false;
        // Both hashes must be non-empty, and they are compared ignoring case.
        if (!TextUtils.isEmpty(appSign) && !TextUtils.isEmpty(apkSign) && appSign.equalsIgnoreCase(apkSign)) {
            ret = true;
        } else {
            recordFileValid(false, appSign, apkSign, CheckFailedType.SIGNDAILED);
        }
        return ret;
    }


    public boolean checkAPKVersion(String filepath) {
        int version = DeviceTool.getAppVersionCode();
        int apkVersion = getInstallAPKVersion(filepath);
        // An equal versionCode passes. With 120 installed, an APK of 120 passes and 119 fails. An
        // unparseable archive reads as 0.
        if (apkVersion >= version) {
            return true;
        } else {
            recordFileValid(false, String.valueOf(version), String.valueOf(apkVersion), CheckFailedType.VERSIONCODE);
        }
        return false;
    }

    protected int getInstallAPKVersion(String apkPath) {
        Context context = AppDelegate.getAppContext();
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse, and that case maps to 0.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        return (null != info) ? info.versionCode : 0;
    }

    protected String getInstallAPKSign(String apkPath) {
        Context context = AppDelegate.getAppContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        String signStr = "";
        if (null != info) {
            // Hashes only the first signature's character string, using the same formula as
            // getSignMD5 so the two values are comparable.
            signStr = MD5Util.encryptToMD5(info.signatures[0].toCharsString());
            MJLogger.i("AppUpdateBuilder", "Apk:" + signStr);
        }

        return signStr;
    }

    protected String getInstallAPKName(String apkPath) {
        Context context = AppDelegate.getAppContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        return (null != info) ? info.packageName : "";
    }

    protected String getInstallAPKMd5(File apkFile) {
        if (apkFile.exists()) {
            return MD5Util.encryptToMD5(apkFile);
        }
        MJLogger.i("ApkType", "apkFile is not exists");
        return "";
    }

    protected String getSignMD5(Context context) {
        UpdatePreferce preference = new UpdatePreferce();
        String appSign = preference.getAppSign();
        // Computed once from the installed package and cached in UpdatePreferce. Later calls
        // return the stored value.
        if (TextUtils.isEmpty(appSign)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                if (null != packageInfo) {
                    appSign = MD5Util.encryptToMD5(packageInfo.signatures[0].toCharsString());
                    preference.setAppSign(appSign);
                    MJLogger.i("AppUpdateBuilder", "App:" + appSign);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MJLogger.e("UpgradeBaseCenter", e);
            }
        }
        return appSign;
    }

    protected String networkWarn() {
        // Returns null on Wi-Fi and the no-network warning text otherwise.
        return DeviceTool.isWifi() ? null : AppDelegate
                .getAppContext().getString(R.string.apk_update_no_network);
    }

    protected void showDirectUpdate() {
        if (hasVIVODirect()) {
            jumpToVIVOAppStoreUpdate();
        } else {
            final Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.setData(Uri.parse("market://details?id=" + MJProperty.getPackageName()));
            final Intent pIntent = Intent.createChooser(shareIntent, "");
            pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppDelegate.getAppContext().startActivity(pIntent);
        }
    }


    public boolean showUpgradeDialog(Activity activity, boolean isInstall, String title, String content, String warn,
                                     DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // The dialog is shown only for a live activity. Both outcomes go to recordDialogShow and
        // isShowUpdateDialog, while the manager flag is only ever set to true.
        if (activity != null && !activity.isFinishing()) {
            AppUpdateDialog.Builder builder = new AppUpdateDialog.Builder(activity);
            AppUpdateDialog customizationDialog = builder.setmContent(content).setIsInstall(isInstall).setmTitle(title)
                    .setmWarn(warn)
                    .setPositiveButton(positiveListener).setNegativeButton(negativeListener).creat();
            customizationDialog.show();
            recordDialogShow(true);
            isShowUpdateDialog = true;
            AppUpdateDialogManager.INSTANCE.setShowEventUpgradeDialog(true);
            return true;
        }
        recordDialogShow(false);
        isShowUpdateDialog = false;
        return false;
    }

    public boolean download(File apkFile, String downloadUrl) {
        // Downloads only on Wi-Fi and otherwise returns false without trying. An IOException is
        // logged and also gives false.
        if (DeviceTool.isConnectWifi()) {
            try {
                MJDownloadRequest request = new MJDownloadRequest(downloadUrl, apkFile.getAbsolutePath());
                boolean result = MJDownLoadManager.getInstance().startDownloadSync(request);
                return result;
            } catch (IOException e) {
                MJLogger.e("UpgradeBaseCenter", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Returns apkFile at once. The download outcome arrives later through the DownLoadState
     * callbacks.
     */
    public File downloadWithNotify(File apkFile, String downloadUrl) {
        DownloadNotification progress = new DownloadNotification();
        progress.createNotification(downloadUrl, apkFile, new DownLoadState() {
            @Override
            public void downloadFailed() {
                recordDownload(false);

            }

            @Override
            public void downloadSuccess(final File filePath) {
                // Validation hashes and parses the whole file, and it runs on a new thread instead
                // of the callback's thread.
                Thread th = new Thread() {
                    public void run() {
                        recordDownload(true);
                        final boolean valid = checkFileValid();
                        if (valid) {
                            install(filePath);
                        } else {
                            FileTool.deleteFile(filePath.getAbsolutePath());
                        }
                    }
                };
                th.start();
            }
        });

        return apkFile;
    }

    public void install(File mUpdateFile) {
        final Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.parse("file://" + mUpdateFile.getAbsolutePath()), "application/vnd.android.package-archive");
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            Context mContext = AppDelegate.getAppContext();
            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".storage.fileprovider", mUpdateFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        AppDelegate.getAppContext().startActivity(intent);
        // Records only that the installer was launched, not that installation finished.
        recordInstall(true);
    }
}
