/*
 * Tests one settings switch end to end, from the settings screen to the lock push. The test marks
 * the keyguard locked through Robolectric's shadow and opens the message settings screen. It finds
 * rows by preference key, taps the lock-screen row through the ListView's item-click path, and
 * then checks three things in turn: the SettingNotificationPrefer singleton, a freshly built
 * screen, and the application's queue of started activities after a lock push.
 */
package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.widget.ListView;
import com.dradenix.mjlockscreen.LockScreenActivityTest;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.router.MJRouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message-notification switches read and store what the app reads (SettingNotificationPrefer): the
 * lock-screen switch reads on, turned off it reads back off and a lock push on the locked screen then shows no
 * lock-screen card.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMessageNotificationFragmentTest {

    @Test
    public void theLockScreenSwitchIsWhatThePushReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        MJRouter.init(app);
        // The push below must arrive while the screen reads as locked; the final assertion depends
        // on that state.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        ListView list = openMessageSettings(app);
        TwoStatePreference lockScreen = (TwoStatePreference) row(list, "pref_key_lock_screen_show");
        // The switch starts checked even though the test never stores a value.
        assertTrue(lockScreen.isChecked());
        // every switch of the screen reads the app's value
        assertTrue(((TwoStatePreference) row(list, "pref_key_mn_comment")).isChecked());

        int position = position(list, "pref_key_lock_screen_show");
        // The tap goes through performItemClick with the row's adapter view, position and id, so
        // the preference's own click handling flips and stores the value.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        assertFalse(SettingNotificationPrefer.getInstance().getLockScreenShow());
        // A second screen, built from nothing, must read the stored off value rather than the
        // first screen's preference object.
        assertFalse(((TwoStatePreference) row(openMessageSettings(app), "pref_key_lock_screen_show")).isChecked());

        LockScreenActivityTest.sendLockPush(app);
        // the push shows its card at once when the switch is on (LockScreenActivityTest)
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means no activity start was queued on the application after the push.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The message-notification screen, as the settings open it (NavigationManager.gotoSettingItemMessageFragment). */
    private static ListView openMessageSettings(Application app) {
        // The intent's data is the page key that SettingActivity reads to choose the message page.
        Intent intent = new Intent(app, SettingActivity.class).setData(Uri.parse("setting_item_message"));
        Activity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Scans the adapter in order and returns the first Preference whose key matches; items that
     * are not Preferences are skipped.
     */
    private static int position(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Preference && key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        // An absent key fails the test with the key as the message.
        throw new AssertionError(key);
    }

    private static Preference row(ListView list, String key) {
        Preference row = (Preference) list.getAdapter().getItem(position(list, key));
        assertNotNull(row);
        return row;
    }
}
