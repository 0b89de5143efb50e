/*
 * Static UI helpers used across the app: network checks with a toast, city and address formatting,
 * ellipsis detection, title bar and compound drawable setup. It also has two diagnostic flows.
 * packShareLog packs logs on an IO thread and then hands the zip to doLogShare, which opens a
 * share chooser. showVersionInfo builds a multi-line build, device, account and data-usage report
 * with buildVersionInfo and shows it in a dialog.
 */
package com.dradenix.mjweather.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.content.FileProvider;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.MJProperty;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.statistics.datause.URLDataUsage;
import com.dradenix.statistics.upload.XlogUploader;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.city.MJCityNameFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import moji.com.mjweather.R;

public class UIHelper {
    public static String formatAddressInfo(String addrStr, String cityName) {
        return MJCityNameFormat.formatAddressInfo(addrStr, cityName, true);
    }

    /**
     * Builds one "label : value" line per item, each ending in a newline. It reads build metadata
     * from IAppApi, identifiers from ProcessPrefer and MJProperty, and last-period traffic from
     * DataUsageHelper.
     */
    private static String buildVersionInfo(Activity activity) {
        IAppApi appApi = APIManager.getLocal(IAppApi.class);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String version = appApi.BUILD_VERSION();
        StringBuilder builder = new StringBuilder();
        String flavor = appApi.FLAVOR();
        String buildType = appApi.BUILD_TYPE();
        builder.append("build type : " + flavor + buildType);
        builder.append("\n");
        builder.append("branch name : " + appApi.BUILD_BRANCH_NAME());
        builder.append("\n");
        // BUILD_TIMESTAMP is treated as epoch milliseconds and formatted in the device's default
        // time zone.
        String format = sdf.format(new Date(appApi.BUILD_TIMESTAMP()));
        builder.append("build time : " + format);
        builder.append("\n");
        builder.append("last commit : " + version);
        builder.append("\n");

        String mode = "process mode: " + DynamicLoadManager.getCPUArch();
        builder.append(mode);
        builder.append("\n");

        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        // When no current area is set, the city id is shown as -1.
        builder.append("currentCityId : " + (currentArea != null ? currentArea.cityId : -1));
        builder.append("\n");
        String uid = "uid : " + new ProcessPrefer().getUserID();
        builder.append(uid);
        builder.append("\n");
        String snsid = "snsid : " + new ProcessPrefer().getSnsId();
        builder.append(snsid);
        builder.append("\n");
        String installUid = "installFromUid: " + new ProcessPrefer().getInstallFromUid();
        builder.append(installUid);
        builder.append("\n");
        String installSnsId = "installFromSnsId: " + new ProcessPrefer().getInstallFromSnsId();
        builder.append(installSnsId);
        builder.append("\n");
        String installCSRc = "installFromCSRc: " + new ProcessPrefer().getInstallFromCSrc();
        builder.append(installCSRc);
        builder.append("\n");

        builder.append("channel : " + MJProperty.getChannel());
        builder.append("\n");
        builder.append("version : " + MJProperty.getAppVersion());
        builder.append("\n");
        builder.append("identifier : " + MJProperty.getIdentifier());
        builder.append("\n");
        builder.append("current-avatarId : " + MJProperty.getCurrAvatarID());
        builder.append("\n");
        builder.append("push token : " + new ProcessPrefer().getClientId());
        builder.append("\n");

        URLDataUsage lastUsage = DataUsageHelper.getLastPeriodDataUsage();
        // The two traffic lines appear only when a previous period has been recorded. Each line
        // sums request and response bytes for that network type.
        if (lastUsage != null) {
            long wifiUsage = lastUsage.mWifiRequestLength + lastUsage.mWifiResponseLength;
            String wifi = "Wifi DataUsage :  ";
            builder.append(wifi + DataUsageHelper.getReadableSize(wifiUsage));
            builder.append("\n");

            long mobileDataUsage = lastUsage.mMobileRequestLength + lastUsage.mMobileResponseLength;
            String mobile = "Mobile DataUsage :  ";
            builder.append(mobile + DataUsageHelper.getReadableSize(mobileDataUsage));
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Returns false and shows the "network unavailable" toast when the device is offline.
     * Otherwise it returns true with no UI.
     */
    public static boolean checkNetOnlineOrNotWithToast() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_unaviable);
            return false;
        }
        return true;
    }

    public static void doLogShare(final File zipfile, final Context context) {
        Uri uri = Uri.fromFile(zipfile);
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_STREAM, uri);
        it.setType("application/zip");
        // NEW_TASK is set because the context may not be an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(Intent.createChooser(it, "分享日志"));
            MJLogger.i("packShareLog", "startActivity using Uri.fromFile");
        } catch (Exception e) {
            MJLogger.e("packShareLog", e);
            // The authority is the package name plus ".storage.fileprovider", so it must match the
            // provider declared in the manifest. If this second start also throws, the exception
            // propagates to the caller.
            Uri uri1 = FileProvider.getUriForFile(context, context.getPackageName() + ".storage.fileprovider", zipfile);
            it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_STREAM, uri1);
            it.setDataAndType(uri1, "application/zip");
            // The read-grant flag lets the receiving app open the content Uri.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(it, "分享日志"));
        }

    }

    public static String formatLocationAddressUseWeatherData() {
        // An otherwise empty AreaInfo flagged as a location is enough for getFormatCityName to
        // produce the located-city name.
        AreaInfo locationAreaInfo = new AreaInfo();
        locationAreaInfo.isLocation = true;
        return MJCityNameFormat.getFormatCityName(locationAreaInfo, true);
    }

    /**
     * Only the first line is checked. Before the TextView is laid out getLayout() is null, so the
     * result is false.
     */
    public static boolean hasEllipsis(TextView textView) {
        Layout layout = textView.getLayout();
        return layout != null && layout.getEllipsisCount(0) > 0;
    }

    /**
     * 日志分享
     */
    public static void packShareLog(final Context context) {
        // A null context does nothing, and no toast or background work is started.
        if (context == null) {
            return;
        }
        // The toast is shown on the calling thread before the work is queued, so the user sees
        // feedback while packing runs.
        PatchedToast.makeText(context, "请稍候", Toast.LENGTH_LONG).show();

        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                // This runs in order on an IO-pool thread: prepare the data-usage database, pack
                // the log into a zip, then share. A null zip means packing failed, and nothing is
                // shared.
                DataUsageHelper.prepareDBUpload(context);
                File zipFile = XlogUploader.doPackLog(context);
                if (zipFile != null) {
                    doLogShare(zipFile, context);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

    public static void setTitleBarWithAddressLocationIcon(MJTitleBar titleBar, String title) {
        titleBar.setTitleText(title);
        titleBar.setTitleRightIcon(R.drawable.location_tag);
        titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public static void setTitleBarWithoutAddressLocationIcon(MJTitleBar titleBar, String title) {
        titleBar.setTitleText(title);
        // Passes 0 in place of the location icon resource. Otherwise this matches
        // setTitleBarWithAddressLocationIcon.
        titleBar.setTitleRightIcon(0);
        titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public static void showVersionInfo(final Activity activity) {
        if (activity == null) {
            return;
        }
        new MJDialogDefaultControl.Builder(activity)
                .content(buildVersionInfo(activity))
                .contentClickable(true)
                .title("版本信息").show();
    }

    /**
     * The same drawable goes to the left and right slots, chosen by the two flags, with 5dp
     * padding. When left_padding is false, all four compound drawables are cleared and padding is
     * set to 0, whatever right and left are.
     */
    public static void slideDrawable(TextView tv, @DrawableRes int drawableResId, boolean right, boolean left, boolean left_padding) {
        if (left_padding) {
            Drawable leftDrawable = Utils.getDrawable(drawableResId);
            tv.setCompoundDrawablesWithIntrinsicBounds(left ? leftDrawable : null,
                    null,
                    right ? leftDrawable : null,
                    null);
            tv.setCompoundDrawablePadding(DeviceTool.dp2px(5));
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv.setCompoundDrawablePadding(DeviceTool.dp2px(0));
        }

    }

    /**
     * Shows a state drawable above the text at a fixed 30x30dp. setBounds must come first because
     * setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size.
     */
    public static void slideDrawableTopSocial(TextView tv, @DrawableRes int drawableResId) {
        Drawable drawable = new MJStateDrawable(drawableResId);
        drawable.setBounds(0, 0, DeviceTool.dp2px(30), DeviceTool.dp2px(30));
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setCompoundDrawablePadding(DeviceTool.dp2px(5));
    }

}
