package com.dradenix.mjappstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.appmoji001.GetAppStoreListRequest;
import com.dradenix.http.appmoji001.data.AppInfoResult;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F48: the app store, opened by its route, lists on its first tab the apps the server holds for that tab's category. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreSelectorActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void listsTheServedAppsOfTheFirstTab() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("mjappstore/appStore").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        AppStoreSelectorActivity activity = Robolectric.buildActivity(AppStoreSelectorActivity.class, intent).setup().get();

        List<String> expected = new ArrayList<>();
        for (AppInfoResult.AppInfo info : new GetAppStoreListRequest("0000-00-00", 15, 1,
                MJAreaManager.getCurrentAreaRealIdLocationFirst()).executeSyncOrThrowException().data) {
            expected.add(info.getName());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown.clear();
            collectNames(activity.getWindow().getDecorView(), shown);
        }
        assertEquals(expected, shown);
    }

    private static void collectNames(View view, List<String> names) {
        if (view.getId() == R.id.tv_app_name) {
            names.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectNames(((ViewGroup) view).getChildAt(i), names);
        }
    }
}
