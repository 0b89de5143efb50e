/*
 * Checks BaseProcessSafePreference against its backing XML file. A write must reach
 * shared_prefs/shared_test.xml on disk, and a fresh instance must read a file rewritten from
 * outside. The subclass supplies only the file name and mode. AppDelegate gets the context before
 * the preference is built.
 */
package com.dradenix.tool.preferences.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradenix.tool.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A process-safe preference writes through to its file and reads what another process wrote there. */
@RunWith(RobolectricTestRunner.class)
public class ProcessSafePreferenceTest {

    /**
     * The constant's name, CITY, is the key the hand-written XML below must use for the preference
     * to find it.
     */
    enum Key implements IPreferKey { CITY }

    static class SharedPrefer extends BaseProcessSafePreference {
        SharedPrefer(Context context) {
            super(context, true);
        }

        @Override
        public String getPreferenceName() {
            return "shared_test";
        }

        @Override
        public int getFileMode() {
            return Context.MODE_PRIVATE;
        }
    }

    @Test
    public void writesReachTheFileAndOtherWritesAreRead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppDelegate.initContext(app, true);
        SharedPrefer prefer = new SharedPrefer(app);

        prefer.setString(Key.CITY, "Beijing");
        // The path is built by hand from the data dir, so the raw file is read without going
        // through the preference class.
        File file = new File(app.getDataDir(), "shared_prefs/shared_test.xml");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Beijing"));

        // another process rewrites the file
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <string name=\"CITY\">Shanghai</string>\n</map>\n";
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // The timestamp is set five seconds ahead, so the rewrite cannot share the modification
        // time the earlier write left.
        file.setLastModified(System.currentTimeMillis() + 5000);

        // A new instance does the reading, so "Shanghai" can only come from the file, not from the
        // value set above.
        assertEquals("Shanghai", new SharedPrefer(app).getString(Key.CITY, ""));
    }
}
