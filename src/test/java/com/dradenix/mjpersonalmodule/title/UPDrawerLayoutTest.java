package com.dradenix.mjpersonalmodule.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.AreaManagePrefer;

import example.server.LocalServer;

import java.time.Duration;
import java.util.List;

import moji.com.mjweather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Pulling the weather page down opens the second floor only past the release point and only for a
 * located city in China; otherwise it springs back closed. The device configuration opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UPDrawerLayoutTest {

    private static UPDrawerLayout.IStateBridge bridge(final boolean located, final boolean inChina) {
        return new UPDrawerLayout.IStateBridge() {
            @Override
            public ListView findListView() {
                return null;
            }

            @Override
            public boolean isInAnimator() {
                return false;
            }

            @Override
            public boolean hasLocationArea() {
                return located;
            }

            @Override
            public boolean isLocationAreaInChina() {
                return inChina;
            }

            @Override
            public boolean needShowUpDrawer() {
                return true;
            }
        };
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * On a device in the second floor's share of the device configuration (json/upgrade), a
     * signed-in user located in 上海 pulls the weather page down: the floor opens with the user's
     * cards, each saying what the city's weather gives it. In a sandbox of its own (native
     * graphics), apart from the app that the other test starts without the local server: the state
     * that app leaves in the process fails this test's weather request.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDeviceConfigOpensTheFloorWithTheCards() throws Exception {
        LibraryProviders.install();
        AreaInfo shanghai = ServedCity.add(2, "上海", true);
        SmsSignIn.signIn("13800138702");
        AreaInfo located = new AreaInfo();
        located.isLocation = true;
        located.cityId = 2;
        MJAreaManager.addAreaSetCurrent(located);
        WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), WeatherProvider.getInstance().getWeather(shanghai));
        DefaultPrefer prefer = new DefaultPrefer();
        prefer.setFloorRandom(10);
        prefer.setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Shown.until(prefer::needShowFloor));
        // the configuration keeps the new card style on (for the devices outside the floor's share)
        assertTrue(prefer.isForceShowNewCard());
        // the page shows the floor's guide once (a second's animation) before it can be pulled
        for (int i = 0; i < 3; i++) {
            ScreenTexts.settle();
        }
        // the guide's peek ends with the floor closed and the weather page drawn again
        Drawn.assertDrawn(main.findViewById(R.id.area_name_tv));

        View page = main.findViewById(R.id.area_weather_drawer);
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 180, 150, 0));
        for (int i = 1; i <= 20; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 180, 150 + i * 20, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 180, 550, 0));
        View floor = main.findViewById(R.id.drawer_content_view);
        assertTrue(Shown.until(() -> ((UPDrawerLayout) page).isDrawerOpen(Gravity.TOP) && ScreenTexts.shows(floor, "空气质量 ")));
        List<String> cards = Shown.texts(floor, R.id.tvAttentionTitle);
        assertEquals(3, cards.size());
        assertTrue(cards.toString(), cards.get(0).matches("空气质量 \\d+ \\S+") && cards.get(1).startsWith("过敏 花粉等级 "));
    }

    @Test
    public void pullIsCappedAndReleaseDecides() {
        Application app = RuntimeEnvironment.getApplication();
        UPDrawerLayout layout = new UPDrawerLayout(app);
        layout.addView(new FrameLayout(app));
        layout.addView(new FrameLayout(app));
        final int[] opened = {0};
        layout.addDrawerListener(new UPDrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                opened[0]++;
            }
        });
        float max = layout.getOffsetModel().maxSlideOffset;
        assertEquals(max, UPDrawerLayout.pullOffset(5000, 1000, max), 0f);
        assertEquals(0.1f, UPDrawerLayout.pullOffset(100, 1000, max), 1e-6f);

        layout.setIStateBridge(bridge(true, false));
        assertTrue(layout.canStartPull());
        layout.dispatchSlide(max);
        assertFalse(layout.canOpen());
        layout.finishSettle(0f);
        assertFalse(layout.isDrawerVisible(Gravity.TOP));

        layout.setIStateBridge(bridge(true, true));
        layout.dispatchSlide(max);
        assertTrue(layout.canOpen());
        layout.finishSettle(1f);
        assertTrue(layout.isDrawerOpen(Gravity.TOP));
        assertEquals(1, opened[0]);
        assertFalse(layout.canStartPull());
    }
}
