package com.dradenix.mjweather;

import com.dradenix.requestcore.RequestManagerCenter;
import com.squareup.picasso.Picasso;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import javax.annotation.Priority;
import okhttp3.Dispatcher;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

/**
 * A test's end: Robolectric resets its state after each test through the ShadowProviders (META-INF/services), this
 * one first (its priority), while the test's pages still stand and before the loopers are reset. It waits there, as
 * the tests wait for answers ({@link ScreenTexts#waitFor}), until the requests that the test's pages sent are
 * answered: no call of the app's HTTP client (its dispatcher) and no picture of Picasso's is in flight. An answer
 * that came later reached the main looper while Robolectric set up the next test, with no application yet.
 */
@Priority(1)
public final class RequestsAnswered implements ShadowProvider {

    @Override
    public void reset(ClassTracker loaded) {
        try {
            // by name: a class literal would load the class
            ScreenTexts.waitFor(() -> (!loaded.isClassLoaded("com.dradenix.requestcore.RequestManagerCenter") || callsAnswered())
                    && (!loaded.isClassLoaded("com.squareup.picasso.Picasso") || picturesAnswered()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean callsAnswered() {
        Dispatcher calls = RequestManagerCenter.getInstance().getClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    /** Picasso's dispatcher holds each load until it is done, then its result until the batch goes to the main looper. */
    private static boolean picturesAnswered() {
        Picasso picasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        if (picasso == null) {
            return true;
        }
        Object loads = ReflectionHelpers.getField(picasso, "dispatcher");
        return ((Map<?, ?>) ReflectionHelpers.getField(loads, "hunterMap")).isEmpty()
                && ((List<?>) ReflectionHelpers.getField(loads, "batch")).isEmpty();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
