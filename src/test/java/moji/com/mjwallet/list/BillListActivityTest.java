/*
 * Signs a user in, opens the me tab of the main screen and taps its bills entry, then checks that
 * the bill list activity was asked for and shows its three tab titles with the no-bills text.
 * Under Robolectric the tap only records an intent, so the test builds the bill list activity from
 * that intent itself. It then moves the pager to the third page and back, which rebuilds the first
 * page's fragment, and waits for the no-bills text inside that fragment's own view.
 */
package moji.com.mjwallet.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.tabme.TabMeFragmentTest;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import java.util.List;
import moji.com.mjwallet.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A signed-in user's bills open from the me tab's services: the three tabs, and no bills, as nothing is ever paid, also on a tab that the pager took down and brought back. */
@RunWith(RobolectricTestRunner.class)
public class BillListActivityTest {

    @After
    public void stopServer() {
        // Runs after each test, whether it passed or failed, so the local server is stopped even
        // when an assertion throws.
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBillsOpenFromTheMeTabWithNone() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138039");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = TabMeFragmentTest.openMeTab();
        View me = main.get().getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.texts(me).contains("账单"));
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        StartFlowTest.clickText(me, "账单");
        // Runs the tasks the click posted on the main looper; what the tap did is only seen after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the intent of a started activity instead of launching it; the intent
        // is taken here and used to build the activity below.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BillListActivity.class.getName(), opened.getComponent().getClassName());

        BillListActivity list = Robolectric.buildActivity(BillListActivity.class, opened).setup().get();
        View bills = list.getWindow().getDecorView();
        String none = app.getString(R.string.no_bill_list);
        ScreenTexts.waitFor(() -> Shown.texts(bills).contains(none));
        List<String> shown = Shown.texts(bills);
        // The list of shown texts is the failure message, so a failing run reports what was on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(app.getString(R.string.all_record),
                app.getString(R.string.recharge_record), app.getString(R.string.cash_extract_recore), none)));

        // the first tab's page, taken down while the third tab shows, shows its bills again on coming back
        ViewPager pager = list.findViewById(R.id.bill_pager);
        // Without smooth scrolling, moving to page 2 puts page 0 beyond the pager's default
        // offscreen limit of one page, so its fragment's view is taken down; moving back builds it
        // again.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // Finds the page by the tag that androidx FragmentPagerAdapter gives each page it adds,
        // made from the pager's id and the position 0.
        Fragment all = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.bill_pager + ":0");
        // requireView reads the rebuilt page's view, not the one taken down while the third tab
        // showed.
        ScreenTexts.waitFor(() -> Shown.texts(all.requireView()).contains(none));
        assertTrue(Shown.texts(all.requireView()).toString(), Shown.texts(all.requireView()).contains(none));
    }
}
