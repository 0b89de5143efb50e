package com.dradenix.mjweather.shorttimedetail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.ShortDataRequest;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.shorttime.moji.TileData;
import com.dradenix.mjweather.shorttime.moji.TileRequest;
import com.dradenix.mjweather.shorttimedetail.snow.SnowWeatherFragment;
import com.dradenix.mjweather.shorttimedetail.view.MapSeekBar;
import com.dradenix.mjweather.shorttimedetail.weather.BaseShortApiCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The short-time rain of a place, as the short-time page's model asks for it (the weather of
 * the place with its next two hours), is the server's nowcast for the city of that place, minute by
 * minute, and the radar map has the frames of the last hour; a place far from every city has no
 * nowcast, and the model reports the failure. The snow view offers the snow alerts where the page's
 * entrances hold them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortDateModelTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aPlaceGetsTheNowcastOfItsCity() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        String before = served(23.10, 113.30).content;
        Object[] result = request(113.30, 23.10);
        String after = served(23.10, 113.30).content;
        assertTrue(String.valueOf(result[0]), result[0] instanceof ShortDataResp);
        ShortDataResp.RadarData radar = ((ShortDataResp) result[0]).radarData;
        assertNotNull(radar);
        assertEquals(0, radar.rcCode);
        assertEquals(120, radar.percent.size());
        assertEquals(60_000L, radar.percent.get(1).timestamp - radar.percent.get(0).timestamp);
        assertTrue(radar.content + " is neither " + before + " nor " + after, Arrays.asList(before, after).contains(radar.content));

        // the radar map's frames, as its presenter parses them: one each six minutes of the last hour
        TileData frames = TileRequest.parseTileRequest(new TileRequest().executeSyncOrThrowException());
        assertNotNull(frames);
        assertEquals(10, frames.mIdxList.length);
        assertEquals(frames.mIdxList.length, frames.mTimes.length);
        assertTrue(frames.url, frames.url.contains("%1$d/%2$d/%3$d"));
    }

    @Test
    public void aPlaceFarFromEveryCityHasNoNowcast() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Object[] result = request(60.0, 10.0);
        assertTrue(String.valueOf(result[0]), result[0] instanceof MJException);
        assertEquals(600, ((MJException) result[0]).getCode());
    }

    /** A nowcast without a banner text gives no banner, not the text "null". */
    @Test
    public void aNowcastWithoutBannerHasNoBannerText() {
        assertEquals("", new ShortDataResp.RadarData().getShorBannerText().toString());
    }

    /** The page's snow view offers the snow alerts' subscription once the page's entrances give its region for the located city. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void theSnowViewOffersAlertsFromThePageEntrances() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        AreaInfo located = new AreaInfo();
        located.isLocation = true;
        located.cityId = 1;
        MJAreaManager.addArea(located);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SnowWeatherFragment snow = new SnowWeatherFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, snow).commitNow();
        View subscribe = snow.getView().findViewById(R.id.snow_sub);
        Shown.until(() -> subscribe.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
    }

    /** The radar map's frames that reach its seek bar before the bar is laid out (a quick answer) are taken, not thrown at. */
    @Test
    public void theSeekBarTakesFramesBeforeItsLayout() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        TileData frames = TileRequest.parseTileRequest(new TileRequest().executeSyncOrThrowException());
        MapSeekBar bar = new MapSeekBar(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        bar.setTimeStrs(frames.mTimes, frames.mIdxList);
    }

    /** What the page's model answers for a place: the response or the failure. */
    private static Object[] request(double lon, double lat) throws InterruptedException {
        Object[] result = new Object[1];
        new ShortDateModel().requestShortDataNoLocationPosition(lon, lat, new BaseShortApiCallback<ShortDataResp>() {
            @Override
            public void onSuccess(ShortDataResp entity) {
                result[0] = entity;
            }

            @Override
            public void onFailed(MJException e) {
                result[0] = e;
            }
        });
        Shown.until(() -> result[0] != null);
        return result;
    }

    /** The server's nowcast of a place, asked for directly. */
    private static ShortDataResp.RadarData served(double lat, double lon) throws Exception {
        return new ShortDataRequest(lat, lon).executeSyncOrThrowException().radarData;
    }
}
