/*
 * Drives the account-closing page in Robolectric against the local server. Each test installs the
 * library providers, adds a served city, signs a user in by phone, builds the page and waits for
 * its server-filled texts. The first test loops over two numbers and checks that the page shows
 * each one masked, next to the same score line. The second taps close and confirms, then waits for
 * the success dialog. It checks that the user is signed out only once that dialog's button is
 * tapped. The server is stopped after each test.
 */
package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import moji.com.mjweather.R;

/**
 * Closing the account (as the account settings open it) lists what the signed-in user would lose: each user's own;
 * confirmed, the account is closed: the success dialog shows and, taken note of, the user is signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void eachUserSeesWhatTheyWouldLose() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // Each pass signs in a different number and builds a fresh page, so each masked number
        // checked belongs to the user signed in for that pass.
        for (String phone : new String[]{"13800138418", "13900139419"}) {
            SignedInUser.signIn(phone);
            View root = Robolectric.buildActivity(CloseAccountActivity.class).setup().get().getWindow().getDecorView();
            // The mask keeps the first three and the last four digits: for 13800138418,
            // substring(0, 3) is "138" and substring(7) is "8418", giving 138****8418.
            String masked = phone.substring(0, 3) + "****" + phone.substring(7);
            // The page fills in from a server reply after setup, so the test polls for the masked
            // number before it reads the shown texts.
            ScreenTexts.waitFor(() -> ScreenTexts.shows(root, masked));
            List<String> shown = Shown.texts(root);
            // The list of shown texts is the assertion message, so a failure prints everything the
            // page displayed.
            assertTrue(shown.toString(), ScreenTexts.shows(root, masked) && shown.contains("墨值10，等级Lv1"));
        }
    }

    @Test
    public void confirmedTheAccountIsClosedAndTheUserSignedOut() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138420");
        CloseAccountActivity page = Robolectric.buildActivity(CloseAccountActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "墨值10，等级Lv1"));
        // Close first opens a confirm dialog; its positive button, the latest dialog's, starts the
        // closing request.
        page.findViewById(R.id.tv_close_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        String success = page.getString(R.string.close_account_success);
        // The success text is taken from the app's own resources, so the check follows the string
        // in whatever language the app resolves.
        ScreenTexts.waitFor(() -> ScreenTexts.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), success));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing() && ScreenTexts.shows(shown.getWindow().getDecorView(), success));
        // While the success dialog shows, the user is still signed in: closing alone does not sign
        // out.
        assertTrue(AccountProvider.getInstance().isLogin());
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        shown.findViewById(R.id.buttonDefaultPositive).performClick();
        // Runs the main looper's queued work, so the sign-out and finish triggered by the tap have
        // happened before the two checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountProvider.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }
}
