/*
 * Passes a splash fragment's lifecycle and permission callbacks on to methods of that fragment,
 * and keeps only a reference to it. When the view is created it adds an ad-page statistics event,
 * and once the view exists it chooses which startup step runs.
 */
package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.garvenia.area.AreaManagePrefer;

import java.util.List;

public class TableScreenFragmentControl {
    private final TableScreenFragment fragment;

    public TableScreenFragmentControl(TableScreenFragment fragment) {

        this.fragment = fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.fragment.reportSplashShowType(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = this.fragment.inflateSplashView(inflater, container,
                savedInstanceState);
        // The event is sent after inflating, once for each onCreateView call.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "1");
        return view;
    }

    public void onViewCreated() {
        showStartupDialogs();
    }

    public void onSplashFinish(boolean isAlpha) {
        this.fragment.onSplashAdFinished(isAlpha);
    }

    public void onStop() {
        this.fragment.handleStop();
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        this.fragment.handlePermissionsGranted(requestCode, perms);
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        this.fragment.handlePermissionsDenied(requestCode, perms);
    }

    /**
     * The permission dialog takes priority while the hide-forever flag is 0, and the method
     * returns before it reads the agreement. Otherwise the splash timeout is scheduled only when
     * the agreement is already recorded; if not, the agreement dialog is shown with false.
     */
    private void showStartupDialogs() {
        AreaManagePrefer areaPrefer = AreaManagePrefer.getInstance();

        if (areaPrefer.getIsHideFirstRunPermissionDialogForever() == 0) {
            this.fragment.showPermissionRequestDialog();
            return;
        }

        boolean isPrivacyTreatyAgreed = new DefaultPrefer().getHasMainDialogAgreementAgreed();
        if (isPrivacyTreatyAgreed) {
            this.fragment.scheduleSplashTimeout();
        } else {
            this.fragment.showAgreementDialog(false);
        }
    }
}
