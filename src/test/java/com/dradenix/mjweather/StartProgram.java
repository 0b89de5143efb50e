package com.dradenix.mjweather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the manifest's Application, then MainActivity from the launcher
 * intent through its real flow, following each activity that the flow starts. What the screen
 * shows is written to target/start/screen.png and its visible texts are printed.
 * Properties: start.activity (a class name) or start.route (an MJRouter path) with start.extras
 * (key=value,...), start.seconds (main looper time per screen, default 5), start.signin (a phone number: the
 * user accepted the agreement and signed in with the SMS code the local server sent to it).
 * The app's own servers are answered by the local stand-in (stubs/example/server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        LibraryProviders.install();
        System.out.println("local server: port " + example.server.LocalServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // normal permissions of the manifest, granted at install on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        long seconds = Long.parseLong(System.getProperty("start.seconds", "5"));
        String phone = System.getProperty("start.signin");
        if (phone != null && !phone.isEmpty()) {
            new com.dradenix.preferences.DefaultPrefer().setHasMainDialogAgreementAgreed(1);
            System.out.println("signed in: " + com.dradenix.mjweather.me.SignedInUser.signIn(phone).nick);
        }
        String route = System.getProperty("start.route");
        Intent intent;
        if (route != null && !route.isEmpty()) {
            Object router = Class.forName("com.dradenix.router.MJRouter").getMethod("getInstance").invoke(null);
            Object postcard = router.getClass().getMethod("build", String.class).invoke(router, route);
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    postcard.getClass().getMethod("withString", String.class, String.class)
                            .invoke(postcard, pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            postcard.getClass().getMethod("start").invoke(postcard);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("route " + route + " started no activity");
            }
        } else {
            String name = System.getProperty("start.activity", "com.dradenix.mjweather.MainActivity");
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, name);
        }
        Activity shown = null;
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + cls.getName() + " " + intent);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            shown = controller.get();
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = shown.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + shown.getClass().getName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
