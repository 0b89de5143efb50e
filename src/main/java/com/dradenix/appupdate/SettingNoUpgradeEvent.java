package com.dradenix.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dradenix.common.MJProperty;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;

import java.util.List;

public class SettingNoUpgradeEvent {
    public void noUpdateDialog(Activity activity) {
        final Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setData(Uri.parse("market://details?id=" + MJProperty.getPackageName()));
        // With flags 0 every activity that matches the intent is returned, and a null or empty
        // result is treated as no store being available.
        List<ResolveInfo> list = AppDelegate.getAppContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        boolean marketAvailable = false;
        if (list != null) {
            marketAvailable = !list.isEmpty();
        }
        // When the market is available, the same intent is handed to the rating dialog so the
        // button opens exactly the page that was resolved here.
        if (marketAvailable) {
            showMarketScoreDialog(activity, shareIntent);
        } else {
            showNoMarketDialog(activity);
        }
    }

    private void showNoMarketDialog(Activity activity) {
        new MJDialogDefaultControl.Builder(activity).title(R.string.alert_info).content(R.string.is_now)
                .positiveText(R.string.ok).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Property "1" marks the OK button of the no-market dialog, while property
                        // "2" marks the rating button of the market dialog.
                        EventManager.getInstance().notifEvent(EVENT_TAG.UPDATE_NO_SET_ALERT_CLICK, "1", EventParams.getProperty("1"));
                    }
                }).show();
        // The show event is sent right after show() returns, with "0" for this no-market variant
        // and "1" for the market variant.
        EventManager.getInstance().notifEvent(EVENT_TAG.UPDATE_NO_SET_ALERT_SHOW, "0");
    }

    private void showMarketScoreDialog(Activity activity, final Intent shareIntent) {
        new MJDialogDefaultControl.Builder(activity).title(R.string.alert_info).content(R.string.is_now)
                .positiveText(R.string.give_score).negativeText(R.string.close)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The chooser has an empty title, and NEW_TASK is needed because it is
                        // started from the application context rather than from the activity.
                        final Intent pIntent = Intent.createChooser(shareIntent, "");
                        pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppDelegate.getAppContext().startActivity(pIntent);
                        EventManager.getInstance().notifEvent(EVENT_TAG.UPDATE_NO_SET_ALERT_CLICK, "1", EventParams.getProperty("2"));

                    }
                }).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                // The close button reports "0" with no property, unlike the positive buttons,
                // which send "1" and a property.
                EventManager.getInstance().notifEvent(EVENT_TAG.UPDATE_NO_SET_ALERT_CLICK, "0");
            }
        }).show();
        EventManager.getInstance().notifEvent(EVENT_TAG.UPDATE_NO_SET_ALERT_SHOW, "1");
    }
}
