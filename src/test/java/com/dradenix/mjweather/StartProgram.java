package com.dradenix.mjweather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the manifest's Application, then MainActivity from the launcher
 * intent through its real flow, following each activity that the flow starts. What the screen
 * shows is written to target/start/screen.png and its visible texts are printed.
 * Properties: start.activity (a class name) or start.route (an MJRouter path) with start.extras
 * (key=value,... ; key=i:5 an int, key=l:5 a long, key=d:1.5 a double), start.seconds (time per screen, default 5: the main looper's and real time),
 * start.cities (ids of the local server's cities, e.g. 2,1: a user with those cities, the first the
 * current one), start.signin (a phone number: the user signs in with the SMS code the local server
 * sent to it). With a route, cities or a sign-in, the user first opens the app from the launcher and
 * taps the agreement's "agree" and the system's "allow", as on a device; then the cities' weather loads.
 * start.taps (texts separated by ';'): then the user taps, in turn, the entry showing each text (scrolling
 * the page's list down to it) and what it opens is followed; a page that a tap closes goes, and the page below shows again
 * (with the result it asked for, such as a list's pick);
 * a dialog the page shows is drawn over it and taken first by the next tap; <back> presses the system's Back key;
 * <type WORDS> types the words into the text box that has the focus (else the first one shown), as the keyboard does;
 * @x,y touches the screen at that point (dp), as a finger does (the weather tab's avatar, which shows no text);
 * @x,y>x,y swipes a finger from the first point to the second (from one city's weather page to the next);
 * a photo's name (IMG_0001.jpg, IMG_0002.jpg) picks it in the system's gallery that a page opened, and the
 * system's crop keeps the whole picture.
 * The app's own servers are answered by the local stand-in (stubs/example/server). The screen is a
 * phone's 360x640 dp, as the tests' pages are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartProgram {

    /** The activities the start opened and that stay, the top one first (the back stack). */
    private static final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();
    /** The pages started for a result, with the intent that asked for it. */
    private static final Map<Activity, Intent> forResult = new HashMap<>();
    /** The system's gallery that a page opened to pick a photo, while it shows, and that page. */
    private static Intent gallery;
    private static Activity galleryAsker;

    @Test
    public void start() throws Exception {
        // the user's device keeps the time of its cities (the local server's lie at UTC+8)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        LibraryProviders.install();
        System.out.println("local server: port " + example.server.LocalServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // normal permissions of the manifest, granted at install on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // the shared storage is mounted, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // and the album holds two photos from the camera, as a phone's does
        DeviceAlbum.install();
        long seconds = Long.parseLong(System.getProperty("start.seconds", "5"));
        String route = System.getProperty("start.route");
        List<AreaInfo> cities = new ArrayList<>();
        for (String id : System.getProperty("start.cities", "").split(",")) {
            if (!id.trim().isEmpty()) {
                AreaInfo city = new AreaInfo();
                city.cityId = Integer.parseInt(id.trim());
                cities.add(0, city);
            }
        }
        for (AreaInfo city : cities) {
            MJAreaManager.addAreaSetCurrent(city);
        }
        Activity shown = null;
        Intent intent = null;
        String phone = System.getProperty("start.signin", "");
        if (!cities.isEmpty() || !phone.isEmpty() || (route != null && !route.isEmpty())) {
            // the user opens the app from the launcher and agrees, as on a device, before going on
            shown = openAndAgree(app, seconds);
            if (!phone.isEmpty()) {
                System.out.println("signed in: " + com.dradenix.mjweather.me.SignedInUser.signIn(phone).nick);
            }
            for (int i = cities.size() - 1; i >= 0; i--) {
                AreaInfo city = cities.get(i);
                new WeatherUpdater().updateWeatherSync(city, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB);
                city.cityName = WeatherProvider.getInstance().getWeather(city).mDetail.mCityName;
                MJAreaManager.updateAreaInfo(city);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        String activity = System.getProperty("start.activity");
        if ((route != null && !route.isEmpty()) || activity != null) {
            // the page asked for comes next: what the launch started is left behind
            while (intent != null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        if (route != null && !route.isEmpty()) {
            Object router = Class.forName("com.dradenix.router.MJRouter").getMethod("getInstance").invoke(null);
            Object postcard = router.getClass().getMethod("build", String.class).invoke(router, route);
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.startsWith("i:", eq + 1)) {
                    postcard.getClass().getMethod("withInt", String.class, int.class)
                            .invoke(postcard, pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 3)));
                } else if (eq > 0 && pair.startsWith("l:", eq + 1)) {
                    postcard.getClass().getMethod("withLong", String.class, long.class)
                            .invoke(postcard, pair.substring(0, eq), Long.parseLong(pair.substring(eq + 3)));
                } else if (eq > 0 && pair.startsWith("d:", eq + 1)) {
                    postcard.getClass().getMethod("withDouble", String.class, double.class)
                            .invoke(postcard, pair.substring(0, eq), Double.parseDouble(pair.substring(eq + 3)));
                } else if (eq > 0) {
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
        } else if (shown == null || activity != null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, activity != null ? activity : "com.dradenix.mjweather.MainActivity");
        }
        shown = follow(app, intent, shown, seconds);
        for (String tap : System.getProperty("start.taps", "").split(";")) {
            if (shown != null && !tap.isEmpty()) {
                // the user taps the entry that shows this text
                System.out.println("start: tap " + tap);
                int toasts = ShadowToast.shownToastCount();
                if ("<back>".equals(tap)) {
                    // the system's Back key: the pop-up menu or dialog the page shows takes it first, else the page gets
                    // the key's down and up events (its onKeyDown, then the default onBackPressed), as on a device
                    android.widget.PopupWindow popup = popupOf(shown);
                    android.app.Dialog dialog = dialogOf(shown);
                    if (popup != null) {
                        popup.dismiss();
                    } else if (dialog != null) {
                        dialog.onBackPressed();
                    } else {
                        shown.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                        shown.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    }
                } else if (tap.startsWith("<signin ")) {
                    // another user signs in on the device, with the SMS code that the local server sent to that phone
                    System.out.println("signed in: " + com.dradenix.mjweather.me.SignedInUser.signIn(tap.substring(8, tap.length() - 1)).nick);
                } else if (tap.startsWith("<type ")) {
                    // the keyboard types the words into the box that has the focus (else the first box shown)
                    View box = top(shown).findFocus() instanceof android.widget.EditText ? top(shown).findFocus() : firstBox(top(shown));
                    ((android.widget.EditText) box).getText().insert(Math.max(((android.widget.EditText) box).getSelectionStart(), 0), tap.substring(6, tap.length() - 1));
                } else if (tap.startsWith("@")) {
                    // a finger's touch at that point of the screen (x,y in dp), or its swipe to a second point
                    String[] points = tap.substring(1).split(">");
                    String[] xy = points[0].split(",");
                    float density = app.getResources().getDisplayMetrics().density;
                    if (points.length > 1) {
                        String[] to = points[1].split(",");
                        Touch.swipe(top(shown), Float.parseFloat(xy[0]) * density, Float.parseFloat(xy[1]) * density,
                                Float.parseFloat(to[0]) * density, Float.parseFloat(to[1]) * density);
                    } else {
                        Touch.tap(top(shown), Float.parseFloat(xy[0]) * density, Float.parseFloat(xy[1]) * density);
                    }
                } else if (gallery != null && DeviceAlbum.id(tap) > 0) {
                    // the photo of that name in the system's gallery
                    shadowOf(galleryAsker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(
                            android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DeviceAlbum.id(tap))));
                    gallery = null;
                } else {
                    scrollTo(top(shown), tap);
                    StartFlowTest.clickText(top(shown), tap);
                }
                pass(seconds);
                if (ShadowToast.shownToastCount() > toasts) {
                    // a toast that the tap showed, over the page
                    System.out.println("toast: " + ScreenTexts.toast());
                }
                shown = back(shown, seconds);
                shown = back(follow(app, shadowOf(app).getNextStartedActivity(), shown, seconds), seconds);
            }
        }
        if (shown == null) {
            System.out.println("screen: none");
            return;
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
        android.app.Dialog dialog = dialogOf(shown);
        if (dialog != null) {
            // a dialog the page shows lies over it, in the middle of the screen, the page dimmed behind it
            View window = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0x99000000);
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        printTexts(top(shown));
    }

    /** Opens the activity of the intent and each one that it starts in turn; the last one that stays is shown. */
    private static Activity follow(Application app, Intent intent, Activity shown, long seconds) throws Exception {
        for (int hop = 0; intent != null && hop < 8; hop++) {
            if (intent.getComponent() == null) {
                // a system page (the permission request answered above, settings, browser ...)
                System.out.println("start: outside the app: " + intent);
                if (Intent.ACTION_PICK.equals(intent.getAction()) && shown != null) {
                    // the system's gallery: it lists the album's photos, and a tap on a photo's name picks it
                    gallery = intent;
                    galleryAsker = shown;
                } else if ("com.android.camera.action.CROP".equals(intent.getAction()) && shown != null) {
                    // the system's crop: the user keeps the whole picture, which it writes where the page asked
                    try (java.io.InputStream in = app.getContentResolver().openInputStream(intent.getData());
                         OutputStream out = new FileOutputStream(((android.net.Uri) intent.getParcelableExtra("output")).getPath())) {
                        in.transferTo(out);
                    }
                    shadowOf(shown).receiveResult(intent, Activity.RESULT_OK, new Intent());
                }
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + cls.getName() + " " + intent);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            if (controller.get().isFinishing()) {
                // finished in onCreate: the system destroys it without starting it, as on a device
                System.out.println("start: " + cls.getName() + " finished at once; toast: " + ShadowToast.getTextOfLatestToast());
                controller.destroy();
            } else {
                if (!opened.isEmpty()) {
                    // the page it covers pauses, as on a device
                    opened.peek().pause();
                }
                opened.push(controller);
                for (ShadowActivity.IntentForResult asked; shown != null && (asked = shadowOf(shown).getNextStartedActivityForResult()) != null; ) {
                    if (asked.intent.filterEquals(intent)) {
                        forResult.put(controller.get(), asked.intent);
                    }
                }
                controller.start().postCreate(null).resume();
                // the clock runs while the page settles, as on a device (MainClock)
                MainClock.letRun(2000);
                controller.visible().topActivityResumed(true);
                shown = controller.get();
            }
            pass(seconds);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }

    /** A page that finished after a tap (a dialog page's OK) closes, and the page below it resumes and shows. */
    private static Activity back(Activity shown, long seconds) throws InterruptedException {
        while (!opened.isEmpty() && opened.peek().get().isFinishing() && opened.size() > 1) {
            System.out.println("start: " + opened.peek().get().getClass().getName() + " finished");
            Activity closed = opened.pop().pause().stop().destroy().get();
            if (forResult.containsKey(closed)) {
                // its result goes back to the page that asked for it (a list's pick), as on a device
                shadowOf(opened.peek().get()).receiveResult(forResult.remove(closed), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            }
            opened.peek().resume().topActivityResumed(true);
            shown = opened.peek().get();
            pass(seconds);
        }
        return shown;
    }

    /** The launcher opens MainActivity; the user agrees on the splash's agreement layer and grants what is asked. */
    private static Activity openAndAgree(Application app, long seconds) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        opened.push(controller);
        MainActivity main = controller.get();
        pass(seconds);
        View agree = main.findViewById(R.id.btn_first_permission_ready);
        if (agree != null && agree.isShown()) {
            agree.performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            if (request != null) {
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                shadowOf(app).grantPermissions(request.requestedPermissions);
                main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            pass(seconds);
        }
        return main;
    }

    /** What the user sees on top: the pop-up menu the page shows, else the dialog the page shows, else the page. */
    private static View top(Activity shown) {
        android.widget.PopupWindow popup = popupOf(shown);
        if (popup != null) {
            return popup.getContentView();
        }
        android.app.Dialog dialog = dialogOf(shown);
        return dialog != null ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
    }

    /** The pop-up menu that the page shows now (a user page's "more"), or null. */
    private static android.widget.PopupWindow popupOf(Activity shown) {
        android.widget.PopupWindow popup = shadowOf(shown.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == shown ? popup : null;
    }

    /** The first text box shown under the view, or null. */
    private static View firstBox(View view) {
        if (view instanceof android.widget.EditText && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstBox(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog that the page shows now, or null. */
    private static android.app.Dialog dialogOf(Activity shown) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == shown ? dialog : null;
    }

    /** The activity that a window's context wraps, or null. */
    private static android.content.Context activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : null;
    }

    /** The user scrolls the page's list on down while the entry doesn't show yet (a card further down the weather tab). */
    private static void scrollTo(View root, String text) {
        View list = scrollable(root);
        for (int i = 0; i < 40 && list != null && list.canScrollVertically(1) && !Shown.texts(root).contains(text) && !described(root, text); i++) {
            if (list instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) list).scrollListBy(list.getHeight() / 3);
            } else {
                list.scrollBy(0, list.getHeight() / 3);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether an image on the screen shows the text as its description. */
    private static boolean described(View root, String text) {
        ArrayList<View> images = new ArrayList<>();
        root.findViewsWithText(images, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View image : images) {
            if (image.isShown() && text.contentEquals(image.getContentDescription())) {
                return true;
            }
        }
        return false;
    }

    /** The first list or scroll view on the screen that scrolls down, or null. */
    private static View scrollable(View view) {
        if (view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()) && view.canScrollVertically(1)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the seconds pass as on a device: the main looper's clock and, beside it, the real time of the app's threads (requests). */
    private static void pass(long seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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
