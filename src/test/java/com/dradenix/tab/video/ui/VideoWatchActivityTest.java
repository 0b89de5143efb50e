package com.dradenix.tab.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.comment.CommentInputActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.tab.video.R;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video tapped in a list opens in the player, as the live view's video tab starts it; a deleted one is not played; the videos and their comments come from the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aTappedVideoOpensInThePlayer() {
        // the video's page and the page that loads more
        assertEquals(2, open(0).getAdapter().getItemCount());
    }

    @Test
    public void aDeletedVideoIsNotPlayed() {
        assertNull(open(1).getAdapter());
    }

    /** The app's download that fails (the server holds no APK) is not told as done. */
    @Test
    public void aDownloadThatFailsIsNotToldAsDone() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        // a phone's shared storage and download manager
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        org.robolectric.android.controller.ActivityController<DownloadAppActivity> page = Robolectric.buildActivity(DownloadAppActivity.class, new Intent(app, DownloadAppActivity.class)
                .putExtra(DownloadAppActivity.EXTRA_DATA_DOWNLOAD_URL, "https://video.example/weishi.apk")
                .putExtra(DownloadAppActivity.EXTRA_DATA_DOWNLOAD_NAME, "微视.apk")).setup();
        android.app.DownloadManager manager = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        android.database.Cursor all = manager.query(new android.app.DownloadManager.Query());
        assertTrue(all.moveToFirst());
        long id = all.getLong(all.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
        all.close();
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(android.app.DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getString(R.string.download_done).equals(ScreenTexts.toast()));
        page.destroy(); // its progress timer stops as the page closes
    }

    /**
     * The short videos the server holds are listed; a video's comments show the held ones; a guest's
     * comment goes to login, an empty one is refused, and a signed-in user's comment is listed back.
     */
    @Test
    public void videosAndCommentsFromTheServer() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        VideoRootActivity root = Robolectric.buildActivity(VideoRootActivity.class).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root.getWindow().getDecorView(), "云海上的日出"));
        List<String> texts = Shown.texts(root.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("山间翻滚的雷雨云", "云海上的日出")));
        // each video's cover fills its cell above its words (the cover is what a tap opens)
        View cell = ((RecyclerView) root.findViewById(R.id.id_recyclerview)).getChildAt(0);
        View cover = cell.findViewById(R.id.iv_video_item_cover);
        assertTrue(cover.getWidth() + " x " + cover.getHeight(), cover.getWidth() == cell.getWidth() && cover.getHeight() > cell.getHeight() / 2);

        VideoCommentActivity comments = openComments();
        assertTrue(Shown.texts(comments.getWindow().getDecorView()).containsAll(Arrays.asList("山上的光线真美。", "下雨前拍的。")));
        // each comment reads on a line (not a column a face wide), white on the dark sheet
        android.widget.TextView first = ((RecyclerView) comments.findViewById(R.id.rv_comment)).getChildAt(0).findViewById(R.id.tv_item_content);
        assertEquals(String.valueOf(first.getText()), 1, first.getLineCount());
        int sheet = ((android.graphics.drawable.ColorDrawable) comments.findViewById(R.id.ll_content).getBackground()).getColor();
        assertTrue(Integer.toHexString(sheet), android.graphics.Color.red(sheet) < 0x40 && first.getCurrentTextColor() == android.graphics.Color.WHITE);
        // and its time stands out from the sheet
        Drawn.assertDrawn(((RecyclerView) comments.findViewById(R.id.rv_comment)).getChildAt(0).findViewById(R.id.tv_item_time));

        // a guest is sent to login, an empty comment is refused
        CommentInputActivity input = input(comments, "Lovely clouds");
        input.findViewById(R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(input).getNextStartedActivityForResult().intent.getComponent().getClassName());
        input = input(comments, " ");
        input.findViewById(R.id.tv_send).performClick();
        assertEquals(input.getString(R.string.input_empty), ScreenTexts.toast());
        assertFalse(input.isFinishing());

        SmsSignIn.signIn("13800138100");
        comments = openComments();
        Intent request = openInput(comments);
        input = Robolectric.buildActivity(CommentInputActivity.class, request).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("Lovely clouds");
        input.findViewById(R.id.tv_send).performClick();
        shadowOf(comments).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        VideoCommentActivity shown = comments;
        ScreenTexts.waitFor(() -> ScreenTexts.shows(shown.getWindow().getDecorView(), "Lovely clouds"));
        assertEquals(shown.getString(R.string.publish_success), ScreenTexts.toast());

        // listed back, newest first, with the held ones
        texts = Shown.texts(openComments().findViewById(R.id.rv_comment));
        assertTrue(texts.toString(), texts.indexOf("Lovely clouds") >= 0 && texts.indexOf("Lovely clouds") < texts.indexOf("山上的光线真美。"));
    }

    /** The short-video home's featured page shows the server's videos (compet_video_list); a signed-in user's like is counted and shown. */
    @Test
    public void featuredVideosAreLiked() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138110");
        View page = featured();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "山间翻滚的雷雨云"));
        View video = Shown.withText(page, R.id.tv_describe, "山间翻滚的雷雨云");
        while (video.findViewById(R.id.btn_praise) == null) {
            video = (View) video.getParent();
        }
        android.widget.TextView likes = video.findViewById(R.id.tv_praise_num);
        assertFalse(String.valueOf(likes.getText()).equals("1"));
        // a user's tap comes more than half a second (Utils.canClick, by the wall clock) after the last
        Thread.sleep(600);
        video.findViewById(R.id.btn_praise).performClick();
        ScreenTexts.waitFor(() -> "1".equals(String.valueOf(likes.getText())));
        assertEquals("1", String.valueOf(likes.getText()));
    }

    /** The quick-comment button opens a panel of the video's quick comments under the input, a tap puts one in the input; a tap above the input closes it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aQuickCommentFillsTheInput() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        CommentInputActivity input = input(openComments(), "");
        View screen = input.getWindow().getDecorView();
        // the backdrop above the input (a tap on it closes the input) takes the screen the input leaves
        View backdrop = input.findViewById(R.id.v_bg);
        ScreenTexts.settle();
        assertTrue(String.valueOf(backdrop.getHeight()), backdrop.getHeight() > screen.getHeight() / 2);
        input.findViewById(R.id.iv_switch).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "Thanks for sharing"));
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "Thanks for sharing", View.FIND_VIEWS_WITH_TEXT);
        View quick = found.get(0);
        int[] at = new int[2];
        quick.getLocationInWindow(at);
        assertTrue(at[1] + " + " + quick.getHeight(), quick.getHeight() > 0 && at[1] + quick.getHeight() <= screen.getHeight());
        quick.performClick();
        assertEquals("Thanks for sharing", String.valueOf(((EditText) input.findViewById(R.id.et_input)).getText()));
        backdrop.performClick();
        ScreenTexts.waitFor(input::isFinishing);
        assertTrue(input.isFinishing());
    }

    /** The count on a video's page stays its own when another video's comments (7001's two) are read. */
    @Test
    public void anotherVideosCommentsLeaveAVideosCountAlone() throws Exception {
        VideoListResult.VideoItem video = new VideoListResult.VideoItem();
        video.video_id = 7002;
        video.video_h5_url = "https://video.example/7002";
        RecyclerView pager = open(video);
        ServedCity.add(false);
        ScreenTexts.waitFor(() -> pager.findViewById(R.id.tv_comment_num) != null);
        openComments();
        assertEquals("0", String.valueOf(((android.widget.TextView) pager.findViewById(R.id.tv_comment_num)).getText()));
    }

    /** The featured page's network receiver goes with the page when it was paused while another tab was shown. */
    @Test
    public void theFeaturedPagesReceiverGoesWithThePageAfterAPauseOnAnotherTab() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        androidx.fragment.app.Fragment tab = new TabPage();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getChildFragmentManager().beginTransaction().add(TabPage.PAGES, new RootCompetFragment()).commitNow();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(host.get().getWindow().getDecorView(), "山间翻滚的雷雨云"));
        assertTrue(netReceivers() > 0);
        // another tab is chosen, the page is paused, then the tab goes
        host.get().getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        host.pause();
        host.get().getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        assertEquals(0, netReceivers());
    }

    /** a tab of the main page, holding the featured page as the video tab does */
    public static class TabPage extends androidx.fragment.app.Fragment {
        static final int PAGES = 0x7e000001;

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            android.widget.FrameLayout pages = new android.widget.FrameLayout(inflater.getContext());
            pages.setId(PAGES);
            return pages;
        }
    }

    private static long netReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof RootCompetFragment.NetChangeReceiver).count();
    }

    /** The featured page (RootCompetFragment) as the video tab holds it. */
    private static View featured() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RootCompetFragment()).commitNow();
        return host.getWindow().getDecorView();
    }

    static VideoCommentActivity openComments() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("key_id", 7001L);
        VideoCommentActivity comments = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(comments.getWindow().getDecorView(), "山上的光线真美。"));
        return comments;
    }

    /** the comment input as the comment button opens it */
    static Intent openInput(VideoCommentActivity comments) {
        comments.findViewById(R.id.btn_comment).performClick();
        return shadowOf(comments).getNextStartedActivityForResult().intent;
    }

    private static CommentInputActivity input(VideoCommentActivity comments, String text) {
        CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, openInput(comments)).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText(text);
        return input;
    }

    private static RecyclerView open(int auditStatus) {
        VideoListResult.VideoItem video = new VideoListResult.VideoItem();
        video.video_id = 7;
        video.video_h5_url = "https://video.example/7";
        video.audit_status = auditStatus;
        return open(video);
    }

    /** The video's page as a tap in a list opens it. */
    private static RecyclerView open(VideoListResult.VideoItem video) {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<VideoListResult.VideoItem> list = new ArrayList<>();
        list.add(video);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data_video_list", list);
        bundle.putInt("extra_data_position", 0);
        MJRouter.getInstance().build("video/videoWatch").withBundle(bundle).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoWatchActivity activity = Robolectric.buildActivity(VideoWatchActivity.class, intent).setup().get();
        return activity.findViewById(R.id.viewpager);
    }
}
