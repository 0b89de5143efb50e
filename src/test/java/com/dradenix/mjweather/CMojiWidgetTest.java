package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.dradenix.appwidget.R;
import com.dradenix.appwidget.original.ViewRemoteViews4X1;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.skinshop.SkinSelectorActivity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 4x1 widget shows the current city's weather; its settings page buttons do what they say. */
@RunWith(RobolectricTestRunner.class)
public class CMojiWidgetTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void widgetViewsShowTheCurrentCity() throws Exception {
        AreaInfo city = ServedCity.add(true);
        String cityName = WeatherProvider.getInstance().getWeather(city).mDetail.mCityName;
        assertFalse(cityName.isEmpty());

        // what the 4x1 widget's update (ViewUpdateStrategy of the default skin) pushes to the home screen
        Application app = RuntimeEnvironment.getApplication();
        ViewRemoteViews4X1 views = new ViewRemoteViews4X1(app);
        views.updateView(app);
        View view = views.apply(app, new FrameLayout(app));
        String shown = String.valueOf(((TextView) view.findViewById(R.id.tv_widget_city)).getText());
        assertEquals(cityName, shown);
    }

    @Test
    public void settingPageSkinShopButtonOpensTheSkinShop() {
        Application app = RuntimeEnvironment.getApplication();
        new CMojiWidget4x1().onReceive(app, new Intent(app.getPackageName() + ".widget.action.setting_12"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SkinSelectorActivity.class.getName(), started.getComponent().getClassName());
    }
}
