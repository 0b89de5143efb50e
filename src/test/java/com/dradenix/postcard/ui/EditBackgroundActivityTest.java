package com.dradenix.postcard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * Postcards: the back editor gets the served templates and postmarks; a background and a postmark
 * chosen by taps, and "Next" with the names and words filled in goes on to the order page with them.
 */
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
        // the second background (雪夜) tapped under the card, which then shows it
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        // the postmark tapped on the card opens the postmarks, where the second is tapped and confirmed
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        activity.findViewById(R.id.rl_postmark_layout).performClick();
        ShadowActivity.IntentForResult postmarks = shadowOf(activity).getNextStartedActivityForResult();
        SelectPostmarkActivity page = Robolectric.buildActivity(SelectPostmarkActivity.class, postmarks.intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_select_postmark);
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            idle();
        }
        Thread.sleep(600);
        list.getChildAt(1).performClick();
        Thread.sleep(600);
        page.findViewById(R.id.tv_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(postmarks.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        Thread.sleep(600);
        activity.findViewById(R.id.tv_next).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<PostCardItem> ordered = next.getParcelableArrayListExtra("extra_data_postcard_list");
        assertEquals("雪夜", ordered.get(0).postcard_template_name);
        assertEquals(2, ordered.get(0).postmark_id);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
