package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneDataManager;
import com.garvenia.area.FreshProcess;
import com.garvenia.area.event.ChangeCityEvent;
import example.server.LocalServer;
import java.io.InputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The scene of the weather tab follows the current city (a JVM of its own: the main screens of other tests stay subscribed to the city events). */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabSceneTest {

    @After
    public void tearDown() {
        LocalServer.stop();
        FreshProcess.reset();
    }

    @Before
    public void setUp() {
        LibraryProviders.install();
        FreshProcess.reset();
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherTabHoldsTheSceneOfTheCity() throws Exception {
        // 北京 and 上海 with their weather from the local server; 上海 is the current city
        AreaInfo beijing = ServedCity.add(true);
        AreaInfo shanghai = new AreaInfo();
        shanghai.cityId = 2;
        assertTrue(new WeatherUpdater().updateWeatherSync(shanghai, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB).isAllSuccess());
        MainActivity activity = StartFlowTest.returningUser();
        // without GL the scene is a bitmap in these two views of the tab
        for (int id : new int[]{R.id.iv_weather_bg, R.id.iv_weather_bg_blur}) {
            View scene = activity.findViewById(id);
            assertTrue(scene.isAttachedToWindow() && scene.getWidth() > 0 && scene.getHeight() > 0);
        }
        int shanghaiScene = sceneColour(shanghai);
        Shown.until(() -> drawnColour(activity) == shanghaiScene);
        assertEquals(Integer.toHexString(shanghaiScene), Integer.toHexString(drawnColour(activity)));

        // the city management's choice of 北京 switches the scene to 北京's weather
        Bus.getInstance().post(new ChangeCityEvent(MJAreaManager.getAllAreas().indexOf(beijing)));
        int beijingScene = sceneColour(beijing);
        Shown.until(() -> drawnColour(activity) == beijingScene);
        assertEquals(Integer.toHexString(beijingScene), Integer.toHexString(drawnColour(activity)));
        assertEquals(scene(beijing).equals(scene(shanghai)), beijingScene == shanghaiScene);
    }

    /** The built-in scene (folder under assets) the app picks for the city's weather now. */
    private static String scene(AreaInfo city) {
        Detail now = WeatherProvider.getInstance().getWeather(city).mDetail;
        return MJSceneDataManager.Companion.getInstance().findMatchScene(now.mCondition.mIcon, now.isDay())
                .getCurrentBgKey().getPath().replace("/android_asset/", "");
    }

    /** The colour of the city's scene picture. */
    private static int sceneColour(AreaInfo city) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(scene(city))) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** The colour that the weather tab draws at the middle of the scene, between the title bar and the weather. */
    private static int drawnColour(Activity activity) {
        View tab = (View) activity.findViewById(R.id.iv_weather_bg).getParent();
        Bitmap drawn = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(drawn));
        return drawn.getPixel(tab.getWidth() / 2, tab.getHeight() / 4);
    }

}
