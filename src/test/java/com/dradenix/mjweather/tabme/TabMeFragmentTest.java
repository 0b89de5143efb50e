package com.dradenix.mjweather.tabme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import androidx.fragment.app.Fragment;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.index.IndexActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjweather.scenestore.list.SceneShopActivity;
import com.dradenix.mjweather.thunderstorm.ThunderStormActivity;
import com.dradenix.newliveview.identifycloud.ui.CloudWeatherActivity;
import com.dradenix.newmember.familymessage.ui.FamilyMessageActivity;
import com.dradenix.postcard.ui.PostCardIndexActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.skinshop.SkinSelectorActivity;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Me tab (CN): selected by MainActivity's selectTabMe extra, it shows a signed-out user the offline header, whose
 * login button opens the login, a signed-in user the check-in pill and their name (it opens their page), and the server's tool and service entrances,
 * each opening its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class TabMeFragmentTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void signedOutHeaderOpensTheLogin() {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        com.garvenia.area.AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        AreaInfo city = new AreaInfo();
        city.cityId = 2;
        city.cityName = "Shanghai";
        MJAreaManager.addAreaSetCurrent(city);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.newIntent(new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_SELECT_TAB_ME, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainFragment mainFragment = (MainFragment) main.get().getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabMeFragment tab = null;
        for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof TabMeFragment && f.isVisible()) {
                tab = (TabMeFragment) f;
            }
        }
        assertNotNull(tab);
        View root = tab.getView();
        // the head's log-in prompt, white on the head colour
        Drawn.assertDrawn(((ViewGroup) root.findViewById(R.id.ll_container_head)).findViewById(R.id.login));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_offline_tab).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_online).getVisibility());

        root.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The me tab shows the entrances the server gives, the tools and, under the service city, the
     * services (pages a user reaches from nowhere else); each opens its page through assets/package.json.
     */
    @Test
    public void entrancesOpenTheirPages() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        View root = openMeTab().get().getWindow().getDecorView();
        Application app = RuntimeEnvironment.getApplication();
        ScreenTexts.waitFor(() -> Shown.texts(root).contains("观云识天"));
        assertEquals(Arrays.asList("今日资讯", "皮肤商店", "背景商店"), tools(root));
        List<String> texts = Shown.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的服务", "亲友天气", "明信片", "应用商店", "穿衣指数", "雷电", "观云识天")));
        String[][] pages = {{"今日资讯", ZakerRootActivity.class.getName()}, {"皮肤商店", SkinSelectorActivity.class.getName()},
                {"背景商店", SceneShopActivity.class.getName()}, {"亲友天气", FamilyMessageActivity.class.getName()},
                {"明信片", PostCardIndexActivity.class.getName()}, {"应用商店", AppStoreSelectorActivity.class.getName()},
                {"穿衣指数", IndexActivity.class.getName()}, {"雷电", ThunderStormActivity.class.getName()},
                {"观云识天", CloudWeatherActivity.class.getName()}};
        for (String[] page : pages) {
            Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
            StartFlowTest.clickText(root, page[0]);
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(page[0], opened);
            assertEquals(page[0], page[1], opened.getComponent().getClassName());
            if (page[1].equals(IndexActivity.class.getName())) {
                assertEquals("20", opened.getStringExtra(IndexActivity.INDEX_ID));
            }
        }
    }

    /** A returning user (the first run done) opens the app, then its Me tab. */
    public static ActivityController<MainActivity> openMeTab() {
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        com.garvenia.area.AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.KEY_SELECT_TAB_ME, true));
        return main;
    }

    /** the texts of the cells the me tab's tool grid (not the services' one) makes (its drawing is another matter) */
    private static List<String> tools(View view) {
        List<String> names = new ArrayList<>();
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof ToolGridAdapter && view.getId() != R.id.gridview) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                names.addAll(Shown.texts(grid.getAdapter().getView(i, null, grid)));
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.addAll(tools(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    /** The signed-in head's check-in pill reads, and opens the check-in page; the level, on its badge, and the entries read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signedInHeadShowsTheCheckInPill() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138010");
        Application app = RuntimeEnvironment.getApplication();
        View pill = Drawn.whenShown(openMeTab().get().getWindow().getDecorView(), R.id.tv_sign);
        // the head settles (its overlap check is posted once the credit info arrives)
        ScreenTexts.settle();
        // a white pill on the head colour (its drawable wraps the pill's shape), the text in the head colour
        assertTrue(pill.isShown() && pill.getWidth() > 0 && pill.getHeight() > 0);
        assertEquals("Check in", ((android.widget.TextView) pill).getText().toString());
        // the level reads grade and star apart, as the credit home counts them from the sign-up's 10 ink (CreditHomeActivityTest:
        // 1 star), and the entries under the head each have their label
        View head = pill.getRootView();
        assertTrue(Shown.texts(head).toString(), Shown.texts(head).containsAll(
                Arrays.asList("Grade 1 · 1 star", "Points", "Messages", "Friends' moments")));
        // the level's text stands out from its grade's badge (4.5, WCAG's contrast for text)
        double contrast = Drawn.contrastBehind(head.findViewById(R.id.motto));
        assertTrue("the level's contrast " + contrast, contrast >= 4.5);
        Drawn.assertDrawn(head.findViewById(R.id.tv_new_msg));
        Drawn.assertDrawn(head.findViewById(R.id.tv_friend_moment_title));

        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened before
        }
        pill.performClick();
        assertEquals(com.dradenix.credit.CreditSignActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Messages entry shows the unread count (the service's notices) beside its word, not over it. */
    @Test
    public void messagesCountSitsBesideItsWord() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138012");
        View target = Drawn.whenShown(openMeTab().get().getWindow().getDecorView(), R.id.tv_new_msg);
        // the badge that the head puts by the entry (in the frame that takes the entry's place), once the count comes
        ViewGroup frame = (ViewGroup) target.getParent();
        View badge = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(Shown.until(() -> badge != target && badge.isShown() && badge.getWidth() > 0));
        View word = null;
        ViewGroup row = (ViewGroup) frame.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.TextView && "Messages".contentEquals(((android.widget.TextView) row.getChildAt(i)).getText())) {
                word = row.getChildAt(i);
            }
        }
        assertNotNull(Shown.texts(row).toString(), word);
        View shownWord = word;
        // the row is laid out again around the badge's frame once the count comes
        Shown.until(() -> onScreen(badge).left >= onScreen(shownWord).right && onScreen(badge).top < onScreen(shownWord).bottom);
        android.graphics.Rect wordAt = onScreen(word);
        android.graphics.Rect badgeAt = onScreen(badge);
        float density = target.getResources().getDisplayMetrics().density;
        // after the word, on its line, within 8dp of it
        assertTrue(wordAt + " " + badgeAt, badgeAt.left >= wordAt.right && badgeAt.left - wordAt.right <= 8 * density);
        assertTrue(wordAt + " " + badgeAt, badgeAt.top < wordAt.bottom && badgeAt.bottom > wordAt.top);
    }

    private static android.graphics.Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** A signed-in user taps their name on the head, and their own page opens. */
    @Test
    public void signedInHeadNameOpensTheUsersPage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        com.dradenix.account.data.UserInfo user = SignedInUser.signIn("13800138011");
        Application app = RuntimeEnvironment.getApplication();
        View root = openMeTab().get().getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.texts(root).contains(user.nick));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened before
        }
        StartFlowTest.clickText(root, user.nick);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(com.dradenix.user.homepage.UserCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Long.parseLong(user.sns_id), page.getLongExtra("extra_data_sns_id", 0));
    }
}
