package com.dradenix.user.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.fdsapi.FeedCommentAddRequest;
import com.dradenix.http.fdsapi.FeedCommentListRequest;
import com.dradenix.http.mqn.GetMyTopicRequest;
import com.dradenix.http.mqn.NewCommentRequest;
import com.dradenix.http.mqn.NewTopicRequest;
import com.dradenix.http.snsforum.AddPictureCommentRequest;
import com.dradenix.http.videotab.VideoAddCommentRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.user.R;
import com.dradenix.user.message.fragment.MsgLiveViewCommentFragment;
import com.dradenix.weatherprovider.ServedCity;
import com.squareup.picasso.Picasso;
import example.server.LocalServer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * What another user posts to the user (a comment on the user's topic, a mention in a photo or video
 * comment, a reply to the user's article or video comment) is listed in the user's messages: the
 * message center's row opens the list that shows it (the videos' messages, which have no row there,
 * open as a push opens them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MsgDetailActivityTest {
    private static final String USER = "13800138611";
    private static final String OTHER = "13800138612";
    private static final String OTHER_NICK = "138****8612";

    @Before
    public void start() throws Exception {
        // Picasso's singleton (and its threads) lives in a static field, which a new process starts without:
        // the pictures of this test's lists load with one of this test's app
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        LibraryProviders.install();
        ServedCity.add(false);
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aCommentOnTheUsersTopicIsListed() throws Exception {
        String user = SignedInUser.signIn(USER).sns_id;
        HashMap<String, String> topic = new HashMap<>();
        topic.put("coterie_id", "51");
        topic.put("name", "Frost on the windows");
        topic.put("content", "Thin ice on every window this morning.");
        new NewTopicRequest(topic).executeSyncOrThrowException();

        SignedInUser.signIn(OTHER);
        HashMap<String, String> mine = new HashMap<>();
        mine.put("sns_id", user);
        HashMap<String, String> comment = new HashMap<>();
        comment.put("topic_id", new GetMyTopicRequest(mine).executeSyncOrThrowException().topic_list.get(0).id);
        comment.put("content", "Same here, the car too.");
        new NewCommentRequest(comment).executeSyncOrThrowException();

        SignedInUser.signIn(USER);
        View list = openRow(OTHER_NICK + ": Same here, the car too.");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list, "Frost on the windows"));
        assertTrue(Shown.texts(list).toString(), ScreenTexts.shows(list, OTHER_NICK + ": Same here, the car too."));
    }

    @Test
    public void aMentionInAPhotoCommentIsListed() throws Exception {
        String user = SignedInUser.signIn(USER).sns_id;
        SignedInUser.signIn(OTHER);
        // the comment text carries "@sns_id " for the user the comment input's @ picked
        new AddPictureCommentRequest("3001", -1, -1, "@" + user + " see this sky", 1, "", user).executeSyncOrThrowException();

        SignedInUser.signIn(USER);
        View list = openRow("@138****8611 see this sky");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list, "@138****8611 see this sky"));
        assertTrue(Shown.texts(list).toString(), ScreenTexts.shows(list, OTHER_NICK) && ScreenTexts.shows(list, "@138****8611 see this sky"));
    }

    /** A reply to the user's photo comment that mentions the user reads, in the Comments list too, with the user's nick; the user deletes it there. */
    @Test
    public void aMentionInTheCommentsListReadsAsTheNick() throws Exception {
        String user = SignedInUser.signIn(USER).sns_id;
        long comment = new AddPictureCommentRequest("3003", -1, -1, "Such a glow", 1, "", "")
                .executeSyncOrThrowException().add_picture_comment_bean.comment_id;
        SignedInUser.signIn(OTHER);
        new AddPictureCommentRequest("3003", comment, -1, "@" + user + " it was gold", 1, "", user).executeSyncOrThrowException();

        SignedInUser.signIn(USER);
        Fragment liveView = openComments("it was gold");
        assertTrue(Shown.texts(commentsTab(liveView)).toString(), ScreenTexts.shows(commentsTab(liveView), "@138****8611 it was gold"));

        // the message's long press offers Delete, which takes it from the list with no error shown
        delete(liveView, "@138****8611 it was gold");
        ScreenTexts.settle();
        assertNotEquals(liveView.getString(R.string.network_exception), ScreenTexts.toast());
    }

    /** The user deletes the newer of two replies in the Comments list: the message center's live-view row names the older one. */
    @Test
    public void theMessageCenterRowNamesTheNewestMessageKept() throws Exception {
        SignedInUser.signIn("13800138621");
        long comment = new AddPictureCommentRequest("3003", -1, -1, "Look at that sky", 1, "", "")
                .executeSyncOrThrowException().add_picture_comment_bean.comment_id;
        SignedInUser.signIn("13800138622");
        new AddPictureCommentRequest("3003", comment, -1, "It lasted an hour", 1, "", "").executeSyncOrThrowException();
        new AddPictureCommentRequest("3003", comment, -1, "Then it rained", 1, "", "").executeSyncOrThrowException();

        SignedInUser.signIn("13800138621");
        delete(openComments("Then it rained"), "Then it rained");
        View screen = Robolectric.buildActivity(MsgCenterActivity.class).setup().get().getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "It lasted an hour"));
        assertTrue(Shown.texts(screen).toString(), ScreenTexts.shows(screen, "It lasted an hour") && !ScreenTexts.shows(screen, "Then it rained"));
    }

    /** The live view's messages opened on their Comments tab, once it shows the text: the live view's page. */
    private static Fragment openComments(String text) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra(MsgDetailActivity.MSG_TYPE, 3).putExtra(MsgDetailActivity.TYPE_COMMENT, 1);
        Fragment liveView = ScreenTexts.open(MsgDetailActivity.class, intent).getSupportFragmentManager().getFragments().get(0);
        ScreenTexts.waitFor(() -> commentsTab(liveView) != null && ScreenTexts.shows(commentsTab(liveView), text));
        return liveView;
    }

    /** The Comments tab's message that shows the text deleted by its long press's Delete: gone from the list. */
    private static void delete(Fragment liveView, String text) throws InterruptedException {
        row(commentsTab(liveView), text).performLongClick();
        ArrayList<View> delete = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_TEXT);
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        delete.get(0).performClick();
        ScreenTexts.waitFor(() -> !ScreenTexts.shows(commentsTab(liveView), text));
        assertFalse(Shown.texts(commentsTab(liveView)).toString(), ScreenTexts.shows(commentsTab(liveView), text));
    }

    /** the Comments tab's page of the live view's messages (the Likes and Mentions tabs beside it are laid out too) */
    private static View commentsTab(Fragment liveView) {
        for (Fragment tab : liveView.getChildFragmentManager().getFragments()) {
            if (tab instanceof MsgLiveViewCommentFragment) {
                return tab.getView();
            }
        }
        return null;
    }

    @Test
    public void aReplyToTheUsersArticleCommentIsListed() throws Exception {
        SignedInUser.signIn(USER);
        new FeedCommentAddRequest(102, 0, "Clear at last.", "", 0, 0, -1, "").executeSyncOrThrowException();
        SignedInUser.signIn(OTHER);
        long comment = new FeedCommentListRequest(102, 0, 20, "", 0).executeSyncOrThrowException().comment_list.get(0).comment_id;
        new FeedCommentAddRequest(102, comment, "Thanks, me too.", "", 0, 0, -1, "").executeSyncOrThrowException();

        SignedInUser.signIn(USER);
        View list = openRow(OTHER_NICK + ": Thanks, me too.");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list, "如何看懂台风路径图"));
        assertTrue(Shown.texts(list).toString(), ScreenTexts.shows(list, "Thanks, me too."));
    }

    @Test
    public void aReplyToTheUsersVideoCommentIsListed() throws Exception {
        SignedInUser.signIn(USER);
        long comment = new VideoAddCommentRequest(7002, 0, 0, "What a sea of clouds.", -1, "", "")
                .executeSyncOrThrowException().add_comment_bean.comment_id;
        SignedInUser.signIn(OTHER);
        new VideoAddCommentRequest(7002, comment, 0, "It was cold up there.", -1, "", "").executeSyncOrThrowException();

        SignedInUser.signIn(USER);
        // the message center has no row for videos: the route that a push opens (message/msgDetail)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra(MsgDetailActivity.MSG_TYPE, 16);
        View list = ScreenTexts.open(MsgDetailActivity.class, intent).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list, "It was cold up there."));
        assertTrue(Shown.texts(list).toString(), ScreenTexts.shows(list, OTHER_NICK));
    }

    @Test
    public void aMentionInAVideoCommentIsListed() throws Exception {
        String user = SignedInUser.signIn(USER).sns_id;
        SignedInUser.signIn(OTHER);
        new VideoAddCommentRequest(7003, 0, 0, "@" + user + " the park is white", -1, "", user).executeSyncOrThrowException();

        SignedInUser.signIn(USER);
        // the videos' messages opened on their mentions
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra(MsgDetailActivity.MSG_TYPE, 16).putExtra(MsgDetailActivity.TYPE_COMMENT, 1);
        View list = ScreenTexts.open(MsgDetailActivity.class, intent).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list, "@138****8611 the park is white"));
        assertTrue(Shown.texts(list).toString(), ScreenTexts.shows(list, "@138****8611 the park is white") && ScreenTexts.shows(list, OTHER_NICK));
    }

    /** The new followers' list, turned (recreated), shows again in the new screen. */
    @Test
    public void aTurnedListShowsAgain() throws Exception {
        SignedInUser.signIn(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra(MsgDetailActivity.MSG_TYPE, 5);
        ActivityController<MsgDetailActivity> list = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup();
        list.recreate();
        assertTrue(list.get().getSupportFragmentManager().getFragments().get(0).getView().isAttachedToWindow());
    }

    /** The message center's row that shows the text, tapped: the messages it opens. */
    private static View openRow(String text) throws InterruptedException {
        MsgCenterActivity messages = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        View screen = messages.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, text));
        row(screen, text).performClick();
        return ScreenTexts.open(MsgDetailActivity.class, shadowOf(messages).getNextStartedActivity()).getWindow().getDecorView();
    }

    /** The list's row that shows the text. */
    private static View row(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(Shown.texts(screen).toString(), !found.isEmpty());
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
