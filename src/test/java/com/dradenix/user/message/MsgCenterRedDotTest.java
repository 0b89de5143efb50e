package com.dradenix.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.badge.BadgeView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.user.R;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message center's red dots count the messages of the run that the user has not read, until "Clear all". */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterRedDotTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** The other user's praise is counted on the live-view row's red dot (msg_count_v1) until "Clear all" (clr_msg_ct) clears it, with no error shown. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void praiseIsCountedUntilCleared() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        MsgCenterActivityTest.praisedPhoto("13800138603", "13800138604");

        SmsSignIn.signIn("13800138603");
        RedPointManager.getInstance().loadUnRedPoint();
        MsgCenterActivity messages = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        View screen = messages.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> "1".equals(badge(screen)));
        assertEquals(Shown.texts(screen).toString(), "1", badge(screen));

        StartFlowTest.clickText(screen, messages.getString(R.string.clear_all));
        ScreenTexts.waitFor(() -> badge(screen) == null);
        assertNull(Shown.texts(screen).toString(), badge(screen));
        ScreenTexts.settle();
        assertNotEquals(messages.getString(R.string.network_exception), ScreenTexts.toast());
    }

    /** The text of the red dot shown on the message center's live-view row, or null when none shows. */
    private static String badge(View screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, screen.getContext().getString(R.string.title_liveview), View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            return null;
        }
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ViewGroup anchor = row.findViewById(R.id.red_anchor);
        for (int i = 0; i < anchor.getChildCount(); i++) {
            if (anchor.getChildAt(i) instanceof BadgeView && anchor.getChildAt(i).isShown()) {
                return ((BadgeView) anchor.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

}
