package com.dradenix.mjweather.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.GetAqiRankRequest;
import com.dradenix.http.weather.GetApiPageRequest;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.mjallergy.MJAllergyMainActivity;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.router.MJRouter;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AQI page of a city shows the city's rank among the cities by today's AQI and its
 * pollutants, from the same AQI as its weather; a city the server doesn't know shows the page's
 * no-data state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AQIActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheRankAndPollutantsOfTheCity() throws Exception {
        LibraryProviders.install();
        AreaInfo xian = ServedCity.add(13, "西安", true);
        int rank = 0;
        CityRankEntity ranking = new GetAqiRankRequest(13).executeSyncOrThrowException();
        for (int i = 0; i < ranking.result.size(); i++) {
            rank = ranking.result.get(i).city_id == 13 ? i + 1 : rank;
        }
        AqiDetailEntity.ResultBean.CityAqiBean served = new GetApiPageRequest(13, "", "").executeSyncOrThrowException().result.get(0).city_aqi;
        assertEquals(WeatherProvider.getInstance().getWeather(xian).mDetail.mAqi.mValue, served.value);

        AQIActivity page = open(13);
        String rankText = rank + "/ " + ranking.result.size();
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(rankText));
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), Shown.texts(page.getWindow().getDecorView()).contains(rankText));
        assertEquals(served.aqi.pm25_value, String.valueOf(((TextView) page.findViewById(R.id.aqi_pm25_value)).getText()));
        assertEquals(served.aqi.so2_value, String.valueOf(((TextView) page.findViewById(R.id.aqi_SO2_value)).getText()));
        // the AQI circle has its height; the pollutant tiles hold their texts, three a row
        assertTrue(page.findViewById(R.id.dp_circle).getHeight() > 0);
        View no2 = page.findViewById(R.id.aqi_no2);
        View pm25 = page.findViewById(R.id.aqi_pm25);
        assertTrue(no2.getHeight() > 0 && no2.getTop() == pm25.getTop() && no2.getRight() <= pm25.getLeft());
    }

    @Test
    public void anUnknownCityShowsNoData() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        AQIActivity page = open(999);
        String noData = RuntimeEnvironment.getApplication().getString(R.string.server_no_data);
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(noData));
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), Shown.texts(page.getWindow().getDecorView()).contains(noData));
    }

    /**
     * The page and its map load once: the map's stations are read at the hour the page's reading
     * was published, so the map does not find them newer and ask the page to reload.
     */
    @Test
    public void thePageAsksOnceWhileItsMapLoadsItsStations() throws Exception {
        LibraryProviders.install();
        // half past the hour: the page and its stations are read within the same hour
        LocalServer.setTime(LocalDateTime.now(ZoneOffset.ofHours(8)).withMinute(30).toString());
        ServedCity.add(2, "上海", true);
        AtomicInteger pages = new AtomicInteger();
        AtomicInteger stations = new AtomicInteger();
        RequestManagerCenter.getInstance().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            if (path.endsWith("/getAqiPage")) {
                pages.incrementAndGet();
            } else if (path.endsWith("/getAqiPointMapV1")) {
                stations.incrementAndGet();
            }
            return chain.proceed(chain.request());
        });
        open(2);
        assertTrue(Shown.until(() -> stations.get() > 0));
        for (int i = 0; i < 30 && pages.get() == 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, pages.get());
    }

    /**
     * Stations published an hour after the page's reading make the page ask once more, for that
     * hour's reading, and then no more (it asked on and on, the map comparing with the first hour).
     */
    @Test
    public void stationsOfALaterHourReloadThePageOnce() throws Exception {
        LibraryProviders.install();
        LocalDateTime halfPast = LocalDateTime.now(ZoneOffset.ofHours(8)).withMinute(30);
        LocalServer.setTime(halfPast.toString());
        ServedCity.add(2, "上海", true);
        AtomicInteger pages = new AtomicInteger();
        AtomicInteger stations = new AtomicInteger();
        RequestManagerCenter.getInstance().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            if (path.endsWith("/getAqiPointMapV1")) {
                stations.incrementAndGet();
            }
            okhttp3.Response answer = chain.proceed(chain.request());
            if (path.endsWith("/getAqiPage") && pages.incrementAndGet() == 1) {
                LocalServer.setTime(halfPast.plusHours(1).toString());
            }
            return answer;
        });
        open(2);
        // waits for the page to stop asking: no request in 30 turns (pages that earlier tests left
        // open hear the map's call to reload too)
        int[] asked = {0, 0};
        assertTrue(Shown.until(() -> {
            asked[1] = asked[0] == pages.get() ? asked[1] + 1 : 0;
            asked[0] = pages.get();
            return stations.get() >= 2 && asked[1] >= 30;
        }));
        assertTrue(asked[0] >= 2);
    }

    /** The map's full-screen button opens the full-screen map: its title bar on top, the map filling the rest, the legend shown. */
    @Test
    public void theFullScreenMapFillsThePageUnderItsTitleWithItsLegend() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        AQIActivity page = open(2);
        assertTrue(Shown.until(() -> page.findViewById(R.id.iv_aqi_map_full_screen) != null && page.findViewById(R.id.iv_aqi_map_full_screen).hasOnClickListeners()));
        page.findViewById(R.id.iv_aqi_map_full_screen).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AqiMapActivity.class.getName(), intent.getComponent().getClassName());
        AqiMapActivity map = Robolectric.buildActivity(AqiMapActivity.class, intent).setup().get();
        View title = map.findViewById(R.id.mj_title_bar);
        View mapView = map.findViewById(R.id.map_view);
        View legend = map.findViewById(R.id.layout_big_map_explain);
        View content = map.getWindow().getDecorView().findViewById(android.R.id.content);
        assertTrue(Shown.until(() -> title.getHeight() > 0 && mapView.isShown() && legend.isShown() && legend.getHeight() > 0));
        int[] titleAt = new int[2];
        int[] mapAt = new int[2];
        title.getLocationOnScreen(titleAt);
        mapView.getLocationOnScreen(mapAt);
        assertTrue(mapAt[1] >= titleAt[1] + title.getHeight());
        assertTrue(mapView.getHeight() + title.getHeight() + legend.getHeight() >= content.getHeight() * 9 / 10);
        assertTrue(Shown.texts(legend).contains(map.getString(R.string.pm_describe_1)));
    }

    /**
     * The circle reads its value over its level for 上海 and 北京: the value's lowest point stands above
     * the level's highest (at the value's size in the project's dimens, 32.6 dp, they overlapped).
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCircleReadsItsValueOverItsLevel() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "北京", true);
        ServedCity.add(2, "上海", true);
        for (int city : new int[]{2, 1}) {
            View circle = open(city).findViewById(R.id.dp_circle);
            List<Object[]> texts = new ArrayList<>();
            Canvas canvas = new Canvas(Bitmap.createBitmap(360, 200, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(new Object[]{text, y, new Paint(paint)});
                }
            };
            assertTrue(Shown.until(() -> {
                texts.clear();
                circle.draw(canvas);
                return texts.size() >= 2 && ((String) texts.get(0)[0]).matches("\\d+");
            }));
            Rect value = bounds(texts.get(0));
            Rect level = bounds(texts.get(1));
            assertTrue(texts.get(0)[0] + " " + value + " over " + texts.get(1)[0] + " " + level, value.bottom <= level.top);
        }
    }

    /**
     * A pollutant's explanation says what its reading means at its level (every one read "Pollution
     * reminder"): PM2.5's and O3's differ, and each differs between 上海 and 北京 where their readings do.
     */
    @Test
    public void aPollutantsExplanationSaysWhatItsReadingMeans() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "北京", true);
        ServedCity.add(2, "上海", true);
        Set<String> readings = new HashSet<>();
        Set<String> explanations = new HashSet<>();
        for (int city : new int[]{2, 1}) {
            AQIActivity page = open(city);
            TextView o3 = page.findViewById(R.id.aqi_O3_value);
            assertTrue(Shown.until(() -> o3.getText().toString().matches("\\d+")));
            for (int[] tile : new int[][]{{R.id.aqi_pm25, R.id.aqi_pm25_value}, {R.id.aqi_o3, R.id.aqi_O3_value}}) {
                page.findViewById(tile[0]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                String value = ((TextView) page.findViewById(tile[1])).getText().toString();
                String explanation = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc)).getText().toString();
                assertNotEquals(page.getString(R.string.aqi_warn_tips), explanation);
                assertTrue(explanation, explanation.contains(value));
                readings.add(tile[0] + " " + value);
                explanations.add(explanation);
            }
        }
        assertEquals(explanations.toString(), readings.size(), explanations.size());
    }

    /**
     * A pollutant's scale draws its "0" from the scale's left end on every draw: a redraw kept the
     * centred alignment of the draw before, which moved the "0" left of its place.
     */
    @Test
    public void aPollutantsScaleDrawsItsZeroInPlaceOnARedraw() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        AQIActivity page = open(2);
        TextView pm25 = page.findViewById(R.id.aqi_pm25_value);
        assertTrue(Shown.until(() -> pm25.getText().toString().matches("\\d+")));
        page.findViewById(R.id.aqi_pm25).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View scale = ShadowDialog.getLatestDialog().findViewById(R.id.aqi_range);
        List<Paint.Align> zero = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if ("0".equals(text)) {
                    zero.add(paint.getTextAlign());
                }
            }
        };
        scale.draw(canvas);
        scale.draw(canvas);
        assertEquals(Arrays.asList(Paint.Align.LEFT, Paint.Align.LEFT), zero);
    }

    /**
     * A station tapped in the nearby list stays highlighted when the map selects it again, as a tap
     * on its marker does (the second selection of the same row cleared its highlight).
     */
    @Test
    public void aStationStaysHighlightedWhenItIsSelectedAgain() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        String station = new GetApiPageRequest(2, "", "").executeSyncOrThrowException().result.get(0).point_list.get(0).name;
        AQIActivity page = open(2);
        View decor = page.getWindow().getDecorView();
        assertTrue(Shown.until(() -> Shown.withText(decor, R.id.tv_name, station) != null));
        TextView name = (TextView) Shown.withText(decor, R.id.tv_name, station);
        ((View) name.getParent()).performClick();
        page.selectCheckPoint(station);
        assertEquals(page.getColor(R.color.white), name.getCurrentTextColor());
    }

    @Test
    public void theAdviceTipsShowOnceAndOpenTheirPage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        AQIActivity page = open(2);
        View decor = page.getWindow().getDecorView();
        assertTrue(Shown.until(() -> Shown.texts(decor, R.id.tv_tip_content).size() == 2));
        assertEquals(Arrays.asList("敏感人群请关注过敏预报", "出门前看看穿衣指数"), Shown.texts(decor, R.id.tv_tip_content));
        ((View) Shown.withText(decor, R.id.tv_tip_content, "敏感人群请关注过敏预报").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MJAllergyMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text's glyphs as drawn: its bounds moved to its baseline. */
    private static Rect bounds(Object[] drawn) {
        Rect bounds = new Rect();
        ((Paint) drawn[2]).getTextBounds((String) drawn[0], 0, ((String) drawn[0]).length(), bounds);
        bounds.offset(0, Math.round((Float) drawn[1]));
        return bounds;
    }

    /** The AQI page opened by its route, as the weather tab's AQI entry does. */
    private static AQIActivity open(int cityId) {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("aqi/main").withInt("CITY_ID", cityId).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(AQIActivity.class, intent).setup().get();
    }
}
