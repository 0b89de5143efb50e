package com.dradenix.mjweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the app's last toast, waiting for the local server's answers to arrive, and pictures to send. */
public final class ScreenTexts {
    private ScreenTexts() {
    }

    /** The text of the app's last toast (ToastTool shows its text in a view of its own), or null. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = Shown.texts(ShadowToast.getLatestToast().getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Lets the main looper and the clock run (answers arrive on other threads) until the condition holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            step();
        }
    }

    /** Lets the main looper and the clock run for about a second of real time, for answers that change nothing one can wait for. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    /**
     * 100 ms of real time for the answers, then the main queue's due tasks one by one, the clock
     * moving 1 ms a task (as on a device time passes while they run), then 100 ms on.
     */
    private static void step() throws InterruptedException {
        Thread.sleep(100);
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
    }

    /**
     * Opens a screen, made visible (which runs the main queue until it is idle) once the clock ran
     * (see MainClock), as time passes on a device while a screen opens.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume();
        MainClock.letRun(2000);
        return controller.visible().get();
    }

    /** A JPEG picture in the app's files, 200 x 150, its left half of one colour and its right half of another (0xRRGGBB). */
    public static File picture(String name, int left, int right) throws IOException {
        BufferedImage picture = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setRGB(x, y, x < 100 ? left : right);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(picture, "jpg", file);
        return file;
    }

    /** Whether the view shows a text that holds the part. */
    public static boolean shows(View view, String part) {
        for (String text : Shown.texts(view)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
