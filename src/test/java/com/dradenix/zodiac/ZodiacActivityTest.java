package com.dradenix.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.zodiac.fragment.Zodiac7Fragment;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A sign's horoscope shows today's fortune, then its seven days' trend; two signs get their own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class ZodiacActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void todayThenTheTrendOfASignAndAnotherSignsToday() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        ZodiacActivity aries = open(3);
        View root = aries.getWindow().getDecorView();
        // today: the fortunes with their stars, the lucky things and the summary, then each fortune's words
        Shown.until(() -> Shown.texts(root).contains("幸运颜色"));
        List<String> today = Shown.texts(root);
        assertTrue(today.toString(), today.contains("综合运势") && today.contains("速配星座"));

        // the trend: a curve a fortune over seven days, and the source
        StartFlowTest.clickText(root, "Trend");
        ViewPager pager = aries.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView trend = null;
        for (androidx.fragment.app.Fragment page : aries.getSupportFragmentManager().getFragments()) {
            trend = page instanceof Zodiac7Fragment ? ((Zodiac7Fragment) page).getListView() : trend;
        }
        RecyclerView.Adapter<?> days = trend.getAdapter();
        Shown.until(() -> days.getItemCount() > 0);
        assertEquals(5, days.getItemCount());
        assertTrue(Shown.texts(trend).toString(), Shown.texts(trend).contains("爱情运势"));

        // another sign's day is its own
        ZodiacActivity taurus = open(4);
        Shown.until(() -> Shown.texts(taurus.getWindow().getDecorView()).contains("幸运颜色"));
        assertNotEquals(today, Shown.texts(taurus.getWindow().getDecorView()));
    }

    @Test
    public void todayShowsAgainWhenThePageIsMadeAnew() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        ZodiacActivity.start(app, 3);
        ActivityController<ZodiacActivity> aries = Robolectric.buildActivity(ZodiacActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Shown.until(() -> Shown.texts(aries.get().getWindow().getDecorView()).contains("幸运颜色"));
        // the screen turns: the activity is made anew over the pages that the system kept
        aries.recreate();
        Shown.until(() -> Shown.texts(aries.get().getWindow().getDecorView()).contains("幸运颜色"));
        assertTrue(Shown.texts(aries.get().getWindow().getDecorView()).contains("幸运颜色"));
    }

    /** the horoscope of a sign, as a sign's entrance opens it */
    private static ZodiacActivity open(int sign) {
        Application app = RuntimeEnvironment.getApplication();
        ZodiacActivity.start(app, sign);
        return Robolectric.buildActivity(ZodiacActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
