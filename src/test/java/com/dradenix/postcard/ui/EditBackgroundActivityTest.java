package com.dradenix.postcard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Postcards: the back editor gets the served templates and postmarks, and "Next" with the names and words filled in goes on to the order page. */
@RunWith(RobolectricTestRunner.class)
public class EditBackgroundActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void nextGoesOnToTheOrderPage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // the card as the front preview hands it on once its picture is uploaded
        PostCardItem card = new PostCardItem();
        card.postcard_front_url = PostCardItem.PREFIX + "postcard/front/1.jpg";
        card.post_mark = "北京";
        ArrayList<PostCardItem> cards = new ArrayList<>();
        cards.add(card);
        Intent intent = new Intent(app, EditBackgroundActivity.class).putParcelableArrayListExtra(EditBackgroundActivity.EXTRA_DATA, cards);
        EditBackgroundActivity activity = Robolectric.buildActivity(EditBackgroundActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.rl_progress_layout);
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());

        ((TextView) activity.findViewById(R.id.et_to_name)).setText("小明");
        ((TextView) activity.findViewById(R.id.et_from_name)).setText("小红");
        ((TextView) activity.findViewById(R.id.et_postcard_content)).setText("北京下雪了");
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        activity.findViewById(R.id.tv_next).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<PostCardItem> ordered = next.getParcelableArrayListExtra("extra_data_postcard_list");
        assertEquals("晴空", ordered.get(0).postcard_template_name);
        assertEquals(1, ordered.get(0).postmark_id);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
