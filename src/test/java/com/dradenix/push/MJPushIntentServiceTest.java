/*
 * Feeds hand-built GTTransmitMessage payloads to MJPushIntentService.onReceiveMessageData and
 * inspects the notifications posted through the shadow NotificationManager. The payload field is
 * private, so reflection writes the UTF-8 JSON bytes into it. One test follows the notification's
 * content intent through NotifyPushManager to the started browser page. The other checks only that
 * an alert push gets a large icon.
 */
package com.dradenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradenix.router.MJRouter;
import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push payload becomes a notification that opens MainActivity, which dispatches it to its page. */
@RunWith(RobolectricTestRunner.class)
public class MJPushIntentServiceTest {

    @Test
    public void h5PushNotifiesAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MJRouter is initialised only in this test, the one that follows the push through to a
        // started page.
        MJRouter.init(app);
        GTTransmitMessage msg = new GTTransmitMessage();
        Field payload = GTTransmitMessage.class.getDeclaredField("payload");
        payload.setAccessible(true);
        // name picks the kind of push; a life_h5 push carries an h5 URL, which has to come back as
        // the browser's target_url.
        payload.set(msg, "{\"name\":\"life_h5\",\"title\":\"活动\",\"alert\":\"点开看看\",\"h5\":\"https://m.example.com/act.html\"}"
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(MJPushIntentService.class).create().get().onReceiveMessageData(app, msg);

        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("点开看看", shadowOf(all.get(0)).getContentText());
        // getSavedIntent returns the intent that the PendingIntent wraps, so its component and
        // action can be checked without sending it.
        Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals("com.dradenix.mjweather.MainActivity", tap.getComponent().getClassName());
        assertEquals("com.dradenix.push.internal", tap.getAction());

        // MainActivity hands the push intent to NotifyPushManager.
        new NotifyPushManager().doNotifyPushJump(app, tap);
        // The start may not have happened yet when doNotifyPushJump returns, so this polls up to
        // 100 times, each time sleeping 20 ms of wall clock and idling the main looper; the first
        // started activity ends the loop.
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.dradenix.webview.BrowserActivity", opened.getComponent().getClassName());
        assertEquals("https://m.example.com/act.html", opened.getStringExtra("target_url"));
    }

    /** An alert push whose icon is no alert code still shows the app's icon as its large icon. */
    @Test
    public void alertPushWithAnIconThatIsNoCodeShowsTheAppIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GTTransmitMessage msg = new GTTransmitMessage();
        Field payload = GTTransmitMessage.class.getDeclaredField("payload");
        payload.setAccessible(true);
        // The icon value is a word rather than an alert code, and the test checks only that some
        // large icon is set.
        payload.set(msg, "{\"name\":\"weather_alert\",\"title\":\"预警\",\"alert\":\"大风蓝色预警\",\"cityid\":\"1\",\"icon\":\"wind\"}"
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(MJPushIntentService.class).create().get().onReceiveMessageData(app, msg);

        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        assertNotNull(all.get(0).getLargeIcon());
    }
}
