package com.dradenix.mjweather.dailydetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.index.DailyTideBriefInfo;
import com.dradenix.index.TidePresenter;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tide of a coastal city (上海, port 吴淞) on the daily detail, as its tide presenter loads
 * it for each forecast day, and on the tide page of a day; an inland city (北京) has no tide: no
 * days, and the page's no-data state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TideDetailActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void aCoastalCityHasTheTideOfItsPort() throws Exception {
        LibraryProviders.install();
        AreaInfo shanghai = ServedCity.add(2, "上海", true);
        Weather weather = WeatherProvider.getInstance().getWeather(shanghai);
        List<DailyTideBriefInfo> days = brief(weather);
        assertEquals(weather.mDetail.mForecastDayList.mForecastDay.size(), days.size());
        for (DailyTideBriefInfo day : days) {
            // two highs and two lows a day, give or take one as the tide's day is 50 minutes longer
            assertTrue(day.tideRanges.size() >= 3 && day.tideRanges.size() <= 4);
            assertEquals(210, day.baseline);
        }

        TideDetailActivity page = open(shanghai, days.get(1).tideRanges.get(0).dayDate);
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains("吴淞"));
        List<String> texts = Shown.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("吴淞"));
        assertTrue(texts.toString(), texts.contains("潮高基准面：在平均海平面下210厘米"));
        // the city in the title, then the port's highs and lows drawn on the screen under it
        assertTrue(texts.toString(), texts.indexOf("上海") < texts.indexOf("吴淞"));
        View trend = page.findViewById(R.id.tide_detail_trend_view);
        int[] at = new int[2];
        trend.getLocationInWindow(at);
        assertTrue(trend.isShown() && trend.getHeight() > 100 && at[1] + trend.getHeight() < 640);
    }

    @Test
    public void anInlandCityHasNoTide() throws Exception {
        LibraryProviders.install();
        AreaInfo beijing = ServedCity.add(true);
        assertTrue(brief(WeatherProvider.getInstance().getWeather(beijing)).isEmpty());

        TideDetailActivity page = open(beijing, LocalDate.now(ZoneOffset.ofHours(8)).toString());
        View noData = page.findViewById(R.id.tide_detail_no_tide_data_ll);
        Shown.until(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertFalse(Shown.texts(page.getWindow().getDecorView()).contains("吴淞"));
    }

    /** The forecast days' tides as the daily detail asks its tide presenter for them. */
    private static List<DailyTideBriefInfo> brief(Weather weather) throws InterruptedException {
        Object[] loaded = new Object[1];
        TidePresenter presenter = new TidePresenter(new TidePresenter.TideCallBack() {
            @Override
            public void loadTideSuccess(List<DailyTideBriefInfo> list) {
                loaded[0] = list;
            }

            @Override
            public void loadTideFailed() {
                loaded[0] = "failed";
            }
        }, weather.mDetail.mForecastDayList.mForecastDay);
        presenter.getBriefTide(weather.mDetail);
        Shown.until(() -> loaded[0] != null);
        assertNotNull(loaded[0]);
        @SuppressWarnings("unchecked")
        List<DailyTideBriefInfo> list = (List<DailyTideBriefInfo>) loaded[0];
        return list;
    }

    /** The tide page of a day, as the daily detail's tide card opens it. */
    private static TideDetailActivity open(AreaInfo city, String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TideDetailActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("city", city.cityName);
        intent.putExtra("week", "");
        intent.putExtra("time", System.currentTimeMillis());
        intent.putExtra("areaInfo", city);
        return Robolectric.buildActivity(TideDetailActivity.class, intent).setup().get();
    }
}
