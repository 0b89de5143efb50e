package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.zodiac.ZodiacActivity;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.FreshProcess;
import example.server.LocalServer;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The weather tab shows the city's life indexes, each opening its page in the browser, then the horoscope card, whose link opens the user's horoscope. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class WeatherTabZodiacCardTest {

    @After
    public void tearDown() {
        LocalServer.stop();
        FreshProcess.reset();
    }

    @Test
    public void lifeIndexesThenTheHoroscopeCard() throws Exception {
        LibraryProviders.install();
        FreshProcess.reset();
        ServedCity.add(2, "上海", true);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainClock.letRun(3000);
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabWeatherFragment tab = (TabWeatherFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        View page = tab.getCurrentPageView();
        AbsListView cards = page.findViewById(android.R.id.list);

        // the life indexes' card, each index with its level of the day
        Shown.until(() -> scrolledTo(cards, "穿衣"));
        assertTrue(Shown.texts(page).toString(), Shown.texts(page).contains("防晒"));
        // an index opens the browser at its page, which the server serves
        StartFlowTest.clickText(page, "穿衣");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        String url = browser.getStringExtra("target_url");
        assertTrue(url, url.startsWith("http://idx.api.dradenix.com/index/20.html?cityId=2&"));
        try (Response served = RequestManagerCenter.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(served.body().string().contains("穿衣"));
        }
        // after it, the horoscope card with the twelve signs
        Shown.until(() -> scrolledTo(cards, "今日星座运势"));
        assertTrue(Shown.texts(page).toString(), Shown.texts(page).contains("今日星座运势"));
        StartFlowTest.clickText(page, "My horoscope");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZodiacActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Whether the cards show the text, scrolling on down while they don't. */
    private static boolean scrolledTo(AbsListView cards, String text) {
        if (Shown.texts(cards).contains(text)) {
            return true;
        }
        cards.scrollListBy(cards.canScrollList(1) ? 200 : -2000);
        return false;
    }
}
