package com.dradenix.newmember.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.member.MemberIndexInfoRequest;
import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.newmember.familymember.ui.FamilyMemberActivity;
import com.dradenix.preferences.DefaultPrefer;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Membership home: a signed-in user, not a member, reads the greeting and each privilege's whole name; without its data the page says so. */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signedInUserReadsTheGreetingAndThePrivileges() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138003");
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        View status = home.findViewById(R.id.fl_status);
        for (int i = 0; i < 100 && status.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = home.getWindow().getDecorView();
        // the header's texts take their own width (the row is as wide as its widest child, the card picture before)
        TextView greeting = (TextView) Drawn.whenShown(root, R.id.tv_username_no_vip);
        Drawn.assertDrawn(greeting);
        assertEquals("Hi, 138****8003", greeting.getText().toString());
        List<TextView> names = new ArrayList<>();
        find(home.findViewById(R.id.rv), names);
        List<String> shown = new ArrayList<>();
        for (TextView name : names) {
            Drawn.assertDrawn(name);
            assertTrue(name.getText() + " is cut", name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
            shown.add(name.getText().toString());
        }
        assertEquals(Arrays.asList("精准预报", "亲友天气短信", "免广告", "会员皮肤"), shown);
    }

    /** The member home's family entry opens the user's family group, which takes a relative added by phone and counts them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFamilyGroupTakesARelativeAddedByPhone() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138632");
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        Drawn.whenShown(home.getWindow().getDecorView(), R.id.tv_family_home).performClick();
        assertTrue(Shown.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        FamilyMemberActivity group = Robolectric.buildActivity(FamilyMemberActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView count = group.findViewById(R.id.tv_group_member_count);
        assertTrue(Shown.until(() -> group.getString(R.string.family_group_member_count, 1, 5).equals(count.getText().toString())));
        group.findViewById(R.id.btn_group_add_member).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(android.R.id.input)).setText("13800138633");
        // a tap a moment after the one that opened the dialog, as a finger's (the dialog drops taps within 500 ms)
        Thread.sleep(600);
        StartFlowTest.clickText(input.getWindow().getDecorView(), group.getString(R.string.ok));
        assertTrue(Shown.until(() -> group.getString(R.string.family_group_member_count, 2, 5).equals(count.getText().toString())));
        assertEquals(group.getString(R.string.family_group_add_success), ScreenTexts.toast());
    }

    /**
     * A guest's member home stands its header's texts inset on the member card, and the
     * privileges run down to the prices with no blank band between (the header had no card, its
     * texts at x=0, and some 200 px lay blank above the prices).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHeaderStandsInsetAndThePrivilegesReachThePrices() throws Exception {
        ServedCity.add(false);
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        View root = home.getWindow().getDecorView();
        TextView tip = (TextView) Drawn.whenShown(root, R.id.tv_vip_des);
        Drawn.assertDrawn(tip);
        Drawn.assertDrawn(home.findViewById(R.id.iv_mo_card));
        float dp = home.getResources().getDisplayMetrics().density;
        int[] tipAt = new int[2];
        tip.getLocationInWindow(tipAt);
        assertTrue("the header's text at x=" + tipAt[0], tipAt[0] >= 15 * dp);
        View more = Drawn.whenShown(root, R.id.tv_more);
        int[] moreAt = new int[2];
        int[] pricesAt = new int[2];
        more.getLocationInWindow(moreAt);
        home.findViewById(R.id.view_bottom).getLocationInWindow(pricesAt);
        assertTrue("blank above the prices: " + (pricesAt[1] - moreAt[1] - more.getHeight()),
                pricesAt[1] - moreAt[1] - more.getHeight() < 60 * dp);
    }

    /** A user in two family groups (the own one, and one that added the user's phone) sees both in the chooser, one row under the other, inset, and picks the other. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aUserInTwoGroupsPicksEither() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138634");
        Activity owner = Robolectric.setupActivity(MemberHomeActivity.class);
        Drawn.whenShown(owner.getWindow().getDecorView(), R.id.tv_family_home).performClick();
        assertTrue(Shown.until(() -> shadowOf(owner).peekNextStartedActivity() != null));
        FamilyMemberActivity ownersGroup = Robolectric.buildActivity(FamilyMemberActivity.class, shadowOf(owner).getNextStartedActivity()).setup().get();
        Drawn.whenShown(ownersGroup.getWindow().getDecorView(), R.id.btn_group_add_member).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(android.R.id.input)).setText("13800138635");
        Thread.sleep(600);
        StartFlowTest.clickText(input.getWindow().getDecorView(), ownersGroup.getString(R.string.ok));
        TextView ownersCount = ownersGroup.findViewById(R.id.tv_group_member_count);
        assertTrue(Shown.until(() -> ownersGroup.getString(R.string.family_group_member_count, 2, 5).equals(ownersCount.getText().toString())));

        SignedInUser.signIn("13800138635");
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        Drawn.whenShown(home.getWindow().getDecorView(), R.id.tv_family_home).performClick();
        assertTrue(Shown.until(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ll_content) != null));
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // the own group first, then the one the user was added to
        assertEquals(Arrays.asList("群主", "成员"), Shown.texts(chooser, R.id.tv_role));
        View own = Shown.withText(chooser, R.id.tv_role, "群主");
        View added = Shown.withText(chooser, R.id.tv_role, "成员");
        Drawn.assertDrawn(own);
        Drawn.assertDrawn(added);
        int[] ownAt = new int[2];
        int[] addedAt = new int[2];
        own.getLocationInWindow(ownAt);
        added.getLocationInWindow(addedAt);
        assertTrue(ownAt[1] + own.getHeight() <= addedAt[1]);
        // each row's words stand 16 dp in from the chooser's edge, as the app's list rows do
        int[] listAt = new int[2];
        chooser.findViewById(R.id.ll_content).getLocationInWindow(listAt);
        assertEquals(Math.round(16 * home.getResources().getDisplayMetrics().density), ownAt[0] - listAt[0]);
        Thread.sleep(600);
        Touch.tap(chooser, addedAt[0] + added.getWidth() / 2f, addedAt[1] + added.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shown.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        FamilyMemberActivity picked = Robolectric.buildActivity(FamilyMemberActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the owner's group, with the owner and the user
        TextView count = picked.findViewById(R.id.tv_group_member_count);
        assertTrue(Shown.until(() -> picked.getString(R.string.family_group_member_count, 2, 5).equals(count.getText().toString())));
    }

    /**
     * The precise forecast's card, as the member tab lists it from the tab's answer (its member_index as the
     * server gives the city's), names each section above it as the precise forecast's page does.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePreciseForecastCardNamesItsSections() throws Exception {
        ServedCity.add(false);
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        MemberTabResult tab = new MemberTabResult();
        tab.member_index = new MemberIndexInfoRequest(1, 0, -11111, -11111).executeSyncOrThrowException().member_index;
        MemberHomeAdapter adapter = new MemberHomeAdapter(home, 0);
        adapter.setData(tab);
        RecyclerView list = home.findViewById(R.id.rv);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        View trip = Drawn.whenShown(list, R.id.trip_forcast_title_layout);
        List<String> titles = new ArrayList<>();
        int above = 0;
        for (int id : new int[] {R.id.trip_forcast_title_layout, R.id.health_forcast_title_layout, R.id.sport_forcast_title_layout,
                R.id.travel_forcast_title_layout}) {
            ViewGroup title = trip.getRootView().findViewById(id);
            TextView words = (TextView) title.getChildAt(0);
            assertTrue(words.isShown() && words.getHeight() > 0 && words.getWidth() >= words.getPaint().measureText(words.getText().toString()));
            int[] at = new int[2];
            title.getLocationInWindow(at);
            // one under the other, each section's chart between
            assertTrue(at[1] >= above);
            above = at[1] + title.getHeight();
            titles.add(words.getText().toString());
        }
        assertEquals(Arrays.asList(home.getString(R.string.precise_forecast_trip), home.getString(R.string.precise_forecast_health),
                home.getString(R.string.precise_forecast_sport), home.getString(R.string.precise_forecast_travel)), titles);
    }

    /** the privilege names (tv_name) under the view */
    private static void find(View view, List<TextView> names) {
        if (view.getId() == R.id.tv_name && view instanceof TextView && view.isShown()) {
            names.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), names);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeWithoutDataShowsItsStatus() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        Drawn.assertStatusDrawn(home.getWindow().getDecorView());
    }
}
