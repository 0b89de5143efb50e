package com.dradenix.sunglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.sunglow.GlowCityRankRequest;
import com.dradenix.http.sunglow.GlowPageBean;
import com.dradenix.http.sunglow.GlowPageDataRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainClock;
import com.dradenix.mjweather.RowsTold;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.sunglow.adapter.SunglowPicAdapter;
import com.dradenix.sunglow.utils.DateUtils;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Arrays;
import kotlin.Unit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sunglow home, opened by its route, shows the glow chance the server computes for the city's next sunrise
 * or sunset, each bar under its name, the city's line of the photo ranking and the photo list's empty state (no photo was posted to the
 * sunglow endpoints).
 */
@RunWith(RobolectricTestRunner.class)
public class SunglowMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheServedGlowChanceOfTheCity() throws Exception {
        LibraryProviders.install();
        AreaInfo city = ServedCity.add(true);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("sunglow/main").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SunglowMainActivity activity = Robolectric.buildActivity(SunglowMainActivity.class, intent).setup().get();

        double[] place = DateUtils.Companion.getCityLocation(city);
        GlowPageBean served = new GlowPageDataRequest(place[0], place[1], DateUtils.Companion.getSunglowShowType(city))
                .executeSyncOrThrowException();
        String expected = served.pr + "%";
        String shown = "";
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            Thread.sleep(100);
            MainClock.letRun(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = String.valueOf(((TextView) activity.findViewById(R.id.probabilityValue)).getText());
        }
        assertEquals(expected, shown);
        // each bar is named on its row, the chance's and the quality's, the bar spanning the row between the name and the value
        View row = (View) activity.findViewById(R.id.probabilityValue).getParent();
        assertEquals(Arrays.asList(app.getString(R.string.sunglow_probability), expected), Shown.texts(row));
        assertEquals(app.getString(R.string.sunglow_quality), Shown.texts((View) activity.findViewById(R.id.qualityValue).getParent()).get(0));
        assertTrue(activity.findViewById(R.id.probabilityPB).getWidth() > row.getWidth() / 3);

        String rank = city.cityName + "："
                + new GlowCityRankRequest(DateUtils.Companion.getSunglowCityRankType(city), DateUtils.Companion.getSunglowCityRankTime(city), 1)
                .executeSyncOrThrowException().city_rank;
        assertTrue(rank, Shown.until(() -> Shown.texts(activity.getWindow().getDecorView()).containsAll(
                Arrays.asList(rank, app.getString(R.string.empty_data)))));
        // the photo part's tabs carry the pager's titles (its adapter comes after the set-up) in a row a tab tall
        TabLayout tabs = activity.findViewById(R.id.vIndicator);
        assertEquals(Arrays.asList("朝霞", "晚霞"), Shown.texts(tabs));
        assertTrue(tabs.getHeight() <= 48 * app.getResources().getDisplayMetrics().density);
    }

    /** With "New message alerts" off, the sunglow home's notice reads whole: its message and both buttons. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theNoticeReadsWholeWhenMessageAlertsAreOff() throws Exception {
        LibraryProviders.install();
        ServedCity.add(true);
        com.dradenix.preferences.SettingNotificationPrefer.getInstance().setBoolean(
                com.dradenix.preferences.SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("sunglow/main").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(SunglowMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(Shown.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        View notice = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.notify_positive).getRootView();
        float dp = app.getResources().getDisplayMetrics().density;
        assertTrue(Shown.until(() -> notice.getWidth() >= 250 * dp));
        assertTrue(Shown.texts(notice).containsAll(Arrays.asList(app.getString(R.string.sunglow_notify_message),
                app.getString(R.string.cancel), app.getString(R.string.ok))));
        for (int id : new int[]{R.id.notify_negative, R.id.notify_positive}) {
            TextView button = notice.findViewById(id);
            assertTrue(button.getWidth() >= button.getPaint().measureText(button.getText().toString()));
        }
    }

    /** A next page of sunglow photos comes in as rows added before the footer, so the list's rows add up to the adapter's. */
    @Test
    public void aNextPageOfPhotosComesInAsNewRows() {
        SunglowPicAdapter adapter = new SunglowPicAdapter(RuntimeEnvironment.getApplication(),
                (view, position, placeholder) -> Unit.INSTANCE, (view, picture) -> Unit.INSTANCE, () -> Unit.INSTANCE);
        adapter.replaceData(Arrays.asList(new WaterFallPicture(), new WaterFallPicture()));
        RowsTold told = new RowsTold(adapter);
        adapter.appendData(Arrays.asList(new WaterFallPicture(), new WaterFallPicture(), new WaterFallPicture()));
        assertEquals(6, adapter.getItemCount());
        assertEquals(6, told.rows());
    }

    /** A refreshed first page of sunglow photos comes in as new rows in place of the old ones, so the list's rows add up to the adapter's. */
    @Test
    public void aRefreshedPageOfPhotosComesInAsNewRows() {
        SunglowPicAdapter adapter = new SunglowPicAdapter(RuntimeEnvironment.getApplication(),
                (view, position, placeholder) -> Unit.INSTANCE, (view, picture) -> Unit.INSTANCE, () -> Unit.INSTANCE);
        adapter.replaceData(Arrays.asList(new WaterFallPicture(), new WaterFallPicture()));
        RowsTold told = new RowsTold(adapter);
        adapter.replaceData(Arrays.asList(new WaterFallPicture(), new WaterFallPicture(), new WaterFallPicture()));
        assertEquals(4, adapter.getItemCount());
        assertEquals(4, told.rows());
    }
}
