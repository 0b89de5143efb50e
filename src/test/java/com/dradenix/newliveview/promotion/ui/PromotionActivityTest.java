package com.dradenix.newliveview.promotion.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A photo activity opens with its title, awards and rules, and its Hot tab lists the photos posted to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PromotionActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void anActivityShowsItsPhotos() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class).putExtra("extra_data_activity_id", 7001L);
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page.getWindow().getDecorView(), "外滩"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "城市雪景"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "一等奖"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "外滩"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "朝阳公园"));
    }
}
