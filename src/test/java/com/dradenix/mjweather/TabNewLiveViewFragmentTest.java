package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.snsforum.entity.City;
import com.dradenix.newliveview.category.CityWaterFallActivity;
import com.dradenix.newliveview.channel.ChannelMangerActivity;
import com.dradenix.newliveview.subject.ui.SubjectActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowActivity;

/** The Live tab's channel icon opens the channel manager, which asks for a login before saving a choice; the tab, its hot cities and a city's photos come from the server. */
@RunWith(RobolectricTestRunner.class)
public class TabNewLiveViewFragmentTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void channelIconOpensTheChannelManager() throws InterruptedException {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabNewLiveViewFragment tab = new TabNewLiveViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MJTitleBar titleBar = tab.getView().findViewById(moji.com.mjweather.R.id.title_layout);
        titleBar.getCurrentActionView(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChannelMangerActivity.class.getName(), intent.getComponent().getClassName());

        ChannelMangerActivity manager = Robolectric.buildActivity(ChannelMangerActivity.class, intent).setup().get();
        MJTitleBar managerTitle = manager.findViewById(com.dradenix.newliveview.R.id.title_layout);
        assertEquals(manager.getString(com.dradenix.newliveview.R.string.select_channel), String.valueOf(managerTitle.getTitleText()));
        while (shadowOf(manager).getNextStartedActivity() != null) {
            // only what the click starts is looked at
        }
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        manager.findViewById(com.dradenix.newliveview.R.id.tv_sure_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(101, login.requestCode);
    }

