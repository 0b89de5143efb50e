package com.dradenix.mjweather;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.squareup.picasso.PicassoProvider;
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
    }
}
