/*
 * Exercises RedPointData's per-type message counts. The test seeds a NewMessageCount, builds a
 * BadgeView for the live-view count that reads its number from the same getInstance object, then
 * marks kinds as read and checks both the counts that contain them and the badge.
 */
package com.dradenix.badge;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.http.message.bean.NewMessageCount;
import com.dradenix.tool.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Reading a kind of message lowers the counts that include it, and its badge follows. */
@RunWith(RobolectricTestRunner.class)
public class RedPointDataTest {

    @Test
    public void readMessagesLeaveTheCountsThatIncludeThem() {
        Application app = RuntimeEnvironment.getApplication();
        // AppDelegate gets the application before RedPointData or the badge is touched.
        AppDelegate.initContext(app, true);
        NewMessageCount count = new NewMessageCount();
        count.at_count = 2;
        count.comment_count = 3;
        count.praise_count = 1;
        count.liview_count = 6;
        count.xiaomo_count = 4;
        count.total_count = 10;
        RedPointData data = RedPointData.getInstance();
        data.setMessageCount(count);

        FrameLayout parent = new FrameLayout(app);
        // The badge starts from the seeded live-view count, so it reads 6 and is visible.
        BadgeView badge = BadgeBuilder.context(app).style(11).type(BadgeType.MESSAGE_LIVEVIEW_COUNT)
                .container(parent).build();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("6", badge.getText().toString());

        data.clearReadedMessage(BadgeType.MESSAGE_PICAT_COUNT);
        ShadowLooper.idleMainLooper();
        assertEquals(0, data.getMsgNumByType(BadgeType.MESSAGE_PICAT_COUNT));
        // Clearing the picat kind takes 2 off the live-view count (6 to 4) and the total (10 to
        // 8), so that kind is counted inside both.
        assertEquals(4, data.getMsgNumByType(BadgeType.MESSAGE_LIVEVIEW_COUNT));
        assertEquals(8, data.getMsgNumByType(BadgeType.MESSAGE_TOTAL));

        // reading the whole live view list clears its parts too
        data.clearReadedMessage(BadgeType.MESSAGE_LIVEVIEW_COUNT);
        assertEquals(0, data.getMsgNumByType(BadgeType.MESSAGE_PICCOMMENT_COUNT));
        // The total falls by the live-view count that remained: 8 minus 4 leaves 4.
        assertEquals(4, data.getMsgNumByType(BadgeType.MESSAGE_TOTAL));
        // The badge is told of the change by hand here; once its count is 0 it hides as GONE.
        badge.onRedPointChanged();
        assertEquals(View.GONE, badge.getVisibility());

        // an ad red dot has no count of its own beyond 1
        data.setAdRedDot(BadgeType.MESSAGE_NUM_AD, true);
        assertEquals(1, data.getMsgNumByType(BadgeType.valueOf(14)));
    }
}
