/*
 * Shared helpers for the member screens, reached through a lazily created instance that holds no
 * state. They map a level number to a rounded background drawable and check connectivity, showing
 * a failure tip when offline. They also check whether notifications are enabled and offer a dialog
 * that opens this app's system settings page, show a warning tip, and map a tab index to a fixed
 * label.
 */
package com.dradenix.member.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.member.R;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

/**
 * 会员公共方法
 */

public class MemberCommonHelper {
    private static MemberCommonHelper instance;

    /**
     * The instance is created on first use and kept for the life of the process; a null check with
     * no locking guards its creation.
     */
    public static MemberCommonHelper getInstance(){
        if (instance == null){
            instance = new MemberCommonHelper();
        }
        return instance;
    }
    /**
     * 权益图标背景色：绿1，浅绿2，黄3，橙4，红5，其余浅绿
     */
    public int getDrawbleBG2R(int appPoint) {
        switch (appPoint) {
            case 1:
                return R.drawable.shape_rectangle_green_r2;
            case 2:
                return R.drawable.shape_rectangle_light_green_r2;
            case 3:
                return R.drawable.shape_rectangle_yellow_r2;
            case 4:
                return R.drawable.shape_rectangle_orange_r2;
            case 5:
                return R.drawable.shape_rectangle_red_r2;
            default:
                return R.drawable.shape_rectangle_light_green_r2;
        }
    }

    public static final String MEMBER_URL = "https://promo.vendor.example/app_webview/vip/service_agmnt.html";

    /**
     * 判断网络是否可用
     */
    public boolean isNetEnable() {
        // When offline, a failure tip is shown through the application context before returning
        // false, so a caller only needs to stop on false.
        if (!DeviceTool.isConnected()) {
            new MJTipView.Builder(AppDelegate.getAppContext())
                    .message(R.string.network_unaviable)
                    .showMode(MJTipView.TipMode.FAIL)
                    .show();
            return false;
        }
        return true;
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Reports whether the user has allowed this app's notifications.
        return notificationManagerCompat.areNotificationsEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showOpenNotification(final Context context) {
        new MJDialogDefaultControl.Builder(context)
                .title("提示")
                .content("检测到您还没有打开通知是否去打开")
                .positiveText("打开")
                .negativeText("暂不打开")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        openAppSettings(context);
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {

                    }
                })
                .show();
    }

    private void openAppSettings(Context context) {
        Intent mIntent = new Intent();
        // The new-task flag is needed because the context passed in may not be an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI points the settings screen at this app's own entry.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        mIntent.setData(uri);
        context.startActivity(mIntent);
    }

    public void showTip(int resId) {
        // The warning tip uses the application context, so it does not depend on a live activity.
        new MJTipView.Builder(AppDelegate.getAppContext())
                .message(resId)
                .showMode(MJTipView.TipMode.WARNING)
                .show();
    }

    /**
     * Returns a fixed label for indices 0 to 3 and an empty string for any other index.
     */
    public String getTabString(int i) {
        String tab = "";
        switch (i) {
            case 0:
                tab = "成人";
                break;
            case 1:
                tab = "老人孩子";
                break;
            case 2:
                tab = "户外工作";
                break;
            case 3:
                tab = "宠物";
                break;
            default:
                break;
        }
        return tab;
    }
}
