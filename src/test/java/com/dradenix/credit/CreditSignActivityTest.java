/*
 * Drives CreditSignActivity in two states. Signed out, the page shows the no-login tip and its
 * button starts LoginByOneKeyActivity. Signed in through the me tab, the test waits for
 * CreditManager to report loaded tasks, builds the page and polls until its WebView has loaded the
 * sign URL carrying the user's sns_id. After the page is paused, stopped and destroyed, it polls
 * the account info until the ink changes and expects exactly 5 more. Polling interleaves real
 * sleeps for background work with advances of the main looper's clock.
 */
package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.credit.data.CreditManager;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.mjweather.tabme.TabMeFragmentTest;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Credit: the daily sign-in page asks a signed-out user to log in; a user who signed in over the main screen (which then loads the day's tasks) gets the free-login page, and leaving it completes the day's check-in. */
@RunWith(RobolectricTestRunner.class)
public class CreditSignActivityTest {

    @After
    public void stopServer() {
        // Ends the local server after each test so none outlives it.
        LocalServer.stop();
    }

    @Test
    public void signedOutUserIsAskedToLogIn() {
        // Set before the activity is built, so the value is already stored when onCreate runs.
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        CreditSignActivity activity = Robolectric.setupActivity(CreditSignActivity.class);
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, app.getString(R.string.credit_sign_no_login_tips)));

        find(root, app.getString(R.string.credit_no_login_button)).performClick();
        // Runs the work queued by the click so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserChecksInOnTheFreeLoginPage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // the user signs in over the main screen, which then asks the day's credit tasks
        TabMeFragmentTest.openMeTab();
        UserInfo user = SignedInUser.signIn("13800138003");
        // The sign page is built only after the day's tasks have loaded.
        ScreenTexts.waitFor(CreditManager.INSTANCE::hasTaskSuccess);
        ActivityController<CreditSignActivity> sign = Robolectric.buildActivity(CreditSignActivity.class).setup();
        WebView page = sign.get().findViewById(R.id.credit_sign_webview);
        // Polls at most 100 rounds of about 50 ms real time plus 100 ms looper time; if the URL
        // never loads, the assertion below fails on null.
        for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            idle();
        }
        assertEquals("http://rtn.api.weatherapp.example/ucrating/convert/sign.html?uid=" + user.sns_id + "&type=2",
                shadowOf(page).getLastLoadedUrl());

        sign.pause().stop().destroy();
        int ink = user.inkrity;
        // The value starts equal to the signed-in ink, so the loop runs until the server reports a
        // change, up to 100 rounds.
        for (int i = 0; i < 100 && ink == user.inkrity; i++) {
            idle();
            ink = new GetInfoRequest(1, "", AccountProvider.getInstance().getAccessToken()).executeSyncOrThrowException().inkrity;
        }
        // Exactly 5 must be added; any other change, or none after 100 rounds, fails here.
        assertEquals(user.inkrity + 5, ink);
    }

    private static void idle() throws InterruptedException {
        // The real sleep gives background threads, such as network calls, time to finish; idleFor
        // then advances the main looper's clock by 100 ms and runs everything due.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string and which
     * is shown, meaning it and its ancestors are visible and attached. Hidden matches are skipped,
     * and null means none was found.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
