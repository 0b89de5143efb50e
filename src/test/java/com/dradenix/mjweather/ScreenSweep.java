/*
 * Opens every activity listed in the manifest, one by one in a single test, and prints SWEEP OK or
 * SWEEP FAIL with the root cause for each.
 */
package com.dradenix.mjweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dev tool: opens every activity of the manifest (sweep.filter = class-name prefix; sweep.skip = class names
 * left out) and prints OK or the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSweep {
    @Test
    public void sweep() throws Exception {
        LibraryProviders.install();
        new com.dradenix.preferences.DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        // An empty prefix, the default, matches every activity name.
        String filter = System.getProperty("sweep.filter", "");
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // sweep.skip is matched with contains on the whole property, so any name that is a
            // substring of that property is skipped too.
            if (!info.name.startsWith(filter) || System.getProperty("sweep.skip", "").contains(info.name)) continue;
            try {
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                // Abstract classes are listed but cannot be built, so they are passed over.
                if (java.lang.reflect.Modifier.isAbstract(cls.getModifiers())) continue;
                Intent intent = new Intent().setClassName(app, info.name);
                // Posted before setup, so the clock moves 1 ms a main-queue turn while the screen
                // opens.
                MainClock.letRun(2000);
                Activity a = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                System.out.println("SWEEP OK " + info.name + (a.isFinishing() ? " (finished)" : ""));
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null && root.getCause() != root) root = root.getCause();
                String where = "";
                for (StackTraceElement e : root.getStackTrace()) {
                    // Only frames of the app's own packages are kept, this class excluded, and
                    // collection stops once the text passes 600 characters.
                    if ((e.getClassName().startsWith("com.dradenix") || e.getClassName().startsWith("moji.") || e.getClassName().startsWith("com.garvenia")) && !e.getClassName().endsWith("ScreenSweep")) { where += " < " + e; if (where.length() > 600) break; }
                }
                // Newlines in the message become spaces, so each failure stays on one output line.
                System.out.println("SWEEP FAIL " + info.name + " :: " + String.valueOf(root).replace('\n', ' ') + " @ " + where);
            }
        }
    }
}
