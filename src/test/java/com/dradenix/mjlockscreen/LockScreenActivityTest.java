package com.dradenix.mjlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.push.MJPushIntentService;
import com.dradenix.router.MJRouter;
import com.igexin.sdk.message.GTTransmitMessage;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * A lock push opens the lock-screen card; a right drag dismisses it, a left drag and a tap open the app with the
 * push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LockScreenActivityTest {

    @Test
    public void aRightDragDismissesTheCardALeftDragOrATapOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.init(app);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        LockScreenActivity card = push(app);
        assertTrue(ScreenTexts.shows(card.getWindow().getDecorView(), "点开看看"));
        drag(card, 0.6f);
        assertTrue(card.isFinishing());
        assertNull(shadowOf(card).getNextStartedActivity());

        drag(card = push(app), -0.6f);
        assertTrue(card.isFinishing());
        assertOpensTheApp(card);

        drag(card = push(app), 0);
        assertTrue(card.isFinishing());
        assertOpensTheApp(card);
    }

    /** A drag down the card (no tap, and the card not moved sideways) springs the card back; it stays. */
    @Test
    public void aDragDownTheCardKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.init(app);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        LockScreenActivity page = push(app);
        drag(page, 0, 40);
        assertFalse(page.isFinishing());
    }

    /** A second lock push that comes while the first one's card shows takes the card's place. */
    @Test
    public void aSecondPushWhileTheCardShowsTakesItsPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.init(app);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        sendLockPush(app);
        ScreenTexts.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<LockScreenActivity> page = Robolectric.buildActivity(LockScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        sendLockPush(app, "新的一条");
        ScreenTexts.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // single-top: the second push's intent goes to the page that shows
        page.newIntent(shadowOf(app).getNextStartedActivity());
        View shown = page.get().getWindow().getDecorView();
        assertTrue(ScreenTexts.shows(shown, "新的一条"));
        assertFalse(ScreenTexts.shows(shown, "点开看看"));
    }

    /** A lock push arrives while the screen is locked; the card it shows. */
    static LockScreenActivity push(Application app) throws Exception {
        sendLockPush(app);
        ScreenTexts.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        return ScreenTexts.open(LockScreenActivity.class, shown);
    }

    /** A finger on the card's middle moves by the share of its width (0: a tap) and lifts. */
    private static void drag(LockScreenActivity page, float share) {
        drag(page, share, 0);
    }

    /** As above, the finger also moving down by dy pixels. */
    private static void drag(LockScreenActivity page, float share, float dy) {
        View card = firstCard(page.getWindow().getDecorView());
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f;
        float y = at[1] + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; (share != 0 || dy != 0) && step <= 10; step++) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x + card.getWidth() * share * step / 10, y + dy * step / 10, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x + card.getWidth() * share, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View firstCard(View view) {
        if (view instanceof DragViewGroup) {
            return ((DragViewGroup) view).getChildAt(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstCard(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertOpensTheApp(LockScreenActivity page) {
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("com.dradenix.mjweather.MainActivity", opened.getComponent().getClassName());
        assertEquals("com.dradenix.push.internal", opened.getAction());
    }

    /** The push service receives a message to show on the lock screen. */
    public static void sendLockPush(Application app) throws Exception {
        sendLockPush(app, "点开看看");
    }

    /** As above, the push saying the given text. */
    static void sendLockPush(Application app, String alert) throws Exception {
        GTTransmitMessage msg = new GTTransmitMessage();
        Field payload = GTTransmitMessage.class.getDeclaredField("payload");
        payload.setAccessible(true);
        payload.set(msg, ("{\"name\":\"life_h5\",\"title\":\"活动\",\"alert\":\"" + alert + "\",\"h5\":\"https://m.example.com/act.html\",\"isLock\":\"1\"}")
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(MJPushIntentService.class).create().get().onReceiveMessageData(app, msg);
    }
}
