package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.camera.model.Image;
import com.dradenix.credit.util.CreditUtils;
import com.dradenix.http.credit.CreditCompleteTasksRequest;
import com.dradenix.http.credit.CreditReceiveTaskRewardRequest;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.account.SetUserInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivity;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivityTest;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;
import example.server.LocalServer;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Another user's home page offers the report button, not the owner's menu; when the profile can't be had, it shows the error and no follow button; profiles (with the grade), follows and collections come from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void otherUsersPageWithoutProfile() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountProvider.getInstance().openUserCenterActivity(app, 4242L);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_report).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collection_layout).getVisibility());
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        for (int i = 0; i < 50 && status.isShowLoading(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(status.isShowLoading());
        assertFalse(status.isShowContent());
        assertEquals(View.GONE, activity.findViewById(R.id.attention_btn).getVisibility());
    }

    /**
     * Two held users' pages show their own profiles; an unknown id gives the "account closed" notice;
     * a user's follows list the held follow; a guest's follow goes to login.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void profilesAndFollowsFromTheServer() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        UserCenterActivity watcher = open(1001L, "看云的人");
        assertTrue(ScreenTexts.shows(watcher.getWindow().getDecorView(), "Photos of the sky every morning."));
        // the profile's name, signature and counts are on the screen, above the tabs
        for (int id : new int[]{R.id.tv_name, R.id.offical_title, R.id.fans_num, R.id.v_indicator}) {
            int[] at = new int[2];
            watcher.findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] + " " + watcher.findViewById(id).getHeight(), watcher.findViewById(id).getHeight() > 0
                    && at[1] + watcher.findViewById(id).getHeight() <= watcher.getWindow().getDecorView().getHeight());
        }
        UserCenterActivity station = open(1002L, "气象站");
        assertFalse(ScreenTexts.shows(station.getWindow().getDecorView(), "看云的人"));

        Robolectric.buildActivity(UserCenterActivity.class, route(4242L)).setup();
        ScreenTexts.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ScreenTexts.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该账号已注销"));

        // the follows of 1001, as its page's follows count opens them
        watcher.findViewById(R.id.follows_layout).performClick();
        MyFriendActivity follows = Robolectric.buildActivity(MyFriendActivity.class, shadowOf(watcher).getNextStartedActivity()).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(follows.getWindow().getDecorView(), "气象站"));
        assertTrue(ScreenTexts.shows(follows.getWindow().getDecorView(), "气象站"));

        // a moment later (the page takes one tap in half a second)
        ScreenTexts.settle();
        watcher.findViewById(R.id.attention_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the login opens from the application (AccountProvider.loginWithSource starts it with a context)
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user signed up in this run has a page, with the signature the user set, that another signed-in user opens and follows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aUserOfTheRunIsFollowed() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138731");
        long second = Long.parseLong(AccountProvider.getInstance().getSnsId());
        new SetUserInfoRequest("sign", "Rain or shine").executeSyncOrThrowException();
        SignedInUser.signIn("13800138732");
        UserCenterActivity page = open(second, "138****8731");
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "Rain or shine"));
        // the Follow button reads whole inside the screen, at the title bar's right
        Drawn.assertDrawn(page.findViewById(R.id.attention_btn));
        // a tap comes more than half a second (Utils.canClick) after the last
        Thread.sleep(600);
        page.findViewById(R.id.attention_btn).performClick();
        TextView fans = page.findViewById(R.id.fans_num);
        ScreenTexts.waitFor(() -> fans.getText().toString().equals("1"));
        assertEquals("1", fans.getText().toString());
    }

    /** The owner's page shows the more button at the title bar's right; a tap on it opens the menu with My tickets. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theOwnersMoreButtonOpensMyTickets() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138738");
        long me = Long.parseLong(AccountProvider.getInstance().getSnsId());
        UserCenterActivity page = open(me, "138****8738");
        View more = page.findViewById(R.id.rl_more_layout);
        Drawn.assertDrawn(more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        // a tap comes more than half a second (Utils.canClick) after the page opened
        Thread.sleep(600);
        Touch.tap(page.getWindow().getDecorView(), at[0] + more.getWidth() / 2f, at[1] + more.getHeight() / 2f);
        ScreenTexts.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(ScreenTexts.shows(menu, page.getString(R.string.my_ticket)));
    }

    /** A user's page, opened by another user, reads the grade that the user's profile (the Me tab's head) reads: grade 2 after the first check-in's reward. */
    @Test
    public void aUsersPageReadsTheGradeOfTheirMeTab() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138733");
        long first = Long.parseLong(AccountProvider.getInstance().getSnsId());
        new CreditCompleteTasksRequest(new JSONArray().put(10)).executeSyncOrThrowException();
        new CreditReceiveTaskRewardRequest(201).executeSyncOrThrowException();
        UserInfoEntity profile = new GetInfoRequest(1, "", AccountProvider.getInstance().getAccessToken()).executeSyncOrThrowException();
        assertEquals(2, profile.grade);
        SignedInUser.signIn("13800138734");
        UserCenterActivity page = open(first, "138****8733");
        assertEquals(CreditUtils.getGradeName(profile.grade) + CreditUtils.getStarName(profile.star),
                ((TextView) page.findViewById(R.id.level)).getText().toString());
    }

    /** The owner's page takes a new background from the album: the page opened again shows it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theOwnersNewBackgroundFromTheAlbumShowsOnThePage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138735");
        long me = Long.parseLong(AccountProvider.getInstance().getSnsId());
        UserCenterActivity page = open(me, "138****8735");
        ScreenTexts.settle();
        page.findViewById(R.id.background).performClick();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        File picked = ScreenTexts.picture("background.jpg", 0x2060A0, 0xA06020);
        ArrayList<Image> photos = new ArrayList<>();
        photos.add(new Image(Uri.fromFile(picked), null, Uri.fromFile(picked), null));
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", photos));
        ScreenTexts.waitFor(() -> !TextUtils.isEmpty(AccountProvider.getInstance().getCurrentUserInfo().background_url));
        ImageView background = open(me, "138****8735").findViewById(R.id.background);
        ScreenTexts.waitFor(() -> loaded(background));
        assertTrue(loaded(background));
    }

    /** Another user is reported from the page's report button, once: the server keeps the report and refuses a second. */
    @Test
    public void anotherUserIsReportedOnce() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138736");
        UserCenterActivity page = open(1001L, "看云的人");
        for (String told : new String[]{"Reported", "你已举报过该用户"}) {
            ScreenTexts.settle();
            page.findViewById(R.id.iv_report).performClick();
            // the dialog takes a tap half a second after it shows
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 5 && dialog.isShowing(); i++) {
                Thread.sleep(600);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                StartFlowTest.clickText(dialog.getWindow().getDecorView(), "Report");
            }
            ScreenTexts.waitFor(() -> told.equals(ScreenTexts.toast()));
            assertEquals(told, ScreenTexts.toast());
        }
    }

    /**
     * The certification's choice shows both kinds (the personal card had taken the page); the personal one opens
     * its application, whose name and phone lead to the four pictures' slots.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCertificationKindChosenOpensItsApplication() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138737");
        Application app = RuntimeEnvironment.getApplication();
        ChoiceCertificateActivity choice = Robolectric.buildActivity(ChoiceCertificateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(choice.findViewById(R.id.rl_personal_certificate));
        Drawn.assertDrawn(choice.findViewById(R.id.rl_company_certificate));
        ScreenTexts.settle();
        StartFlowTest.clickText(choice.getWindow().getDecorView(), app.getString(R.string.personal_certificate));
        Intent apply = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplyCertificateActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(1, apply.getIntExtra("extra_data_type", 0));

        ApplyCertificateActivity form = Robolectric.buildActivity(ApplyCertificateActivity.class, apply).setup().get();
        // the name's label stands above its field (it sat under the phone's), the phone's field has its hint
        View nameLabel = form.findViewById(R.id.tv_input_name_tip), name = form.findViewById(R.id.et_input_name);
        assertTrue(nameLabel.getBottom() <= ((View) name.getParent()).getTop());
        assertTrue(((TextView) form.findViewById(R.id.et_input_phone)).getHint().length() > 0);
        ((TextView) form.findViewById(R.id.et_input_name)).setText("李云");
        ((TextView) form.findViewById(R.id.et_input_phone)).setText("13800138737");
        ScreenTexts.settle();
        StartFlowTest.clickText(form.getWindow().getDecorView(), app.getString(R.string.next_step));
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.rl_item_1, R.id.rl_item_2, R.id.rl_item_3, R.id.rl_item_4, R.id.tv_default_tip_4}) {
            Drawn.assertDrawn(form.findViewById(id));
        }
    }

    /** The certification's application, turned with the phone (recreated), shows its name and phone again, once. */
    @Test
    public void aTurnedCertificationFormShowsItsFieldsOnce() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), ApplyCertificateActivity.class).putExtra("extra_data_type", 1);
        ActivityController<ApplyCertificateActivity> form = Robolectric.buildActivity(ApplyCertificateActivity.class, apply).setup();
        form.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, form.get().getSupportFragmentManager().getFragments().size());
        assertTrue(form.get().findViewById(R.id.et_input_name).isShown());
    }

    /** whether the view shows a picture that Picasso loaded (not its placeholder) */
    static boolean loaded(ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** A user's Moments tab lists the user's moments (the photos with their words), from the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMomentsTabListsTheUsersMoments() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        UserCenterActivity watcher = open(1001L, "看云的人");
        assertFalse(ScreenTexts.shows(watcher.getWindow().getDecorView(), "江上晚霞"));
        ScreenTexts.settle();
        StartFlowTest.clickText(watcher.getWindow().getDecorView(), "Moments");
        ScreenTexts.waitFor(() -> ScreenTexts.shows(watcher.getWindow().getDecorView(), "江上晚霞"));
        assertTrue(ScreenTexts.shows(watcher.getWindow().getDecorView(), "雨后的蓝天"));
        assertTrue(ScreenTexts.shows(watcher.getWindow().getDecorView(), "江上晚霞"));
    }

    /**
     * The owner's Pictures tab: a month's "More" opens the month's photos; Edit, a photo picked and
     * the delete bar at the foot delete it, so the month lists no photo when opened again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMonthsMoreListsItsPhotosAndOnesOwnAreDeleted() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138737");
        long me = Long.parseLong(AccountProvider.getInstance().getSnsId());
        UploadPhotoActivity upload = UploadPhotoActivityTest.open(Uri.fromFile(ScreenTexts.picture("frost.jpg", 0xd0e0f0, 0x8090a0)));
        ((MJTitleBar) upload.findViewById(com.dradenix.newliveview.R.id.title_layout)).getCurrentActionView(0).performClick();
        ScreenTexts.waitFor(upload::isFinishing);
        UserCenterActivity page = open(me, "138****8737");
        ScreenTexts.settle();
        StartFlowTest.clickText(page.getWindow().getDecorView(), "Pictures");
        ScreenTexts.waitFor(() -> page.findViewById(R.id.rl_more_Layout) != null && page.findViewById(R.id.rl_more_Layout).isShown());
        View more = page.findViewById(R.id.rl_more_Layout);
        assertTrue(more.getHeight() > 0 && Shown.texts(more).contains("More"));
        more.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        CurrentMorePictureActivity month = Robolectric.buildActivity(CurrentMorePictureActivity.class, opened).setup().get();
        ScreenTexts.waitFor(() -> month.findViewById(R.id.iv_hot_picture) != null);
        View deleteBar = month.findViewById(R.id.ll_delete_layout);
        assertEquals(View.GONE, deleteBar.getVisibility());
        ((MJTitleBar) month.findViewById(R.id.title_layout)).getCurrentActionView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        month.findViewById(R.id.iv_hot_picture).performClick();
        ScreenTexts.waitFor(() -> deleteBar.isShown());
        // the bar at the foot of the page
        View content = month.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] foot = new int[2];
        deleteBar.getLocationInWindow(at);
        content.getLocationInWindow(foot);
        assertTrue(Shown.texts(deleteBar).contains("Delete") && at[1] + deleteBar.getHeight() == foot[1] + content.getHeight());
        // a tap comes more than half a second (Utils.canClick) after the last
        Thread.sleep(600);
        deleteBar.performClick();
        ScreenTexts.waitFor(() -> "Deleted".equals(ScreenTexts.toast()));
        CurrentMorePictureActivity again = Robolectric.buildActivity(CurrentMorePictureActivity.class, opened).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(again.getWindow().getDecorView(), "No pictures uploaded"));
        assertTrue(ScreenTexts.shows(again.getWindow().getDecorView(), "No pictures uploaded"));
    }

    static Intent route(long snsId) {
        Application app = RuntimeEnvironment.getApplication();
        AccountProvider.getInstance().openUserCenterActivity(app, snsId);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static UserCenterActivity open(long snsId, String nick) throws InterruptedException {
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, route(snsId)).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page.getWindow().getDecorView(), nick));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), nick));
        return page;
    }
}
