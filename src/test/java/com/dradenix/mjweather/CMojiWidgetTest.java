package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dradenix.appwidget.R;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.skinshop.SkinSelectorActivity;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import example.server.LocalServer;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The placed widgets show the current city's weather and follow a city change; the settings page buttons do what they say. */
@RunWith(RobolectricTestRunner.class)
public class CMojiWidgetTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void placedWidgetsShowTheCurrentCityAndFollowACityChange() throws Exception {
        AreaInfo beijing = ServedCity.add(true);
        String name = WeatherProvider.getInstance().getWeather(beijing).mDetail.mCityName;
        String condition = WeatherProvider.getInstance().getWeather(beijing).mDetail.mCondition.mCondition;
        Application app = RuntimeEnvironment.getApplication();

        // the home screen places the four sizes (default skin): each provider's onUpdate pushes its views
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        int w4x1 = home.createWidget(CMojiWidget4x1.class, R.layout.widget4x1_view);
        int w4x2 = home.createWidget(CMojiWidget4x2.class, R.layout.widget4x2_view);
        int w5x1 = home.createWidget(CMojiWidget5x1.class, R.layout.widget5x1_view);
        int w5x2 = home.createWidget(CMojiWidget5x2.class, R.layout.widget5x2_view);
        waitFor(() -> showsCity(home, name, w4x1, w4x2, w5x1, w5x2));
        assertEquals(condition, text(home, w4x1, R.id.tv_widget_weather));
        assertEquals(condition, text(home, w5x2, R.id.tv_widget_weather));

        // a second city; the widget's change-city spot makes it current
        AreaInfo shanghai = new AreaInfo();
        shanghai.cityId = 2;
        shanghai.cityName = "Shanghai";
        MJAreaManager.addArea(shanghai);
        new WeatherUpdater().updateWeatherSync(shanghai, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB);
        String second = WeatherProvider.getInstance().getWeather(shanghai).mDetail.mCityName;
        new CMojiWidget4x1().onReceive(app, new Intent(app.getPackageName() + EHotspotPosition.CHANGE_CITY.mActionSuffix));
        waitFor(() -> showsCity(home, second, w4x1, w4x2, w5x1, w5x2));
        assertEquals(2, MJAreaManager.getCurrentArea().cityId);
    }

    @Test
    public void settingPageSkinShopButtonOpensTheSkinShop() {
        Application app = RuntimeEnvironment.getApplication();
        new CMojiWidget4x1().onReceive(app, new Intent(app.getPackageName() + ".widget.action.setting_12"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SkinSelectorActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The city name of each size: the 5x1 shows it as today's label. */
    private static boolean showsCity(ShadowAppWidgetManager home, String name, int w4x1, int w4x2, int w5x1, int w5x2) {
        return name.equals(text(home, w4x1, R.id.tv_widget_city)) && name.equals(text(home, w4x2, R.id.tv_widget_city))
                && name.equals(text(home, w5x1, R.id.tv_widget_time0)) && name.equals(text(home, w5x2, R.id.tv_widget_city));
    }

    private static String text(ShadowAppWidgetManager home, int widgetId, int viewId) {
        return String.valueOf(((TextView) home.getViewFor(widgetId).findViewById(viewId)).getText());
    }

    /** The widget updates run on the app's pool threads and reach the home screen through the main thread. */
    private static void waitFor(Supplier<Boolean> shown) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.get(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, shown.get());
    }
}
