package com.dradenix.mjweather.feed.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.util.Arrays;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.tabfeed.TabFeedFragmentTest;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An article's page (its address) lists its comments and similar articles, takes a comment, a delete of one's own, a like and a report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class FeedDetailsActivityTest {
    private static final String ARTICLE = "http://fds.api.weatherapp.example/article/102.html?language=CN";

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** The user scrolls the page: the comments and the similar articles show; a comment posted shows, and deleted by its writer goes. */
    @Test
    public void commentsSimilarArticlesAndOnesOwnCommentDeleted() throws Exception {
        FeedDetailsActivity page = open(ARTICLE, "13800138061");
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "终于看懂路径图上的圆锥了。") && ScreenTexts.shows(root, "天空为什么是蓝色的"));
        assertTrue(Shown.texts(root).toString(), ScreenTexts.shows(root, "天空为什么是蓝色的"));

        TabFeedFragmentTest.writeComment(page, "圆锥是预报的误差范围");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "圆锥是预报的误差范围"));
        // a moment later (the comment view takes no tap within half a second of the last)
        ScreenTexts.settle();
        // a finger on the comment's words: the writer's menu offers its delete
        View words = Shown.withText(root, R.id.tv_item_content, "圆锥是预报的误差范围");
        int[] at = new int[2];
        words.getLocationInWindow(at);
        Touch.tap(root, at[0] + 5, at[1] + words.getHeight() / 2f);
        tapInPopup(RuntimeEnvironment.getApplication().getString(R.string.delete));
        ScreenTexts.waitFor(() -> !ScreenTexts.shows(root, "圆锥是预报的误差范围"));
        assertFalse(ScreenTexts.shows(root, "圆锥是预报的误差范围"));
        assertTrue(ScreenTexts.shows(root, "终于看懂路径图上的圆锥了。"));
    }

    /** A comment of several words is posted as written, the spaces between its words kept. */
    @Test
    public void aCommentOfSeveralWordsKeepsItsSpaces() throws Exception {
        FeedDetailsActivity page = open(ARTICLE, "13800138065");
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "终于看懂路径图上的圆锥了。"));
        TabFeedFragmentTest.writeComment(page, "The cone is the error range");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "The cone is the error range"));
        assertTrue(Shown.texts(root).toString(), ScreenTexts.shows(root, "The cone is the error range"));
    }

    /** An article opened from a push: a like counts it (the page again shows it liked), and its report takes the reason chosen. */
    @Test
    public void aLikeAndAReportOfAnArticleFromAPush() throws Exception {
        String url = "http://fds.api.weatherapp.example/article/105.html?language=CN&openfrom=push";
        FeedDetailsActivity page = open(url, "13800138062");
        View root = page.getWindow().getDecorView();
        String feedback = page.getString(R.string.push_feedback);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, feedback) && root.findViewById(R.id.view_content_praise) != null);
        root.findViewById(R.id.view_content_praise).performClick();
        ScreenTexts.waitFor(() -> Shown.texts(root.findViewById(R.id.view_content_praise)).contains("1"));
        assertEquals(Arrays.asList("1"), Shown.texts(root.findViewById(R.id.view_content_praise)));

        StartFlowTest.clickText(root, feedback);
        View report = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ScreenTexts.settle();
        StartFlowTest.clickText(report, "广告");
        report.findViewById(R.id.tv_confirm).performClick();
        ScreenTexts.waitFor(() -> "提交成功！".equals(ScreenTexts.toast()));
        assertEquals("提交成功！", ScreenTexts.toast());

        View again = open(url, null).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> again.findViewById(R.id.view_content_praise) != null
                && Shown.texts(again.findViewById(R.id.view_content_praise)).contains("1"));
        assertEquals(Arrays.asList("1"), Shown.texts(again.findViewById(R.id.view_content_praise)));
    }

    /**
     * A video's page: its comments list under the player and the comment row at the bottom (the row had taken the
     * page, the list had none); the row's words open the comment input.
     */
    @Test
    public void aVideosPageListsItsCommentsAboveTheCommentRow() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("feeddetail_feed_id", 102L);
        VideoDetailsActivity page = ScreenTexts.open(VideoDetailsActivity.class, intent);
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "终于看懂路径图上的圆锥了。"));
        assertTrue(Shown.texts(root).toString(), ScreenTexts.shows(root, "终于看懂路径图上的圆锥了。"));
        assertTrue(page.findViewById(R.id.recyclerview).getHeight() > root.getHeight() / 3);
        Drawn.assertDrawn(page.findViewById(R.id.edit_comment));
        Drawn.assertDrawn(page.findViewById(R.id.v_comment_num));

        ScreenTexts.settle();
        page.findViewById(R.id.edit_comment).performClick();
        Intent input = org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(FeedDetailCommentInputActivity.class.getName(), input.getComponent().getClassName());
    }

    private static FeedDetailsActivity open(String url, String phone) throws Exception {
        if (phone != null) {
            LibraryProviders.install();
            ServedCity.add(false);
            SignedInUser.signIn(phone);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailsActivity.class).putExtra("feeddetail_feed_url", url);
        FeedDetailsActivity page = ScreenTexts.open(FeedDetailsActivity.class, intent);
        ((RecyclerView) page.findViewById(R.id.recyclerview)).scrollBy(0, 10);
        return page;
    }

    private static void tapInPopup(String text) {
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StartFlowTest.clickText(popup.getContentView(), text);
    }
}

