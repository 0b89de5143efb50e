package com.dradenix.mjweather;

import android.graphics.BitmapFactory;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import org.robolectric.Robolectric;

/**
 * What the merged manifest and the framework do on a device: create the libraries' ContentProviders.
 * Robolectric 4.18.1 creates no manifest provider, and the AARs' manifests are not merged.
 */
public final class LibraryProviders {
    private LibraryProviders() {
    }

    public static void install() {
        // Picasso.get() needs PicassoProvider.context
        Robolectric.setupContentProvider(PicassoProvider.class);
        // ProcessLifecycleOwner.get() needs its initializer
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        lookUpNativeClasses();
    }

    /**
     * Native graphics look up their java.io and java.nio classes once a process, at its first file
     * decode; on a device the runtime does so as the process starts. Here the first decode could
     * come from one of the app's background threads, where the look-up at times failed and
     * aborted the JVM ("Class not found: java/nio/FloatBuffer"), so the test's thread decodes first.
     */
    private static void lookUpNativeClasses() {
        try {
            File empty = File.createTempFile("decode", null);
            try (FileInputStream in = new FileInputStream(empty)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            } finally {
                empty.delete();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
