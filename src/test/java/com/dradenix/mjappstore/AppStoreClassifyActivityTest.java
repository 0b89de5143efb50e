/*
 * Opens the store with the helper shared from AppStoreSelectorActivityTest, waits for the game
 * banner ad to be shown, clicks it, and checks that the started activity is the categories page.
 * That page is then built from the started intent, and its category names are collected from the
 * view tree until any appear. The shared idle helper sleeps and advances the main looper, so that
 * server answers reach the screen between polls.
 */
package com.dradenix.mjappstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.dradenix.mjappstore.activity.AppStoreClassifyActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picture ad of the store leads to the categories page, which lists the served sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreClassifyActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aPictureAdLeadsToTheCategories() throws Exception {
        AppStoreSelectorActivity store = AppStoreSelectorActivityTest.openStore();
        View ad = null;
        // The loop makes up to 100 rounds of about 100 ms each; the view can exist before it is
        // shown, so both conditions are checked.
        for (int i = 0; i < 100 && (ad == null || !ad.isShown()); i++) {
            AppStoreSelectorActivityTest.idle();
            ad = store.findViewById(R.id.appstore_game_banner_esential);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // AppUtil.canClick ignores taps within 500 ms of the last one
        ad.performClick();
        // The click only records the start; the intent is read back, and the page is built from it
        // by hand.
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(AppStoreClassifyActivity.class.getName(), intent.getComponent().getClassName());
        AppStoreClassifyActivity categories = Robolectric.buildActivity(AppStoreClassifyActivity.class, intent).setup().get();
        List<String> shown = new ArrayList<>();
        // The loop stops at the first round that finds any name, so shown is never cleared, and
        // every expected name must be present in that same round.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            AppStoreSelectorActivityTest.idle();
            AppStoreSelectorActivityTest.collect(categories.getWindow().getDecorView(), R.id.tv_classify_name, shown);
        }
        // the sub-categories of the apps, as the first ad leads to them
        assertEquals(Arrays.asList("天气工具", "效率"), shown);
    }
}
