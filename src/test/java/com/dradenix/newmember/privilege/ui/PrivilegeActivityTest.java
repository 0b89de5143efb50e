/*
 * Opens the members' privilege page by its route on a 360×640dp screen and checks its layout and
 * how it reloads. The first test compares the window tops and heights of the header image, the two
 * tab rows and the pager. It then collects each row's TextViews through texts and requires each
 * one to be laid out and either shaded or light. The second test records the tab counts and the
 * pager's adapter, signs a user in, waits for a new adapter, and checks that the counts are
 * unchanged and that the pager has one page per right. Positions come from top, so views in
 * different parents can be compared.
 */
package com.dradenix.newmember.privilege.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.member.R;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.router.MJRouter;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The members' privilege page, opened by its route, reads its tabs over the rights' pages. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeActivityTest {

    /**
     * Stops the local server after every case, so the next case does not reuse one left running.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * The header lies behind the title bar and the types' tabs, down to their foot; the rights' tabs follow, and
     * the rights' pages lie under them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTabsStandOverTheRightsPages() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // Idling lets the router start the page; the started intent is then used to build the
        // activity with the route's extras.
        MJRouter.getInstance().build("member/privilege").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        PrivilegeActivity page = Robolectric.buildActivity(PrivilegeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Polls until the pager has an adapter and is on screen, that is, until the rights have
        // loaded. The extra idle that follows lets any layout posted by that load run before
        // positions are read.
        assertTrue(Shown.until(() -> pager.getAdapter() != null && pager.isShown()));
        shadowOf(Looper.getMainLooper()).idle();
        View header = page.findViewById(R.id.iv_bg);
        ViewGroup types = page.findViewById(R.id.view_tab_privilege);
        ViewGroup rights = page.findViewById(R.id.view_tab_category);
        assertTrue(header.isShown());
        // A window top of 0 puts the header at the very top of the window, behind the title bar
        // rather than below it.
        assertEquals(0, top(header));
        // The type tabs and the header must end on the same pixel row: for example, a header
        // spanning 0..200 with tabs at 150..200 passes, while tabs ending at 210 fail.
        assertEquals(top(types) + types.getHeight(), top(header) + header.getHeight());
        // The rows may touch but must not overlap.
        assertTrue(top(types) + types.getHeight() <= top(rights));
        // The pager must start at or below the right tabs' foot, and a pager of zero height would
        // mean no page was laid out.
        assertTrue(top(rights) + rights.getHeight() <= top(pager) && pager.getHeight() > 0);
        // each row's words light on the dark page (the chosen type's in its gold gradient)
        for (ViewGroup tabs : new ViewGroup[] {types, rights}) {
            Drawn.assertDrawn(tabs);
            List<TextView> texts = new ArrayList<>();
            texts(tabs, texts);
            // More than one text per row shows the row holds several tabs and not just a single
            // label.
            assertTrue(texts.size() > 1);
            for (TextView text : texts) {
                assertTrue(text.getText() + " is not shown", text.isShown() && text.getWidth() > 0);
                // A text passes if its paint has a shader, as the chosen type's gold gradient
                // does, or if its colour's luminance is above 0.5, that is, light on the dark
                // page. A plain dark colour fails, and the message names the text that failed.
                assertTrue(text.getText() + " is dark", text.getPaint().getShader() != null || Color.luminance(text.getCurrentTextColor()) > 0.5f);
            }
        }
    }

    /** A login on the page loads it again: each type and each right still has one tab and one page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLoginLoadsTheTabsAgainOnce() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("member/privilege").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        PrivilegeActivity page = Robolectric.buildActivity(PrivilegeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertTrue(Shown.until(() -> pager.getAdapter() != null && pager.isShown()));
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout types = page.findViewById(R.id.view_tab_privilege);
        TabLayout rights = page.findViewById(R.id.view_tab_category);
        // The counts and the adapter instance are kept from before sign-in; the adapter is
        // compared by identity below, so any reload that installs a new adapter ends the wait.
        int typeCount = types.getTabCount();
        int rightCount = rights.getTabCount();
        PagerAdapter before = pager.getAdapter();

        // Signing in while the page is open is what triggers the reload under test.
        SignedInUser.signIn("13900139531");
        assertTrue(Shown.until(() -> pager.getAdapter() != before));
        shadowOf(Looper.getMainLooper()).idle();
        // Equal counts show the reload replaced the tabs rather than adding to them: 4 rights
        // before and 8 after would fail. The pager's page count must also match the right tabs.
        assertEquals(typeCount, types.getTabCount());
        assertEquals(rightCount, rights.getTabCount());
        assertEquals(rightCount, pager.getAdapter().getCount());
    }

    /**
     * Returns the y coordinate in the window (element 1 of getLocationInWindow), so views with
     * different parents share one frame.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The tabs' texts under the view. */
    private static void texts(View view, List<TextView> found) {
        // Walks the tree depth first, adding a TextView before visiting its children. The loop's
        // guard ends at once for views that are not ViewGroups, so leaves stop the recursion, and
        // TextViews at any depth are collected.
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
