/*
 * Decides whether to ask the user to exempt the app from battery optimization, shows that request
 * as a dialog and opens the matching system settings screen. needDozeNotice is the gate that
 * callers check. Callers that get true call showDozeNotice from an activity. The dialog's positive
 * button leads to jump2DozeSetting, and closing the dialog with either button reports back through
 * UserSettingListener. jump2DozeSetting tries the per-app request screen first and falls back to
 * the general exemption list.
 */
package com.dradenix.appwidget.skin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradenix.appwidget.R;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

public class DozeUtil {

    /**
     * Called from the dialog's dismiss listener, so it runs whichever button closed the notice.
     */
    public interface UserSettingListener {
        /**
         * 操作设置完成
         */
        void userSettled();
    }

    /**
     * Opens the system prompt for exempting this package. If no activity handles it, the general
     * battery optimization list opens instead, and any other failure is only logged.
     */
    public static void jump2DozeSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The "package:" data URI names the app the exemption request is for.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                context.startActivity(intent);
            } catch (Exception ex) {
                MJLogger.e("DozeUtil", ex);
            }
        } catch (Exception e) {
            MJLogger.e("DozeUtil", e);
        }
    }

    /**
     * Returns true only when all of these hold: Android M (API 23) or later, an appkey without
     * "org" or "ORG", a stored channel other than "5029", the package not yet exempt, and both
     * settings intents resolvable. An unset channel reads as "4999" and passes.
     */
    public static boolean needDozeNotice(Context context, String appkey) {
        // isIgnoringBatteryOptimizations and both settings actions exist only from API 23, so
        // older devices are never prompted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (!TextUtils.isEmpty(appkey) && (appkey.contains("org") || appkey.contains("ORG"))) {
            return false;
        }
        ProcessPrefer preMgr = new ProcessPrefer();
        String channel = preMgr.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
        if (channel.equals("5029")) {
            return false;
        }
        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean ignoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        Intent requestIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        requestIntent.setData(Uri.parse("package:" + context.getPackageName()));
        Intent settingsIntent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // Both screens must resolve because jump2DozeSetting may need either one: the request
        // screen first and the settings list as its fallback.
        boolean canRequestIntent = requestIntent.resolveActivity(context.getPackageManager()) != null;
        boolean canSettingsIntent = settingsIntent.resolveActivity(context.getPackageManager()) != null;
        return !ignoring && canRequestIntent && canSettingsIntent;
    }

    /**
     * Shows a dialog with a go-to-settings button and an ignore button. If a listener is given, it
     * runs on every dismissal.
     */
    public static void showDozeNotice(final Activity activity, final UserSettingListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_permission_setting, null);
        TextView titleText = contentView.findViewById(R.id.rational_text_title);
        TextView contentText = contentView.findViewById(R.id.rational_text_content);
        TextView positiveText = contentView.findViewById(R.id.rational_positive);
        TextView negativeText = contentView.findViewById(R.id.rational_negative);
        titleText.setText(R.string.disable_doze_mode_title);
        contentText.setText(R.string.disable_doze_mode_content);
        positiveText.setText(R.string.go_doze_setting);
        negativeText.setText(R.string.ignore_doze_setting);
        final MJDialog dialog = new MJDialogDefaultControl.Builder(activity)
                .build();
        dialog.setContentView(contentView);
        // Back presses and outside touches are disabled, so only one of the two buttons can close
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Blocks the click handler's thread for 100 ms between dismissing the dialog and
                // launching the settings screen.
                SystemClock.sleep(100);
                jump2DozeSetting(activity);
            }
        });
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (listener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.userSettled();
                }
            });
        }
        // Blocks the calling thread for 100 ms before the dialog appears.
        SystemClock.sleep(100);
        dialog.show();
    }
}
