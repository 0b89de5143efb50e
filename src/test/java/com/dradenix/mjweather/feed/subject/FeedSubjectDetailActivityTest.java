package com.dradenix.mjweather.feed.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.tabfeed.TabFeedFragmentTest;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** F24: a subject's page shows its lead, articles and vote; a signed-in user's comment shows, and a vote counts once, its bars under its title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class FeedSubjectDetailActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aSubjectsArticlesACommentAndAVote() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138063");
        FeedSubjectDetailActivity page = open();
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "如何看懂台风路径图") && ScreenTexts.shows(root, "台风登陆时你会待在家里吗？"));
        assertTrue(Shown.texts(root).toString(), ScreenTexts.shows(root, "冷空气南下 北方迎来降雨"));
        // the articles one under another, each title across the page
        View title = Shown.withText(root, R.id.tv_title, "如何看懂台风路径图");
        assertTrue(title.getWidth() + " of " + root.getWidth(), title.getWidth() > root.getWidth() / 2);

        page.findViewById(R.id.ll_red).performClick();
        ScreenTexts.waitFor(() -> Shown.texts(root, R.id.tv_red_scale).contains("1人"));

        TabFeedFragmentTest.writeComment(page, "提前备好饮用水");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "提前备好饮用水"));
        assertTrue(ScreenTexts.shows(root, "提前备好饮用水"));
        // the page opened again: the vote counted once, and the user's own
        View again = open().getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.texts(again, R.id.tv_red_scale).contains("1人"));
        assertEquals(Arrays.asList("1人"), Shown.texts(again, R.id.tv_red_scale));
        // a side without votes shows no number
        assertEquals(Arrays.asList("人"), Shown.texts(again, R.id.tv_bule_scale));
    }

    /** Two users vote on a subject, one for each answer: after each vote the bars and counts show under the vote's title, the answer's icon in its bar's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBarsShowUnderTheVotesTitleAfterEachVote() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        int[] answers = {R.id.ll_red, R.id.ll_blue};
        int[] counts = {R.id.tv_red_scale, R.id.tv_bule_scale};
        int[] icons = {R.id.iv_circle1, R.id.iv_circle2};
        int[] colours = {R.id.red_progress, R.id.blue_progress};
        String[] phones = {"13800138691", "13800138692"};
        for (int i = 0; i < 2; i++) {
            SignedInUser.signIn(phones[i]);
            FeedSubjectDetailActivity page = open(302L);
            View root = page.getWindow().getDecorView();
            ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "今年你看到过流星吗？"));
            Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
            page.findViewById(answers[i]).performClick();
            View bars = page.findViewById(R.id.rl_progress);
            int count = counts[i];
            ScreenTexts.waitFor(() -> Shown.texts(root, count).contains("1人") && !bars.isLayoutRequested());
            assertEquals(Arrays.asList("1人"), Shown.texts(root, count));
            View title = page.findViewById(R.id.tv_vote_title);
            int[] titleAt = new int[2];
            int[] barsAt = new int[2];
            title.getLocationInWindow(titleAt);
            bars.getLocationInWindow(barsAt);
            assertTrue(barsAt[1] + " under " + titleAt[1] + "+" + title.getHeight(), barsAt[1] >= titleAt[1] + title.getHeight());
            Bitmap icon = ((BitmapDrawable) ((ImageView) page.findViewById(icons[i])).getDrawable()).getBitmap();
            assertEquals(((ColorDrawable) page.findViewById(colours[i]).getBackground()).getColor(), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
    }

    private static FeedSubjectDetailActivity open() {
        return open(301L);
    }

    private static FeedSubjectDetailActivity open(long subject) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedSubjectDetailActivity.class)
                .putExtra(FeedSubjectDetailActivity.SUBJECT_ID, subject);
        return ScreenTexts.open(FeedSubjectDetailActivity.class, intent);
    }
}
