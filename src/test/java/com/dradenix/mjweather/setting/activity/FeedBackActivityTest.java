package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.dradenix.account.data.UserInfo;
import com.dradenix.forum.ui.ChoicePhotosActivity;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.mjweather.DeviceAlbum;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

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

    /** A message that failed to send (the server out of reach) is sent when the page opens again, not lost. */
    @Test
    public void aFailedMessageIsSentWhenThePageOpensAgain() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FeedBackActivity page = open();
        LocalServer.stop();
        ((EditText) page.findViewById(R.id.et_feed_back_input)).setText("The snow alert came late");
        page.findViewById(R.id.btn_feed_back_send).performClick();
        ListView list = page.findViewById(R.id.lv_feed_back_msg);
        ScreenTexts.waitFor(() -> lastMessage(list).send_status == 1);
        assertEquals(1, lastMessage(list).send_status);
        page.onBackPressed();

        LocalServer.start();
        open();
        ScreenTexts.settle();
        assertEquals("The snow alert came late", lastMessage(open().findViewById(R.id.lv_feed_back_msg)).content);
    }

    /** A message that failed to send is sent again by a tap on its failed mark, the server in reach again. */
    @Test
    public void aTapOnTheFailedMarkSendsTheMessageAgain() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FeedBackActivity page = open();
        LocalServer.stop();
        ((EditText) page.findViewById(R.id.et_feed_back_input)).setText("The fog alert came late");
        page.findViewById(R.id.btn_feed_back_send).performClick();
        ListView list = page.findViewById(R.id.lv_feed_back_msg);
        ScreenTexts.waitFor(() -> lastMessage(list).send_status == 1);
        FeedBackData failed = lastMessage(list);
        View mark = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getAdapter().getItem(list.getFirstVisiblePosition() + i) == failed) {
                mark = list.getChildAt(i).findViewById(R.id.iv_send_failed);
            }
        }
        assertEquals(View.VISIBLE, mark.getVisibility());

        LocalServer.start();
        mark.performClick();
        ScreenTexts.waitFor(() -> failed.send_status == 2);
        assertEquals(2, failed.send_status);
    }

    /** the last message that the list holds */
    private static FeedBackData lastMessage(ListView list) {
        FeedBackData last = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FeedBackData) {
                last = (FeedBackData) list.getAdapter().getItem(i);
            }
        }
        return last;
    }

    /**
     * A picture picked from the album (two photos: its cells are bound again as it fills) is sent and
     * shown at its size, and the page opened again lists it, loaded from its address on the server.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheAlbumIsSentAndListedBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceAlbum.install();
        FeedBackActivity page = open();
        page.findViewById(R.id.iv_feed_back_select_photo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        Activity album = Robolectric.buildActivity(ChoicePhotosActivity.class, asked.intent).setup().get();
        GridView grid = album.findViewById(R.id.choice_photo);
        ScreenTexts.waitFor(() -> grid.getChildCount() == 2);
        // the grid binds its cells again, as on each photo it lists: each reuses its cell
        ((android.widget.BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // the second cell (the older photo) takes the tap
        grid.getChildAt(1).findViewById(R.id.fl_image_select).performClick();
        assertTrue(album.isFinishing());
        shadowOf(page).receiveResult(asked.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // the picture sent shows at its size (120dp), not a pixel
        ListView list = page.findViewById(R.id.lv_feed_back_msg);
        float density = page.getResources().getDisplayMetrics().density;
        assertTrue(Shown.until(() -> picture(list) != null && picture(list).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        assertEquals(120 * density, picture(list).getHeight(), 1);
        assertEquals(120 * density, picture(list).getWidth(), 1);

        // opened again, the page lists the picture by its address and loads it
        FeedBackActivity again = open();
        ListView listed = again.findViewById(R.id.lv_feed_back_msg);
        FeedBackData sent = (FeedBackData) listed.getAdapter().getItem(listed.getAdapter().getCount() - 1);
        assertEquals("1", sent.type);
        assertTrue(sent.content, sent.content.startsWith("http://"));
        assertTrue(Shown.until(() -> picture(listed) != null && picture(listed).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
    }

    /**
     * Signed in, the page reads its title and lists the messages right under its title bar and banner, above the
     * picture button (a status layout had kept about 75 dp empty there), naming no one by the user's id.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePageReadsItsTitleAndListsRightUnderIt() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        UserInfo user = SignedInUser.signIn("13800138671");
        FeedBackActivity page = open();
        View title = page.findViewById(R.id.feed_back_title_bar);
        assertTrue(Shown.texts(title).toString(), Shown.texts(title).contains(page.getString(R.string.feed_back_title)));
        View banner = page.findViewById(R.id.rl_feed_back_report_error_weather);
        View list = page.findViewById(R.id.lv_feed_back_msg);
        assertEquals(top(title) + title.getHeight() + (banner.isShown() ? banner.getHeight() : 0), top(list));
        assertTrue(top(list) + list.getHeight() <= top(page.findViewById(R.id.iv_feed_back_select_photo)));
        assertFalse(Shown.texts(list).toString(), Shown.texts(list).contains(user.sns_id));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** the picture that the row of a picture message shows, or null */
    private static ImageView picture(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (item instanceof FeedBackData && "1".equals(((FeedBackData) item).type)) {
                return list.getChildAt(i).findViewById(R.id.iv_suggest_image_to_send);
            }
        }
        return null;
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
