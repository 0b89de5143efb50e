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
        for (View view : views(root, View.NO_ID, new ArrayList<>())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(String.valueOf(((TextView) view).getText()));
            }
        }
        return texts;
    }

    /** The texts of the shown TextViews with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id, new ArrayList<>())) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        return texts;
    }

    /** The shown view with this id whose text is this one, or null. */
    public static View withText(View root, int id, String text) {
        for (View view : views(root, id, new ArrayList<>())) {
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    /** Lets requests answer and the main looper run (100 ms of its clock a turn) until the condition holds, at most 30 s; whether it holds. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        return until(condition, 0);
    }

    /**
     * The same, the clock also running the given time a turn as the queue turns (MainClock), for
     * screens whose pull-to-refresh header animates when their data arrives.
     */
    public static boolean until(BooleanSupplier condition, long clockPerTurn) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            if (clockPerTurn > 0) {
                MainClock.letRun(clockPerTurn);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    /** The shown views under view with this id (every shown view for View.NO_ID), in layout order. */
    private static List<View> views(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (id == View.NO_ID || view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }
}
