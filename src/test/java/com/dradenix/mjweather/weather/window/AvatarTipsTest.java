/*
 * Drives the main activity to the weather tab of a served city, then uses the assistant shop's
 * star tab and its dialog to download and put on the "Aria" suit. It then taps the avatar until
 * the condition's tip shows, and keeps tapping until the suit's first word appears. Clicking that
 * word's entry must start BrowserActivity with the word's URL as "target_url", and the local
 * server must answer that URL with a page holding the word's first two characters. The weather is
 * read again through weather() each time, so the checks see the current area's latest data.
 */
package com.dradenix.mjweather.weather.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainClock;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.activity.AvatarDialogActivity;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.webview.BrowserActivity;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.FreshProcess;
import example.server.LocalServer;
import moji.com.mjweather.R;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Taps on the weather tab's avatar show its tips in turn, from the city's weather: the condition's tip,
 * then the words of the star suit worn, each with its button, which opens the word's page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTipsTest {

    /**
     * Runs after every test, passed or failed, so the next test does not inherit a running server
     * or this process state.
     */
    @After
    public void tearDown() {
        LocalServer.stop();
        FreshProcess.reset();
    }

    @Test
    public void tapsShowTheTipsAndAWordOpensItsPage() throws Exception {
        LibraryProviders.install();
        FreshProcess.reset();
        ServedCity.add(2, "上海", true);
        // Both preferences are written before the activity is built, so they are already in place
        // when setup() runs the activity's lifecycle.
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainClock.letRun(3000);
        // the user chooses the star suit Aria in the assistant shop's star tab (as AssistShopActivityTest does)
        Application app = RuntimeEnvironment.getApplication();
        // Set before the shop activity is built, so the shop sees mounted storage from its first
        // lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent stars = new Intent(app, AssistShopActivity.class).putExtra(AssistShopActivity.ITEM_INDEX, 1);
        AssistShopActivity shop = Robolectric.buildActivity(AssistShopActivity.class, stars).setup().get();
        ListView list = shop.findViewById(R.id.lv_star);
        // The star list fills in asynchronously, and withText returns null until a row reads
        // "Aria", so the row is looked up again only after this wait.
        Shown.until(() -> Shown.withText(list, R.id.tv_avatar_name, "Aria") != null);
        View aria = Shown.withText(list, R.id.tv_avatar_name, "Aria");
        // The shop answers the item click by starting AvatarDialogActivity, whose intent is taken
        // from the started-activity queue on the next line.
        list.performItemClick(aria, list.getPositionForView(aria), 0);
        AvatarDialogActivity dialog = Robolectric.buildActivity(AvatarDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        dialog.findViewById(R.id.ll_avatar_downlad).performClick();
        TextView use = dialog.findViewById(R.id.tv_avatar_download);
        // The button switches to the "use" string only once the download has finished, so clicking
        // it earlier would not put the suit on.
        Shown.until(() -> use.isShown() && app.getString(R.string.use).contentEquals(use.getText()));
        use.performClick();
        View root = activity.getWindow().getDecorView();
        // The wait also requires a non-empty word list, because the get(0) calls below would throw
        // on an empty one.
        Shown.until(() -> activity.findViewById(R.id.avatar_view) != null && !weather().mAdvertisement.mAvatar.mWord.isEmpty());
        Detail weather = weather();
        // Splits on the literal "||" (escaped for the regex) and takes the second part, so "a||b"
        // yields "b"; tips with fewer than two parts would throw here.
        String tip = weather.mCondition.mTips.split("\\|\\|")[1];
        String word = weather.mAdvertisement.mAvatar.mWord.get(0).mDescription;
        String entry = weather.mAdvertisement.mAvatar.mWord.get(0).mEntry;
        View avatar = activity.findViewById(R.id.avatar_view);

        // each tap on the avatar shows its next tip: the condition's (after the day's warning, if any), then the
        // star's words
        Shown.until(() -> {
            // Taps only while the tip is missing, so an extra tap cannot move past a tip that is
            // already on screen.
            if (!Shown.texts(root).contains(tip)) {
                tap(avatar);
            }
            return Shown.texts(root).contains(tip);
        });
        assertTrue(Shown.texts(root).toString(), Shown.texts(root).contains(tip));
        // Allows at most 8 taps; if the word never shows, the assertion message lists every text
        // on screen.
        for (int i = 0; i < 8 && !Shown.texts(root).contains(word); i++) {
            tap(avatar);
        }
        assertTrue(Shown.texts(root).toString(), Shown.texts(root).contains(word));
        // its button opens the word's page in the browser, which the server serves
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens opened before
        }
        StartFlowTest.clickText(root, entry);
        // Runs the click's posted work on the main looper so the browser start is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        String url = browser.getStringExtra("target_url");
        assertEquals(weather.mAdvertisement.mAvatar.mWord.get(0).mUrl, url);
        // Fetches the URL through the app's own HTTP client; try-with-resources closes the
        // response.
        try (Response served = RequestManagerCenter.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(served.body().string().contains(word.substring(0, 2)));
        }
    }

    /**
     * Looks the weather up afresh on every call, which the polling lambda above relies on.
     */
    private static Detail weather() {
        return WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea()).mDetail;
    }

    /** A finger's tap on the screen in the middle of the avatar's figure; the tip shows. */
    private static void tap(View avatar) {
        int[] at = new int[2];
        avatar.getLocationInWindow(at);
        // Aims at the figure's centre: the view's window position plus the midpoint of its
        // LEFT–RIGHT and TOP–BOTTOM bounds scaled by AVATAR_SCALE. For example, with the view at x
        // 20, LEFT 100, RIGHT 300 and a scale of 0.5, x = 20 + 200 × 0.5 = 120.
        Touch.tap(avatar.getRootView(), at[0] + (AvatarView.LEFT + AvatarView.RIGHT) / 2f * BaseAvatar.AVATAR_SCALE,
                at[1] + (AvatarView.TOP + AvatarView.BOTTOM) / 2f * BaseAvatar.AVATAR_SCALE);
        // Lets the touch handlers and the tip display run before the caller checks what is shown.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
