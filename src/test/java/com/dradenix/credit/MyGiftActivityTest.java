package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.credit.CreditCompleteTasksRequest;
import com.dradenix.http.credit.CreditReceiveTaskRewardRequest;
import com.dradenix.http.credit.ReceiveGiftRequest;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.member.MemberMyCodeActivity;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import java.util.List;
import moji.com.mjweather.R;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The credit home lists the day's tasks (a check-in done today received) and the achievements it reached; the first
 * check-in's reward, received by a tap, raises the user to grade 2, at the points grade 2's card names: the upgrade dialog shows the grade's icon and star, and
 * its gift button opens "My gifts", where grade 2's gift waits beside grade 1's and the new user's gift; a gift
 * received becomes a code in "my codes". Another user, who did nothing, has only grade 1's gift, the new user's gift
 * and no code. The new user's gift, viewed, shows what it held: the sign-up's ink. The gifts read row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aCheckInsRewardRaisesTheGradeAndAGiftReceivedBecomesACode() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138416");
        new CreditCompleteTasksRequest(new JSONArray().put(10)).executeSyncOrThrowException();

        CreditHomeActivity home = Robolectric.buildActivity(CreditHomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.withText(root, R.id.mNameView, "首次签到") != null);
        View reward = row(Shown.withText(root, R.id.mNameView, "首次签到")).findViewById(R.id.mActionView);
        assertEquals(home.getString(R.string.credit_task_status_done), Shown.texts(reward).get(0));
        // grade 2's card tells the points at which grade 2 starts: more than the day's, and reached with the reward
        RecyclerView cards = home.findViewById(R.id.mCardsView);
        ScreenTexts.waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null);
        TextView grade2 = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mSummaryView);
        int start = Integer.parseInt(grade2.getText().toString().replaceAll("\\D", ""));
        int before = new GetInfoRequest(1, "", AccountProvider.getInstance().getAccessToken()).executeSyncOrThrowException().inkrity;
        reward.performClick();
        ScreenTexts.waitFor(() -> Shown.texts(row(Shown.withText(root, R.id.mNameView, "首次签到")), R.id.mActionView)
                .contains(home.getString(R.string.credit_task_status_received)));
        int after = new GetInfoRequest(1, "", AccountProvider.getInstance().getAccessToken()).executeSyncOrThrowException().inkrity;
        assertTrue(grade2.getText() + " at " + before + " then " + after + " points", before < start && start <= after);

        // the raised grade's dialog shows the grade's icon and star, and its gift button opens "My gifts"
        CreditDialogActivity dialog = ScreenTexts.open(CreditDialogActivity.class, shadowOf(home).getNextStartedActivity());
        View card = ((DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("credit_upgrade_dialog")).requireView();
        ImageView star = card.findViewById(R.id.mStarIconView);
        ScreenTexts.waitFor(() -> star.isShown() && loaded(star));
        assertTrue(star.isShown() && loaded(star) && loaded(card.findViewById(R.id.mGradeIconView)));
        String summary = Shown.texts(card, R.id.mSummaryView).get(0);
        assertTrue(summary, summary.matches("You reached Grade 2 · 1 star, ahead of \\d+% of users"));
        Shown.withText(card, R.id.mActionView, dialog.getString(R.string.credit_upgrade_gift)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyGiftActivity gifts = ScreenTexts.open(MyGiftActivity.class, shadowOf(dialog).getNextStartedActivity());
        View list = gifts.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.texts(list, R.id.mNameView).size() >= 2);
        // the new user's gift follows, below the screen's end
        assertEquals(Arrays.asList("Lv2等级礼包", "Lv1等级礼包"), Shown.texts(list, R.id.mNameView).subList(0, 2));
        Thread.sleep(600);
        row(Shown.withText(list, R.id.mNameView, "Lv2等级礼包")).findViewById(R.id.mGetView).performClick();
        ScreenTexts.waitFor(() -> gifts.getString(R.string.credit_gift_receive_success).equals(ScreenTexts.toast()));
        assertEquals(gifts.getString(R.string.credit_gift_receive_success), ScreenTexts.toast());

        assertEquals(Arrays.asList("3天会员体验券"), codes());

        SignedInUser.signIn("13800138417");
        MyGiftActivity other = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        ScreenTexts.waitFor(() -> !Shown.texts(other.getWindow().getDecorView(), R.id.mNameView).isEmpty());
        assertEquals(Arrays.asList("Lv1等级礼包", "新人礼包"), Shown.texts(other.getWindow().getDecorView(), R.id.mNameView));
        assertTrue(codes().isEmpty());
    }

    @Test
    public void theNewUsersGiftShowsItsInk() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138421");
        MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        View list = gifts.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.withText(list, R.id.mNameView, "新人礼包") != null);
        row(Shown.withText(list, R.id.mNameView, "新人礼包")).findViewById(R.id.mGetView).performClick();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScreenTexts.waitFor(() -> !Shown.texts(detail, R.id.mGiftNameView).isEmpty());
        assertEquals(Arrays.asList("墨值"), Shown.texts(detail, R.id.mGiftNameView));
        assertEquals(Arrays.asList("10"), Shown.texts(detail, R.id.mGiftNum));
        // its buttons show under the gift's lines, not pushed off the screen
        assertTrue(detail.findViewById(R.id.mActionView2).getGlobalVisibleRect(new Rect()));
    }

    /** Signed out, "My gifts" opens the login once; turned (recreated), it does not open it again by itself. */
    @Test
    public void aTurnedScreenDoesNotOpenTheLoginAgain() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        ActivityController<MyGiftActivity> gifts = Robolectric.buildActivity(MyGiftActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(gifts.get()).getNextStartedActivity());
        gifts.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gifts.get()).getNextStartedActivity());
    }

    /** At 360x640 "My gifts" reads row by row: the count after its label, each gift's button beside its name, readable. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachGiftReadsInARowWithItsButton() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138422");
        MyGiftActivity gifts = ScreenTexts.open(MyGiftActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyGiftActivity.class));
        View list = gifts.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.withText(list, R.id.mNameView, "新人礼包") != null);
        assertEquals(Arrays.asList(gifts.getString(R.string.credit_gift_count), "2"), Shown.texts((View) list.findViewById(R.id.mCountView).getParent()));
        for (String name : Arrays.asList("Lv1等级礼包", "新人礼包")) {
            View nameView = Shown.withText(list, R.id.mNameView, name);
            View button = row(nameView).findViewById(R.id.mGetView);
            Drawn.assertDrawn(nameView);
            Drawn.assertDrawn(button);
            Rect text = place(nameView);
            Rect beside = place(button);
            assertTrue(name + " " + text + ", its button " + beside, beside.left >= text.right && beside.top < text.bottom && beside.bottom > text.top);
        }
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** "My codes" reloaded with a newer code first: the older code's row, now the second, uses that code. */
    @Test
    public void aCodeMovedDownByANewOneIsUsedFromItsNewRow() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138419");
        assertTrue(new ReceiveGiftRequest(101).executeSyncOrThrowException().OK());
        ActivityController<MemberMyCodeActivity> page = Robolectric.buildActivity(MemberMyCodeActivity.class).setup();
        View root = page.get().getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.withText(root, R.id.tv_code_card_content, "1天会员体验券") != null);

        // the first check-in's reward raises the user to grade 2, whose gift is received; the page, shown again, reloads
        new CreditCompleteTasksRequest(new JSONArray().put(10)).executeSyncOrThrowException();
        new CreditReceiveTaskRewardRequest(201).executeSyncOrThrowException();
        assertTrue(new ReceiveGiftRequest(102).executeSyncOrThrowException().OK());
        page.pause().resume();
        ScreenTexts.waitFor(() -> Shown.withText(root, R.id.tv_code_card_content, "3天会员体验券") != null);
        // the first code, now in the second row, is used: the server answers that it cannot open a membership
        row(Shown.withText(root, R.id.tv_code_card_content, "1天会员体验券")).findViewById(R.id.tv_code_use_now).performClick();
        ScreenTexts.waitFor(() -> "暂不支持开通会员".equals(ScreenTexts.toast()));
        assertEquals("暂不支持开通会员", ScreenTexts.toast());
    }

    /** the codes "my codes" shows, opened as the user page's menu opens it */
    private static List<String> codes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("member/mycode").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        MemberMyCodeActivity page = Robolectric.buildActivity(MemberMyCodeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(root, "会员体验券") || ScreenTexts.shows(root, page.getString(R.string.member_no_card_remind)));
        return Shown.texts(root, R.id.tv_code_card_content);
    }

    /** whether the image view shows its loaded picture (Picasso's drawable, not the placeholder) */
    private static boolean loaded(ImageView image) {
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** the list row that holds the view */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