    /** The channel manager's list, when its first load does not reach the server, loads on the retry view's tap. */
    @Test
    public void channelManagerRetriesAFailedLoad() throws Exception {
        LibraryProviders.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        ChannelMangerActivity manager = Robolectric.buildActivity(ChannelMangerActivity.class).setup().get();
        View page = manager.getWindow().getDecorView();
        String retry = manager.getString(moji.com.mjweather.R.string.click_retry);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, retry));
        LocalServer.start();
        StartFlowTest.clickText(page, retry);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "天空"));
        assertTrue(Shown.texts(page).toString(), ScreenTexts.shows(page, "天空"));
    }

    /** With nothing cached, a first load that does not reach the server ends in the retry view, not in the spinner. */
    @Test
    public void failedFirstLoadOffersRetry() throws InterruptedException {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        com.dradenix.newliveview.base.LiveViewPrefer.getInstance().setHomeResponseTime(0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabNewLiveViewFragment tab = new TabNewLiveViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        String retry = tab.getString(moji.com.mjweather.R.string.click_retry);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(tab.getView(), retry));
        assertTrue(Shown.texts(tab.getView()).toString(), ScreenTexts.shows(tab.getView(), retry));
    }

    /** The Live tab shows the server's blocks, the photos near the current city and the hot cities; a city's waterfall lists its photos. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void homeAndCityWaterfallFromTheServer() throws Exception {
        TabNewLiveViewFragment tab = openLiveTab();
        FragmentActivity host = tab.requireActivity();
        // the blocks, the photos near the current city (Beijing), the hot cities
        List<String> texts = Shown.texts(tab.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("天空", "云彩", "朝阳公园", "奥林匹克公园", tab.getString(moji.com.mjweather.R.string.live_home_hot_city))));
        assertFalse(texts.toString(), texts.contains("外滩"));

        Intent intent = new Intent(host, CityWaterFallActivity.class).putExtra("id_key", 1L).putExtra("id_title", "北京");
        CityWaterFallActivity city = Robolectric.buildActivity(CityWaterFallActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(city.getWindow().getDecorView(), "朝阳公园"));
        texts = Shown.texts(city.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("朝阳公园") && texts.contains("奥林匹克公园") && !texts.contains("外滩"));
        // its place in the cities' ranking, and (Beijing has no admin) the title's action to apply as its admin
        assertTrue(texts.toString(), texts.contains(city.getString(moji.com.mjweather.R.string.city_live_header_city_rank, "1")));
        assertTrue(texts.toString(), texts.contains(city.getString(moji.com.mjweather.R.string.apply_admin)));
    }

    /** The blocks' names stand whole on their tabs, which share the row with More. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBlocksNamesShowWhole() throws Exception {
        TabNewLiveViewFragment tab = openLiveTab();
        ViewGroup indicator = tab.getView().findViewById(moji.com.mjweather.R.id.indicator);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView name = (TextView) tabs.getChildAt(i);
            int room = name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight();
            assertTrue(name.getText() + " gets " + room + " px", room >= name.getPaint().measureText(name.getText().toString()));
        }
    }

    /**
     * Down the home, after the hot cities: the cities' ranking, the subjects, the certified and official
     * photographers and the world moments; a subject opens its page with its photos, the world moments' More their page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeShowsRanksSubjectsAndWorldMoments() throws Exception {
        TabNewLiveViewFragment tab = openLiveTab();
        FragmentActivity host = tab.requireActivity();
        Set<String> seen = new HashSet<>();
        scrollTo(tab, "蓝天", seen);
        StartFlowTest.clickText(tab.getView(), "蓝天");
        SubjectActivity subject = ScreenTexts.open(SubjectActivity.class, shadowOf(host).getNextStartedActivity());
        ScreenTexts.waitFor(() -> ScreenTexts.shows(subject.getWindow().getDecorView(), "朝阳公园"));
        assertTrue(Shown.texts(subject.getWindow().getDecorView()).toString(), ScreenTexts.shows(subject.getWindow().getDecorView(), "朝阳公园"));

        String world = tab.getString(moji.com.mjweather.R.string.word_moment);
        scrollTo(tab, world, seen);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList(tab.getString(moji.com.mjweather.R.string.rank_title), "当季的云", "气象站",
                tab.getString(moji.com.mjweather.R.string.rank_welcome), tab.getString(moji.com.mjweather.R.string.rank_recommend), world)));
        // the More below the world moments (the home's last) opens all of them; a tap comes half a second after the last (Utils.canClick)
        RecyclerView list = tab.getView().findViewById(moji.com.mjweather.R.id.id_recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> more = new ArrayList<>();
        list.findViewsWithText(more, tab.getString(moji.com.mjweather.R.string.more), View.FIND_VIEWS_WITH_TEXT);
        Thread.sleep(600);
        ((View) more.get(more.size() - 1).getParent()).performClick();
        assertEquals(com.dradenix.newliveview.category.WordMomentActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user scrolls the home down until the text shows; what shows on the way is added to seen. */
    private static void scrollTo(TabNewLiveViewFragment tab, String text, Set<String> seen) {
        RecyclerView list = tab.getView().findViewById(moji.com.mjweather.R.id.id_recyclerview);
        for (int i = 0; i < 40 && !ScreenTexts.shows(tab.getView(), text); i++) {
            seen.addAll(Shown.texts(tab.getView()));
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        seen.addAll(Shown.texts(tab.getView()));
    }

    /**
     * With Shanghai current and Beijing added, the hot cities show both, the current one first; "Change"
     * asks the server and shows its next page (the city with the newest photo first).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void hotCitiesShowEachCityAndChange() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "北京", false);
        ServedCity.add(2, "上海", false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabNewLiveViewFragment tab = new TabNewLiveViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        String hot = tab.getString(moji.com.mjweather.R.string.live_home_hot_city);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(tab.getView(), "外滩"));
        // the user scrolls down to the hot cities
        RecyclerView list = tab.getView().findViewById(moji.com.mjweather.R.id.id_recyclerview);
        for (int i = 0; i < 20 && !ScreenTexts.shows(tab.getView(), hot); i++) {
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("上海", "北京"), cities(tab.getView()));

        // a user's tap comes more than half a second (Utils.canClick, by the wall clock) after the last, the other tests' included
        Thread.sleep(600);
        StartFlowTest.clickText(tab.getView(), tab.getString(moji.com.mjweather.R.string.live_home_change));
        ScreenTexts.waitFor(() -> cities(tab.getView()).equals(Arrays.asList("北京", "上海")));
        assertEquals(Arrays.asList("北京", "上海"), cities(tab.getView()));
    }

    /** The home's videos row shows the first two short videos; its "Change" shows the next ones from the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void videosRowChangesItsVideos() throws Exception {
        TabNewLiveViewFragment tab = openLiveTab();
        scrollTo(tab, "云海上的日出", new HashSet<>());
        assertTrue(Shown.texts(tab.getView()).toString(), ScreenTexts.shows(tab.getView(), "山间翻滚的雷雨云"));
        assertFalse(ScreenTexts.shows(tab.getView(), "公园里的第一场雪"));

        RecyclerView list = tab.getView().findViewById(moji.com.mjweather.R.id.id_recyclerview);
        list.findViewById(moji.com.mjweather.R.id.tv_change).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(tab.getView(), "公园里的第一场雪"));
        assertTrue(Shown.texts(tab.getView()).toString(), ScreenTexts.shows(tab.getView(), "公园里的第一场雪"));
        assertFalse(ScreenTexts.shows(tab.getView(), "云海上的日出"));
    }

    /** the cities of the hot-city grid's shown cells, in cell order */
    private static List<String> cities(View tab) {
        List<String> names = new ArrayList<>();
        View grid = tab.findViewById(moji.com.mjweather.R.id.v_home_layout);
        for (int id : new int[]{moji.com.mjweather.R.id.iv0, moji.com.mjweather.R.id.iv1, moji.com.mjweather.R.id.iv2}) {
            View cell = grid.findViewById(id);
            if (cell.isShown() && cell.getTag() instanceof City) {
                names.add(((City) cell.getTag()).name);
            }
        }
        return names;
    }

    /** The Live tab of a user whose current city is Beijing, once it shows the photos near it. */
    private static TabNewLiveViewFragment openLiveTab() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabNewLiveViewFragment tab = new TabNewLiveViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(tab.getView(), "奥林匹克公园"));
        return tab;
    }

    /** Opened from the main screen's tab bar, the Live view tab's camera button shows above the bar, and a finger's tap on it opens the photo chooser. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cameraButtonAboveTheTabBarOpensTheChooser() throws Exception {
        LibraryProviders.install();
        com.garvenia.area.FreshProcess.reset();
        ServedCity.add(false);
        MainActivity activity = StartFlowTest.returningUser();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        StartFlowTest.clickText(main.getTabHost().getTabWidget(), "Live view");
        ScreenTexts.waitFor(() -> activity.findViewById(moji.com.mjweather.R.id.iv_take_photo) != null
                && activity.findViewById(moji.com.mjweather.R.id.iv_take_photo).isShown()
                && activity.findViewById(moji.com.mjweather.R.id.iv_take_photo).getHeight() > 0);
        View camera = activity.findViewById(moji.com.mjweather.R.id.iv_take_photo);
        int[] at = new int[2];
        camera.getLocationInWindow(at);
        int[] bar = new int[2];
        main.getTabHost().getLocationInWindow(bar);
        assertTrue(at[1] + " + " + camera.getHeight() + " > " + bar[1], camera.getHeight() > 0 && at[1] + camera.getHeight() <= bar[1]);

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the tap starts is looked at
        }
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        Touch.tap(activity.getWindow().getDecorView(), at[0] + camera.getWidth() / 2f, at[1] + camera.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.dradenix.camera.PhotoFragmentActivity.class.getName(), chooser == null ? null : chooser.getComponent().getClassName());
    }
}
