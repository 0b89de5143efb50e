package com.dradenix.mjweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a screen shows as a user reads it, and the wait for it while the app's requests to the local server run. */
public final class Shown {
    private Shown() {
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Lets requests answer and the main looper run (100 ms of its clock a turn) until the condition holds, at most 10 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, 0);
    }

    /**
     * The same, the clock also running the given time a turn as the queue turns (MainClock), for
     * screens whose pull-to-refresh header animates when their data arrives.
     */
    public static void until(BooleanSupplier condition, long clockPerTurn) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            if (clockPerTurn > 0) {
                MainClock.letRun(clockPerTurn);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
