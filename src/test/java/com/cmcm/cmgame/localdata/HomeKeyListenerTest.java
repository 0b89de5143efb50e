/*
 * Robolectric test of the games' home key listener. It registers the listener's receiver and sends
 * two close-system-dialogs broadcasts that differ only in their "reason" extra. It then runs the
 * main looper so both are delivered and expects the callback exactly once.
 */
package com.cmcm.cmgame.localdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The games' home-key listener reacts to the home key only, not to other system-dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyListenerTest {

    @Test
    public void onlyHomeKeyReachesListener() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger presses = new AtomicInteger();
        HomeKeyListener listener = new HomeKeyListener(app);
        // The callback only increments a counter, so the count shows how many broadcasts were
        // taken as home presses.
        listener.setOnHomeBtnPressListener(presses::incrementAndGet);
        listener.registerHomeReceiver();
        // The recentapps reason closes the system dialogs too, but it must not count as a home
        // press.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idling runs what is queued on the main looper, so both broadcasts are handled before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, presses.get());
        listener.unregisterHomeReceiver();
    }
}
