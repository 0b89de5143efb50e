/*
 * Signs in, opens the close-ads page through the member/closeAdHome route and waits for the goods
 * container to show exactly three texts. It checks the first and third of them, taps buy, and
 * expects the order-failure toast with the account still not ad-free.
 */
package com.dradenix.newmember.closeadvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.member.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The close-ads page, opened by the route the settings' "Remove ads" takes, lists the served ad-free goods; buying one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CloseAdActivityTest {

    /**
     * Stops the local server after each test, even one that failed.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theAdFreeGoodsAreListedAndBuyingIsRefused() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138412");
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("member/closeAdHome").start(app);
        // Idling the main looper lets the router start the page, so its intent is recorded before
        // the page is built from it.
        shadowOf(Looper.getMainLooper()).idle();
        CloseAdActivity page = Robolectric.buildActivity(CloseAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View goods = page.findViewById(R.id.ll_close_ad_goods);
        // The goods load after setup; waiting on a count of three keeps get(2) below in range.
        ScreenTexts.waitFor(() -> Shown.texts(goods).size() == 3);
        List<String> shown = Shown.texts(goods);
        // startsWith checks only the start of each good's text, leaving whatever follows it
        // unchecked.
        assertTrue(shown.toString(), shown.get(0).startsWith("30天免广告") && shown.get(2).startsWith("365天免广告"));

        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        page.findViewById(R.id.btn_close_ad_buy).performClick();
        // The toast is null until one is shown, so this waits for the buy's answer.
        ScreenTexts.waitFor(() -> ScreenTexts.toast() != null);
        assertEquals(page.getString(R.string.close_ad_order_fail), ScreenTexts.toast());
        // The refused order must leave the account's ad-free flag false.
        assertFalse(AccountProvider.getInstance().getIsFreeAd());
    }
}
