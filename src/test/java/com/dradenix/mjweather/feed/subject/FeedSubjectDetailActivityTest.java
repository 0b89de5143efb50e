package com.dradenix.mjweather.feed.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.feed.details.FeedDetailCommentInputActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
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

/** A subject's page shows its lead, articles and vote; a signed-in user's comment shows, and a vote counts once, its bars under its title. */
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

    /** A comment of two words keeps the space between them. */
    @Test
    public void aCommentKeepsTheSpaceBetweenItsWords() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138064");
        FeedSubjectDetailActivity page = open();
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "如何看懂台风路径图"));
        TabFeedFragmentTest.writeComment(page, "出门 带伞");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "出门 带伞"));
        assertTrue(Shown.texts(root).toString(), ScreenTexts.shows(root, "出门 带伞"));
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

    /** The comment bar at the page's foot: its box shows its hint beside the count, and a tap on the box opens the comment input. */
    @Test
    public void theCommentBoxShowsItsHintAndATapOpensTheInput() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        FeedSubjectDetailActivity page = open();
        View root = page.getWindow().getDecorView();
        TextView box = page.findViewById(R.id.edit_comment);
        View count = page.findViewById(R.id.v_comment_num);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "如何看懂台风路径图") && box.isShown() && !box.isLayoutRequested());
        assertEquals(page.getString(R.string.comment_hint), String.valueOf(box.getHint()));
        int[] boxAt = new int[2];
        int[] countAt = new int[2];
        box.getLocationInWindow(boxAt);
        count.getLocationInWindow(countAt);
        // in one row: the count at the box's right, at its height, the bar on the screen
        assertTrue(countAt[0] + " right of " + boxAt[0] + "+" + box.getWidth(), countAt[0] >= boxAt[0] + box.getWidth());
        assertTrue(countAt[1] + " beside " + boxAt[1], countAt[1] < boxAt[1] + box.getHeight() && countAt[1] + count.getHeight() > boxAt[1]);
        assertTrue(boxAt[1] + box.getHeight() + " in " + root.getHeight(), boxAt[1] + box.getHeight() <= root.getHeight());

        Touch.tap(root, boxAt[0] + box.getWidth() / 2f, boxAt[1] + box.getHeight() / 2f);
        // the view takes its click from the queue, after the finger is up
        ScreenTexts.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent input = shadowOf(page).getNextStartedActivity();
        assertNotNull(input);
        assertEquals(FeedDetailCommentInputActivity.class.getName(), input.getComponent().getClassName());
    }

    /** An article opened from the subject's page: its like shows its icon, and after the tap the icon again, now in its liked look. */
    @Test
    public void aLikeShowsItsIconBeforeAndAfterTheTap() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138064");
        FeedSubjectDetailActivity subject = open();
        View list = subject.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list, "如何看懂台风路径图"));
        StartFlowTest.clickText(list, "如何看懂台风路径图");
        Intent article = shadowOf(subject).getNextStartedActivity();
        assertEquals(ZakerDetailsActivity.class.getName(), article.getComponent().getClassName());
        ZakerDetailsActivity page = ScreenTexts.open(ZakerDetailsActivity.class, article);
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> root.findViewById(R.id.view_content_praise) != null && root.findViewById(R.id.iv_praise).isShown());
        ImageView icon = root.findViewById(R.id.iv_praise);
        Drawable before = icon.getDrawable().getCurrent();
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
        assertFalse(icon.isSelected());

        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        root.findViewById(R.id.view_content_praise).performClick();
        ScreenTexts.waitFor(() -> icon.isSelected() && icon.isShown());
        assertTrue(icon.isShown());
        assertNotSame(before, icon.getDrawable().getCurrent());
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
