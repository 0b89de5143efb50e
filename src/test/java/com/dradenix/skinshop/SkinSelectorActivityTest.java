/*
 * Drives the skin shop end to end under Robolectric. Each test installs the library providers,
 * then either opens an activity or builds the waterfall adapter directly, lets the main looper
 * run, and reads what the views show. Robolectric does not launch an activity that a tap starts:
 * the test takes the next started intent from a shadow and builds that activity itself. The order
 * of taps and reads of getNextStartedActivity therefore matters. Shown.until is called before
 * assertions that depend on loaded data. The local server is stopped after each test.
 */
package com.dradenix.skinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.skinstore.GetSkinXmlRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.PropertyTab;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.skinshop.adapter.SkinWaterfallAdapter;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The skin shop, opened from the Me tab, lists the built-in skins; two of them open their details (read whole), and
 * "Default black" is applied to the widget on the home screen. A signed-in user also sees the shop's skins, and
 * an order for a paid one stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinSelectorActivityTest {

    /**
     * Runs after every test in the class, so a server left running by one test does not serve the
     * next.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "h1200dp") // the four built-in skins below the shop's notice, on the screen without scrolling
    public void builtInSkinsOpenTheirDetailsAndDefaultBlackIsApplied() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // a 4x2 widget placed on the home screen, as the system tells its provider
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClassName(app, "com.dradenix.mjweather.CMojiWidget4x2")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        // Idling the main looper delivers the widget update broadcast before the shop is built.
        shadowOf(Looper.getMainLooper()).idle();

        // Builds the shop from the intent that PropertyTab.tap gives for the skin shop entry;
        // setup() takes it through create, start and resume so the grid can be laid out.
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class, PropertyTab.tap(R.id.tv_me_skin_shop)).setup().get();
        View screen = shop.getWindow().getDecorView();
        // The four built-in names in the order the grid must show them. They are read from string
        // resources, so the expected text matches the configured locale.
        List<String> builtIn = Arrays.asList(shop.getString(R.string.skin_default), shop.getString(R.string.skin_default_black),
                shop.getString(R.string.skin_default_white), shop.getString(R.string.skin_default_7910));
        Shown.until(() -> Shown.texts(screen, R.id.skin_discovery_skinname).equals(builtIn));
        // Repeats the waited-for condition as an exact check, so a mismatch reports both lists.
        assertEquals(builtIn, Shown.texts(screen, R.id.skin_discovery_skinname));

        SkinDownloadDetailActivity detail = null;
        // Only the first two built-in skins are opened. After the loop, detail holds the activity
        // of the second one, Default black, which the rest of the test inspects.
        for (String name : builtIn.subList(0, 2)) {
            View item = Shown.withText(screen, R.id.skin_discovery_skinname, name);
            GridView grid = shop.findViewById(R.id.lv_skin_waterfall);
            // performItemClick needs the adapter position and item id, so both are looked up from
            // the visible row view.
            int position = grid.getPositionForView(item);
            grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
            // The click only records a start intent. Idling the looper first lets any posted start
            // run; the intent is then taken from the application's shadow.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(SkinDownloadDetailActivity.class.getName(), opened.getComponent().getClassName());
            detail = Robolectric.buildActivity(SkinDownloadDetailActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String title = String.valueOf(((TextView) detail.findViewById(R.id.skinName)).getText());
            // Uses startsWith rather than equals because the title may carry more text after the
            // skin name. The title itself is the failure message.
            assertTrue(title, title.startsWith(name));
        }

        // the second detail is Default black's: its list spans the page, so the author's line reads whole
        assertEquals(detail.getWindow().getDecorView().getWidth(), detail.findViewById(R.id.skin_listview).getWidth());
        TextView published = detail.findViewById(R.id.skinPublishTimeOnly);
        // Measures the text with the view's own paint. If the measured width exceeds the view's
        // width, the line cannot show whole; the message gives the text and the width.
        assertTrue(published.getText() + " in " + published.getWidth() + " px",
                published.getPaint().measureText(published.getText().toString()) <= published.getWidth());
        // while the default skin is in use
        Button apply = detail.findViewById(R.id.skin_detail_download);
        // Before the tap the button offers to apply and is enabled, because the default skin, not
        // Default black, is in use.
        assertEquals(detail.getString(R.string.apply_btn), apply.getText().toString());
        assertTrue(apply.isEnabled());
        apply.performClick();
        String using = detail.getString(R.string.skin_is_using);
        // The label can change to "in use" only after the tap is handled, so the test waits for it
        // before the exact check.
        Shown.until(() -> using.contentEquals(apply.getText()));
        assertEquals(using, apply.getText().toString());
        // Applying is checked through the stored current skin directory, ORG_BLACK for Default
        // black, not only through the button label.
        assertEquals("ORG_BLACK", SkinShopPref.getsInstance().getCurrentSkinDir());
    }

    /** The shop's notice heads the skins in the notice's picture, across the page, and a tap opens the notice page with that picture. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theNoticeShowsItsPictureAndOpensTheNoticePage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // No widget broadcast is sent here; the test concerns only the notice row and the page it
        // opens.
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class, PropertyTab.tap(R.id.tv_me_skin_shop)).setup().get();
        GridView grid = shop.findViewById(R.id.lv_skin_waterfall);
        // the list's first row holds the notice
        assertTrue(Shown.until(() -> grid.getChildCount() > 0 && notice(grid) != null && notice(grid).getDrawable() != null
                && notice(grid).getHeight() > 0));
        ImageView notice = notice(grid);
        int[] at = new int[2];
        notice.getLocationInWindow(at);
        // at[1] is the notice's top in window coordinates. Its bottom must lie within the decor
        // view's height, so the notice is on screen without scrolling.
        assertTrue(notice.isShown() && at[1] + notice.getHeight() <= shop.getWindow().getDecorView().getHeight());
        // Equal widths show the notice spans the whole grid rather than one column.
        assertEquals(grid.getWidth(), notice.getWidth());
        // the skins below it
        View first = (View) Shown.withText(grid, R.id.skin_discovery_skinname, shop.getString(R.string.skin_default)).getParent();
        int[] below = new int[2];
        first.getLocationInWindow(below);
        // For example, with the notice's top at 100 and a height of 300, the first skin cell must
        // start at 400 or further down.
        assertTrue(below[1] >= at[1] + notice.getHeight());
        // Drains every intent started earlier, so the next read returns only what the notice tap
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens before opened
        }
        // Waits more than half a second of real time before the tap, as the other taps in these
        // tests do.
        Thread.sleep(600);
        // Taps the decor view at the notice's centre, (at[0] + width / 2, at[1] + height / 2), so
        // the event reaches whichever view lies there.
        Touch.tap(shop.getWindow().getDecorView(), at[0] + notice.getWidth() / 2f, at[1] + notice.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Compares against null when nothing started, so the failure reports that no activity
        // opened instead of throwing on getComponent.
        assertEquals(SkinNoticeActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        // which shows the notice's picture above its words
        SkinNoticeActivity page = Robolectric.buildActivity(SkinNoticeActivity.class, opened).setup().get();
        // Finds the notice page's first ScrollView. The first child of its content is taken as the
        // picture, so the page must place the picture before the words.
        ScrollView content = scrollView(page.getWindow().getDecorView());
        ImageView picture = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(Shown.until(() -> picture.getDrawable() != null && picture.getHeight() > 0));
    }

    /**
     * Searches depth first from view and returns the first ScrollView in child order, or null if
     * there is none. A view that is not a ViewGroup ends the loop at once, because the instanceof
     * test is part of the loop condition.
     */
    private static ScrollView scrollView(View view) {
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ScrollView found = scrollView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the picture that heads the list, or null */
    private static ImageView notice(GridView grid) {
        View row = grid.getChildAt(0);
        // A row whose first child is not an ImageView, such as a row of skin cells, yields null.
        View first = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0 ? ((ViewGroup) row).getChildAt(0) : null;
        return first instanceof ImageView ? (ImageView) first : null;
    }

    @Test
    public void signedInUserSeesTheShopSkinsAndAPaidOrderStaysUnpaid() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // Signs in so the shop also lists the server's skins. The assertion stops the test early
        // if the sign-in did not take.
        SmsSignIn.signIn("13800138000");
        assertTrue(AccountProvider.getInstance().isLogin());

        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class, PropertyTab.tap(R.id.tv_me_skin_shop)).setup().get();
        View screen = shop.getWindow().getDecorView();
        // Clear Sky is one of the shop's skins, so its name appearing marks the shop list as
        // loaded.
        Shown.until(() -> Shown.texts(screen, R.id.skin_discovery_skinname).contains("Clear Sky"));
        // the list that holds them, scrolled to its end
        View shown = Shown.withText(screen, R.id.skin_discovery_skinname, "Clear Sky");
        // Walks up from the name view to its nearest GridView ancestor, which is the list that
        // holds the shop skins.
        while (!(shown instanceof GridView)) {
            shown = (View) shown.getParent();
        }
        GridView grid = (GridView) shown;
        // A GridView has child views only for visible rows, so names are collected before and
        // after scrolling and merged into one set.
        Set<String> seen = new HashSet<>(Shown.texts(grid, R.id.skin_discovery_skinname));
        // Selects the last index so the final item gets laid out; for example, with 7 items that
        // is position 6.
        grid.setSelection(grid.getCount() - 1);
        Shown.until(() -> Shown.texts(grid, R.id.skin_discovery_skinname).contains("Aurora"));
        seen.addAll(Shown.texts(grid, R.id.skin_discovery_skinname));
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Clear Sky", "Night Rain", "Aurora")));

        // the paid skin's detail, then its order: bought with coins, of which the user has none
        View item = Shown.withText(grid, R.id.skin_discovery_skinname, "Aurora");
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // On this paid skin, the detail's download button starts the order dialog; the next
        // started intent is expected to be that dialog.
        detail.findViewById(R.id.skin_detail_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(SkinOrderBuyDialog.class.getName(), order.getComponent().getClassName());
        SkinOrderBuyDialog dialog = Robolectric.buildActivity(SkinOrderBuyDialog.class, order).setup().get();
        Button buy = dialog.findViewById(R.id.skin_order_buy);
        // Taps only after the buy button shows its buy label.
        Shown.until(() -> app.getString(R.string.skin_order_buy).contentEquals(buy.getText()));
        Thread.sleep(600); // the dialog takes one tap each half second (Util.canClick)
        buy.performClick();
        // String.valueOf turns a missing toast into "null", so the comparison is false instead of
        // throwing.
        Shown.until(() -> "Not enough coins".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        // The dialog stays open, and the paid-state manager does not list the checked id as paid
        // after the refused purchase.
        assertFalse(dialog.isFinishing());
        assertFalse(SkinPayedStateMgr.getInstance().containsPayedSkin("1003"));
    }

    /** A bought skin whose icon comes without its size is listed under its name. */
    @Test
    public void aSkinWhoseIconHasNoSizeIsListed() {
        LibraryProviders.install();
        SkinSDInfo skin = new SkinSDInfo();
        skin.setName("Clear Sky");
        // Both icon sizes are empty strings, the case under test; getView must still return a row
        // that shows the name.
        skin.setSkinIconWidth("");
        skin.setSkinIconHeight("");
        // A WeakReference to null and a null third argument give the adapter no activity, so this
        // row is built without one.
        SkinWaterfallAdapter skins = new SkinWaterfallAdapter(new ArrayList<>(Arrays.asList(skin)), new WeakReference<>(null),
                null, SkinBaseFragment.PAID_TYPE);
        // A null convertView makes getView build a new row; the FrameLayout only serves as its
        // parent.
        View row = skins.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Clear Sky", ((TextView) row.findViewById(R.id.skin_discovery_skinname)).getText().toString());
    }

    /** A row that a scroll binds to another skin while the first one downloads shows the other skin, not that download. */
    @Test
    public void aRowBoundToAnotherSkinDuringADownloadShowsThatSkin() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // Fetches and parses the skin info for ids 1001 and 1002 synchronously from the local
        // server, so both rows carry the data that a download uses.
        SkinSDInfo clearSky = SkinUtil.parseSkinInfo(new GetSkinXmlRequest("1001").executeSync());
        SkinSDInfo nightRain = SkinUtil.parseSkinInfo(new GetSkinXmlRequest("1002").executeSync());
        // A plain Activity gives the adapter a live context for the download it starts.
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        SkinWaterfallAdapter skins = new SkinWaterfallAdapter(new ArrayList<>(Arrays.asList(clearSky, nightRain)),
                new WeakReference<>(shop), null, SkinBaseFragment.PAID_TYPE);
        FrameLayout list = new FrameLayout(app);
        View row = skins.getView(0, null, list);
        Button button = row.findViewById(R.id.skin_discovery_skin_button);
        Thread.sleep(600); // the button takes one tap each half second (Util.canClick)
        button.performClick();
        // The tap starts Clear Sky's download, so the button at once reads cancel.
        assertEquals(app.getString(R.string.cancel), button.getText().toString());

        // Passing the same row as convertView rebinds it to position 1, Night Rain, while Clear
        // Sky's download still runs.
        skins.getView(1, row, list);
        // Clear Sky's download ends, its list item no longer downloading
        Shown.until(() -> clearSky.getIsDownLoading() == 0);
        // The finished download is listed as a skin directory named skin1001, that is, "skin"
        // followed by the id.
        assertTrue(SkinUtil.getSkinDirList().contains("skin1001"));
        // After Clear Sky's download ends, the rebound row must still show Night Rain's name and
        // free label, with the download layout not visible.
        assertEquals("Night Rain", ((TextView) row.findViewById(R.id.skin_discovery_skinname)).getText().toString());
        assertEquals(app.getString(R.string.pay_free), button.getText().toString());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.skin_download_layout).getVisibility());
    }
}
