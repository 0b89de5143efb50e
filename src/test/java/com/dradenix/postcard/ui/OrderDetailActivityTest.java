package com.dradenix.postcard.ui;

import android.app.Activity;
import android.content.Intent;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F50: the detail of an order number that the user has not (refused by the server) says its load failed, with the retry. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void anUnknownOrderOffersTheRetry() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138706");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra(OrderDetailActivity.ORDER_NO_KEY, "PC0");
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        Drawn.assertStatusDrawn(detail.getWindow().getDecorView());
    }
}
