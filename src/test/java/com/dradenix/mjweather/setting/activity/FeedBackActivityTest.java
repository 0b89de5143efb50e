package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback: the history shows the service's greeting; an empty message is refused; a sent message is listed back when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aSentMessageIsListedBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FeedBackActivity page = open();
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), ScreenTexts.shows(page.getWindow().getDecorView(), "你好"));

        page.findViewById(R.id.btn_feed_back_send).performClick();
        assertEquals(page.getString(R.string.comment_content_null), ScreenTexts.toast());

        ((EditText) page.findViewById(R.id.et_feed_back_input)).setText("The rain alert came late");
        page.findViewById(R.id.btn_feed_back_send).performClick();
        ScreenTexts.settle();

        // the history as the page lists it: the greeting, then the message sent
        List<String> listed = new ArrayList<>();
        ListView list = open().findViewById(R.id.lv_feed_back_msg);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FeedBackData) {
                listed.add(((FeedBackData) list.getAdapter().getItem(i)).content);
            }
        }
        assertEquals(listed.toString(), 2, listed.size());
        assertTrue(listed.toString(), listed.get(0).startsWith("你好"));
        assertEquals("The rain alert came late", listed.get(1));
    }

    private static FeedBackActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("setting/feedback").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page.getWindow().getDecorView(), "你好"));
        return page;
    }
}
