package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowActivity;

/** F01: first launch, the agreement is accepted, a city is added, the main screen shows the weather tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = StartFlowTest.ViewTabHost.class)
public class StartFlowTest {

    /** Robolectric's TabHost shadow looks the tab widget up in the activity only; a TabHost in a fragment's view holds its own. */
    @Implements(TabHost.class)
    public static class ViewTabHost extends ShadowTabHost {
        @RealObject
        private TabHost host;

        @Implementation
        @Override
        protected TabWidget getTabWidget() {
            return host.findViewById(android.R.id.tabs);
        }
    }

    @Test
    public void agreementThenAddCityThenWeatherTab() {
        LibraryProviders.install();
        com.dradenix.areamanagement.AreaCache.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        MainActivity activity = main.get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT));

        // the agreement / permission layer of the splash: "agree and enter"
        activity.findViewById(R.id.btn_first_permission_ready).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();

        // first run without a city: the add-city screen
        ShadowActivity.IntentForResult addCity = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(addCity);
        assertEquals("com.garvenia.area.AddAreaFirstRunActivity", addCity.intent.getComponent().getClassName());
        ActivityController<? extends Activity> add = Robolectric.buildActivity(
                com.garvenia.area.AddAreaFirstRunActivity.class, addCity.intent).setup();
        idle();
        View beijing = findText(add.get().getWindow().getDecorView(), "北京");
        assertNotNull(beijing);
        clickable(beijing).performClick();
        idle();
        assertTrue(add.get().isFinishing());
        assertEquals(1, MJAreaManager.getAllAreas().size());
        shadowOf(activity).receiveResult(addCity.intent, shadowOf(add.get()).getResultCode(), shadowOf(add.get()).getResultIntent());
        idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT));
        MainFragment mainFragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        boolean weatherTab = false;
        for (androidx.fragment.app.Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            weatherTab |= f instanceof TabWeatherFragment && f.isVisible();
        }
        assertTrue(weatherTab);
    }

    @Test
    public void returningUserWithCityOpensOnWeatherTabWithDrawer() {
        LibraryProviders.install();
        com.dradenix.areamanagement.AreaCache.clear();
        new com.dradenix.preferences.DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        new com.dradenix.preferences.DefaultPrefer().setInt(com.dradenix.preferences.DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        com.garvenia.area.AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        com.dradenix.common.area.AreaInfo city = new com.dradenix.common.area.AreaInfo();
        city.cityId = 2;
        city.cityName = "Shanghai";
        MJAreaManager.addAreaSetCurrent(city);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MainFragment mainFragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        assertNotNull(mainFragment);
        // F04: the minus-one screen is the drawer of the main fragment
        assertTrue(mainFragment.getChildFragmentManager().findFragmentById(R.id.last_screen_fragment)
                instanceof com.dradenix.card.lastscreen.LastScreenFragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }
}
