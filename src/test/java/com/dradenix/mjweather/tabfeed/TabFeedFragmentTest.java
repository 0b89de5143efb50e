package com.dradenix.mjweather.tabfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.FeedDetailCommentInputActivity;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.search.FeedSearchActivity;
import com.dradenix.mjweather.feed.subject.FeedSubjectDetailActivity;
import com.dradenix.mjweather.feed.manage.ChannelManageActivity;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import moji.com.mjweather.R;
import com.dradenix.mjweather.MainClock;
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
import org.robolectric.shadows.ShadowActivity;

/** The feed tab shows the stored channel list as its tabs, and its manage icon opens channel management; articles and cards open their pages; its Video switch lists the videos. */
@RunWith(RobolectricTestRunner.class)
public class TabFeedFragmentTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsStoredChannelsAndOpensChannelManagement() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        AreaInfo city = new AreaInfo();
        city.cityId = 1;
        city.cityName = "Beijing";
        MJAreaManager.addAreaSetCurrent(city);
        // the last good answer of the channel list, as the feed stores it
        FeedPrefer.getInstance().setSubscribeRequestCache("{\"rc\":{\"c\":0,\"p\":\"\"},\"add_card_list\":"
                + "[{\"categoryId\":1,\"name\":\"Recommend\"},{\"categoryId\":7,\"name\":\"Travel\"}]}");

        // MainFragment's tab host creates the tab's fragment from TAB_TYPE
        TabFeedFragment fragment = (TabFeedFragment) TAB_TYPE.FEED_TAB.getFragmentClz().newInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MainClock.letRun(1000);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(fragment.getView(), texts);
        assertTrue(texts.toString(), texts.contains("Recommend") && texts.contains("Travel"));

        // the manage icon that the feed puts into its title bar (the layout's own copy stays unused)
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock), a test before's included
        findClickable(fragment.getView(), R.id.iv_indicator_manager).performClick();
        assertEquals(ChannelManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }


    /**
     * The feed tab as the server holds it: its channels as tabs, the recommend channel's articles; an
     * article opens its page; the search lists the hot words, finds the articles of a word and shows
     * its not-found state for a word nothing holds.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelsArticlesAndSearchFromTheServer() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // no channel list kept from an earlier answer (the other test leaves one)
        FeedPrefer.getInstance().setSubscribeRequestCache("");
        TabFeedFragment fragment = (TabFeedFragment) TAB_TYPE.FEED_TAB.getFragmentClz().newInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(fragment.getView(), "冷空气南下"));
        List<String> texts = Shown.texts(fragment.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "天气", "旅行")) && !texts.contains("科普"));
        assertTrue(texts.toString(), texts.contains("冷空气南下 北方迎来降雨") && texts.contains("如何看懂台风路径图"));
        // the title bar over the channels is see-through (only its status-bar band has a colour)
        android.graphics.drawable.Drawable bar = fragment.getView().findViewById(R.id.title_bar).getBackground();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bar.setBounds(0, 0, 8, 8);
        bar.draw(new android.graphics.Canvas(drawn));
        assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(4, 4)));
        // and it ends above the first article's title, which reads whole
        int[] top = new int[2];
        int[] first = new int[2];
        fragment.getView().findViewById(R.id.title_bar).getLocationInWindow(top);
        Shown.withText(fragment.getView(), R.id.zaker_list_title, "冷空气南下 北方迎来降雨").getLocationInWindow(first);
        assertTrue(top[1] + fragment.getView().findViewById(R.id.title_bar).getHeight() <= first[1]);

        // the article opens in its page, which the server serves
        StartFlowTest.clickText(fragment.getView(), "如何看懂台风路径图");
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        String url = article.getStringExtra("feeddetail_feed_url");
        ArticleDetailsActivity page = Robolectric.buildActivity(ArticleDetailsActivity.class, article).setup().get();
        // the page's web view is bound with the list, the address loaded once it is there
        ScreenTexts.waitFor(() -> findWebView(page.getWindow().getDecorView()) != null
                && shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl() != null);
        assertEquals(url, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        try (Response response = RequestManagerCenter.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(response.body().string().contains("如何看懂台风路径图"));
        }

        FeedSearchActivity search = Robolectric.buildActivity(FeedSearchActivity.class).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(search.getWindow().getDecorView(), "台风"));
        texts = Shown.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("  1  降雨", "  2  台风", "  5  云")));
        ((EditText) search.findViewById(R.id.et_edittext)).setText("降雨");
        search.findViewById(R.id.tv_search).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(search.getWindow().getDecorView(), "雨季出行打包指南"));
        texts = Shown.texts(search.findViewById(R.id.framelayout_content));
        assertTrue(texts.toString(), texts.contains("冷空气南下 北方迎来降雨") && !texts.contains("如何看懂台风路径图"));

        ((EditText) search.findViewById(R.id.et_edittext)).setText("冰雹");
        search.findViewById(R.id.tv_search).performClick();
        String notFound = search.getString(R.string.search_feed_results_not_found);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(search.getWindow().getDecorView(), notFound));
        assertTrue(ScreenTexts.shows(search.findViewById(R.id.framelayout_content), notFound));
    }

    /** A word searched while the previous word's answer is still on its way shows its own results, not the previous word's. */
    @Test
    public void aSecondSearchBeforeTheFirstAnswerShowsItsOwnResults() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FeedSearchActivity search = Robolectric.buildActivity(FeedSearchActivity.class).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(search.getWindow().getDecorView(), "台风"));
        ((EditText) search.findViewById(R.id.et_edittext)).setText("降雨");
        search.findViewById(R.id.tv_search).performClick();
        ((EditText) search.findViewById(R.id.et_edittext)).setText("冰雹");
        search.findViewById(R.id.tv_search).performClick();
        String notFound = search.getString(R.string.search_feed_results_not_found);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(search.getWindow().getDecorView(), notFound));
        ScreenTexts.settle();
        List<String> texts = Shown.texts(search.findViewById(R.id.framelayout_content));
        assertTrue(texts.toString(), texts.contains(notFound) && !texts.contains("雨季出行打包指南"));
    }

    /**
     * A card of the feed's own opens its page (card/detail) with its comments; a signed-in user's
     * comment, written in the comment bar's input, is posted and read back at the top of the comments.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardsPageListsItsCommentsAndPostsOne() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138024");
        Intent card = tappedInTheFeed("秋季五个值得一去的湖泊");
        assertEquals(ZakerDetailsActivity.class.getName(), card.getComponent().getClassName());
        ZakerDetailsActivity page = ScreenTexts.open(ZakerDetailsActivity.class, card);
        View root = page.getWindow().getDecorView();
        // the page's web view loads the address that card/detail gives, as on a device
        ScreenTexts.waitFor(() -> findWebView(root) != null && shadowOf(findWebView(root)).getLastLoadedUrl() != null);
        WebView web = findWebView(root);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/article/103.html"));
        // the user scrolls the page: its comments load
        ((RecyclerView) page.findViewById(R.id.recyclerview)).scrollBy(0, 10);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "第二个湖清晨最美。"));
        // and on, past the similar articles, to the comments
        ((RecyclerView) page.findViewById(R.id.recyclerview)).scrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(Shown.withText(root, R.id.tv_item_content, "第二个湖清晨最美。"));

        writeComment(page, "想去看看");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "想去看看"));
        List<String> texts = Shown.texts(root);
        assertTrue(texts.toString(), texts.indexOf("想去看看") >= 0 && texts.indexOf("想去看看") < texts.indexOf("第二个湖清晨最美。"));
    }

    /**
     * An outside article's page takes a signed-in user's comment in its comment bar: the bar counts
     * the comments that the comment list gives, the comment is posted, and the page opened again
     * counts it from the server.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArticlesPagePostsACommentFromItsBar() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138024");
        Intent article = tappedInTheFeed("如何看懂台风路径图");
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        ArticleDetailsActivity page = ScreenTexts.open(ArticleDetailsActivity.class, article);
        ((RecyclerView) page.findViewById(R.id.recyclerview)).scrollBy(0, 10);
        ScreenTexts.waitFor(() -> Shown.texts(page.findViewById(R.id.v_comment_num)).contains("1"));
        assertEquals(Arrays.asList("1"), Shown.texts(page.findViewById(R.id.v_comment_num)));

        writeComment(page, "看懂了");
        ScreenTexts.waitFor(() -> "评论成功！".equals(ScreenTexts.toast()));
        assertEquals("评论成功！", ScreenTexts.toast());
        ArticleDetailsActivity again = ScreenTexts.open(ArticleDetailsActivity.class, article);
        ((RecyclerView) again.findViewById(R.id.recyclerview)).scrollBy(0, 10);
        ScreenTexts.waitFor(() -> Shown.texts(again.findViewById(R.id.v_comment_num)).contains("2"));
        assertEquals(Arrays.asList("2"), Shown.texts(again.findViewById(R.id.v_comment_num)));
    }

    /** The channel management page: the title bar at the top and the channels right under it, no band above them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void channelManagementShowsItsChannelsUnderItsTitle() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FeedPrefer.getInstance().setSubscribeRequestCache("");
        ChannelManageActivity page = ScreenTexts.open(ChannelManageActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChannelManageActivity.class));
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "推荐"));
        int[] title = new int[2];
        int[] list = new int[2];
        View titleBar = page.findViewById(R.id.rl_title_bar);
        titleBar.getLocationInWindow(title);
        page.findViewById(R.id.recyclerview).getLocationInWindow(list);
        assertEquals(0, title[1]);
        assertEquals(titleBar.getHeight(), list[1]);
    }

    /** A long press on one of my channels turns editing on and holds it: the finger drags it before 天气. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLongPressedChannelIsDraggedToAnotherPlace() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FeedPrefer.getInstance().setSubscribeRequestCache("");
        ChannelManageActivity page = ScreenTexts.open(ChannelManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChannelManageActivity.class));
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.texts(root).contains("旅行"));
        ArrayList<View> travel = new ArrayList<>();
        ArrayList<View> weather = new ArrayList<>();
        root.findViewsWithText(travel, "旅行", View.FIND_VIEWS_WITH_TEXT);
        root.findViewsWithText(weather, "天气", View.FIND_VIEWS_WITH_TEXT);
        int[] from = new int[2];
        int[] to = new int[2];
        travel.get(0).getLocationInWindow(from);
        weather.get(0).getLocationInWindow(to);
        float x = from[0] + travel.get(0).getWidth() / 2f;
        float y = from[1] + travel.get(0).getHeight() / 2f;
        float dx = (from[0] - to[0]) * 1.25f; // past 天气's left edge, where ItemTouchHelper takes it as the drop target
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ScreenTexts.waitFor(() -> Shown.texts(root).contains("完成"));
        for (int step = 1; step <= 5; step++) {
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x - dx * step / 5, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - dx, y, 0));
        ScreenTexts.waitFor(() -> Shown.texts(root).indexOf("旅行") < Shown.texts(root).indexOf("天气"));
        List<String> texts = Shown.texts(root);
        assertTrue(texts.toString(), texts.indexOf("推荐") < texts.indexOf("旅行") && texts.indexOf("旅行") < texts.indexOf("天气"));
    }

    /** A channel added on the channel management page shows in the feed's channel strip at once, and one taken off is gone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void channelsChangedOnTheManagementPageChangeTheStrip() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        TabFeedFragment fragment = feedTab();
        View root = fragment.getView();
        ScreenTexts.waitFor(() -> Shown.texts(root).contains("旅行"));
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        findClickable(root, R.id.iv_indicator_manager).performClick();
        ChannelManageActivity page = ScreenTexts.open(ChannelManageActivity.class, shadowOf(fragment.getActivity()).getNextStartedActivity());
        View manage = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.texts(manage).contains("+ 科普"));
        StartFlowTest.clickText(manage, "+ 科普");
        ScreenTexts.waitFor(() -> Shown.texts(manage).contains("科普"));
        StartFlowTest.clickText(manage, "编辑");
        ScreenTexts.waitFor(() -> Shown.texts(manage).contains("完成"));
        StartFlowTest.clickText(manage, "天气");
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ScreenTexts.waitFor(() -> Shown.texts(root).contains("科普") && !Shown.texts(root).contains("天气"));
        List<String> texts = Shown.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "旅行", "科普")) && !texts.contains("天气"));
    }

    /** A signed-in user's channel added on the management page and kept by the Back key is on the feed tab after signing in again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSignedInUsersChannelKeptByBackStaysAfterSigningInAgain() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13900139071");
        TabFeedFragment fragment = feedTab();
        ScreenTexts.waitFor(() -> Shown.texts(fragment.getView()).contains("旅行"));
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        findClickable(fragment.getView(), R.id.iv_indicator_manager).performClick();
        ChannelManageActivity page = ScreenTexts.open(ChannelManageActivity.class, shadowOf(fragment.getActivity()).getNextStartedActivity());
        View manage = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.texts(manage).contains("+ 科普"));
        StartFlowTest.clickText(manage, "+ 科普");
        ScreenTexts.waitFor(() -> Shown.texts(manage).contains("科普"));
        // the device's Back key: its down and up events
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ScreenTexts.waitFor(page::isFinishing);
        ScreenTexts.settle();
        SignedInUser.signIn("13900139071");
        View again = feedTab().getView();
        ScreenTexts.waitFor(() -> Shown.texts(again).contains("科普"));
        assertTrue(Shown.texts(again).toString(), Shown.texts(again).containsAll(Arrays.asList("推荐", "旅行", "科普")));
    }

    /** The feed's first articles come with the tip of how many were updated: it reads whole, white on its blue band. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theUpdateTipReadsOnItsBand() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        View root = feedTab().getView();
        ScreenTexts.waitFor(() -> !Shown.texts(root, R.id.update_item_count).isEmpty() && !root.isLayoutRequested());
        List<String> tips = Shown.texts(root, R.id.update_item_count);
        assertTrue(tips.toString(), tips.size() == 1 && tips.get(0).startsWith("为您更新了"));
        TextView tip = (TextView) Shown.withText(root, R.id.update_item_count, tips.get(0));
        assertTrue(tip.getBackground() != null);
        Drawn.assertDrawn(tip);
        assertTrue(Drawn.contrastBehind(tip) >= 2.5);
        assertTrue(tip.getLayout().getHeight() + " in " + tip.getHeight(),
                tip.getLayout().getHeight() + tip.getTotalPaddingTop() + tip.getTotalPaddingBottom() <= tip.getHeight());
    }

    /** The Video switch under the feed lists the video channel's videos; a video opens its page, which plays it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVideoSwitchListsTheVideosAndOneOpens() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        TabFeedFragment fragment = feedTab();
        View root = fragment.getView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "冷空气南下"));
        root.findViewById(R.id.tab_text_video).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "云海上的日出"));
        List<String> texts = Shown.texts(root);
        assertTrue(texts.toString(), texts.contains("山间翻滚的雷雨云") && texts.contains("云海上的日出") && !texts.contains("冷空气南下 北方迎来降雨"));

        StartFlowTest.clickText(root, "云海上的日出");
        Intent video = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        VideoDetailsActivity page = ScreenTexts.open(VideoDetailsActivity.class, video);
        // off Wi-Fi the page waits for the user's tap on its play tip
        View play = page.findViewById(R.id.iv_tip_no_wifi);
        if (play.isShown()) {
            play.performClick();
        }
        View screen = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> findWebView(screen) != null && shadowOf(findWebView(screen)).getLastLoadedUrl() != null);
        assertTrue(shadowOf(findWebView(screen)).getLastLoadedUrl(), shadowOf(findWebView(screen)).getLastLoadedUrl().endsWith("/video/file/7002.mp4"));
    }

    /** Feed, then Video, then Feed again: the feed shows its articles again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFeedShowsItsArticlesAgainAfterTheVideos() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        View root = feedTab().getView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "冷空气南下"));
        root.findViewById(R.id.tab_text_video).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "云海上的日出"));
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        root.findViewById(R.id.tab_text_feed).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "冷空气南下"));
        List<String> texts = Shown.texts(root);
        assertTrue(texts.toString(), texts.contains("冷空气南下 北方迎来降雨") && !texts.contains("云海上的日出"));
    }

    /** The feed's banner is a subject of the server's: a tap on it opens that subject's page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSubjectBannerOpensItsSubjectsPage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        View root = feedTab().getView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "台风季"));
        StartFlowTest.clickText(root, "台风季");
        Intent[] opened = new Intent[1];
        ScreenTexts.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(FeedSubjectDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(301L, opened[0].getLongExtra(FeedSubjectDetailActivity.SUBJECT_ID, 0));
    }

    /** The feed tab from the server's channels, as the main screen's tab host adds it. */
    private static TabFeedFragment feedTab() throws Exception {
        FeedPrefer.getInstance().setSubscribeRequestCache("");
        TabFeedFragment fragment = (TabFeedFragment) TAB_TYPE.FEED_TAB.getFragmentClz().newInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The feed tab from the server's channels, an article tapped in it: the page it opens. */
    private static Intent tappedInTheFeed(String title) throws Exception {
        FeedPrefer.getInstance().setSubscribeRequestCache("");
        TabFeedFragment fragment = (TabFeedFragment) TAB_TYPE.FEED_TAB.getFragmentClz().newInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(fragment.getView(), title));
        StartFlowTest.clickText(fragment.getView(), title);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A comment written in the page's comment bar: its input screen, the text and its send button, the result back to the page. */
    public static void writeComment(android.app.Activity page, String text) {
        page.findViewById(R.id.edit_comment).performClick();
        ShadowActivity.IntentForResult write = shadowOf(page).getNextStartedActivityForResult();
        FeedDetailCommentInputActivity input = Robolectric.buildActivity(FeedDetailCommentInputActivity.class, write.intent).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText(text);
        input.findViewById(R.id.tv_send).performClick();
        shadowOf(page).receiveResult(write.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** The web view in the view's tree, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findClickable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findClickable(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
