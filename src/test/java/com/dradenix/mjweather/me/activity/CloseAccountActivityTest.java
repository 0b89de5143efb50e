package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F35: closing the account (as the account settings open it) lists what the signed-in user would lose: each user's own. */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void eachUserSeesWhatTheyWouldLose() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        for (String phone : new String[]{"13800138418", "13900139419"}) {
            SignedInUser.signIn(phone);
            View root = Robolectric.buildActivity(CloseAccountActivity.class).setup().get().getWindow().getDecorView();
            String masked = phone.substring(0, 3) + "****" + phone.substring(7);
            ScreenTexts.waitFor(() -> ScreenTexts.shows(root, masked));
            List<String> shown = Shown.texts(root);
            assertTrue(shown.toString(), ScreenTexts.shows(root, masked) && shown.contains("墨值10，等级Lv1"));
        }
    }
}
