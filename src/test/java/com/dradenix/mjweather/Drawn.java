package com.dradenix.mjweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;

/** Test helper: what a user can see of a view on the laid-out screen. */
public final class Drawn {
    private Drawn() {
    }

    /**
     * The view is shown, has a size, lies inside its window and is not faded out; a text's colour
     * stands out from the first colour behind it (its own or an ancestor's background).
     */
    public static void assertDrawn(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " lies off the window", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        float alpha = 1;
        for (View v = view; v != null && v != root; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            alpha *= v.getAlpha();
        }
        assertTrue(name + " is faded out", alpha > 0.5f);
        if (view instanceof TextView) {
            int text = ((TextView) view).getCurrentTextColor();
            Integer behind = colourBehind(view, root);
            if (behind != null) {
                assertTrue(name + " text #" + Integer.toHexString(text) + " on #" + Integer.toHexString(behind),
                        contrast(text, behind) >= 2.5);
            }
        }
    }

    /** The WCAG contrast of a text with the first colour behind it, as assertDrawn finds that colour. */
    public static double contrastBehind(TextView view) {
        return contrast(view.getCurrentTextColor(), colourBehind(view, view.getRootView()));
    }

    /** The page's status view (its message and its button) comes up drawn, as after a failed request. */
    public static void assertStatusDrawn(View root) throws InterruptedException {
        assertDrawn(whenShown(root, R.id.tv_sub_message));
        assertDrawn(root.findViewById(R.id.tv_action_view));
    }

    /** Waits (main looper and wall clock, at most 30 s) until the view of the window shows, as after a request. */
    public static View whenShown(View root, int id) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            View view = root.findViewById(id);
            if (view != null && view.isShown() && view.getWidth() > 0) {
                return view;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return root.findViewById(id);
    }

    /** The first opaque-enough background colour (a picture's: its middle) from the view up to (not including) the window. */
    private static Integer colourBehind(View view, View root) {
        for (View v = view; v != null && v != root; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() == android.R.id.content) {
                return null;
            }
            Drawable bg = v.getBackground() == null ? null : v.getBackground().getCurrent();
            Integer colour = null;
            if (bg instanceof ColorDrawable) {
                colour = ((ColorDrawable) bg).getColor();
            } else if (bg instanceof GradientDrawable && ((GradientDrawable) bg).getColor() != null) {
                colour = ((GradientDrawable) bg).getColor().getDefaultColor();
            } else if (bg instanceof BitmapDrawable) {
                Bitmap picture = ((BitmapDrawable) bg).getBitmap();
                colour = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
            }
            if (colour != null && Color.alpha(colour) > 0x80) {
                return colour;
            }
        }
        return null;
    }

    /** WCAG contrast ratio, the text blended onto the colour behind it. */
    private static double contrast(int text, int behind) {
        float a = Color.alpha(text) / 255f;
        int blended = Color.rgb((int) (Color.red(text) * a + Color.red(behind) * (1 - a)),
                (int) (Color.green(text) * a + Color.green(behind) * (1 - a)),
                (int) (Color.blue(text) * a + Color.blue(behind) * (1 - a)));
        double l1 = Color.luminance(blended) + 0.05;
        double l2 = Color.luminance(behind | 0xFF000000) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2);
    }
}
