package com.dradenix.newmember.familymessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.http.member.MemberFamilyAddRequest;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.familymessage.view.SubscribeItemView;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.webview.pickcity.PickCityActivity;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Family messages: a signed-in user adds two relatives through the add screens; the list shows them, as the server keeps them; a list that doesn't load says so. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMessageActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void twoAddedRelativesAreListed() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138002");
        FamilyMessageActivity list = open();
        String[][] relatives = {{"Dad", "13900000001"}, {"Mum", "13900000002"}};
        for (int i = 0; i < relatives.length; i++) {
            ShadowActivity.IntentForResult select = click(list, R.id.btn_add);
            SelectSubscribePersonActivity relation = Robolectric.buildActivity(SelectSubscribePersonActivity.class, select.intent).setup().get();
            ListView relations = relation.findViewById(R.id.lv_relation);
            Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
            relations.performItemClick(null, i, i); // Father, Mother
            ShadowActivity.IntentForResult edit = shadowOf(relation).getNextStartedActivityForResult();
            EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class, edit.intent).setup().get();
            ((TextView) info.findViewById(R.id.et_name)).setText(relatives[i][0]);
            ((TextView) info.findViewById(R.id.et_phone)).setText(relatives[i][1]);
            pick(info, R.id.tv_address, PickCityActivity.class);
            pick(info, R.id.tv_time, PickTimeActivity.class);
            // the time picker confirmed without turning the wheel keeps the time the field showed
            assertEquals("10:00", ((TextView) info.findViewById(R.id.tv_time)).getText().toString());
            click(info, R.id.btn_save);
            for (int t = 0; t < 100 && !info.isFinishing(); t++) {
                idle();
            }
            assertTrue(info.isFinishing());
            shadowOf(relation).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
            shadowOf(list).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(relation).getResultIntent());
        }
        assertEquals(2, ((LinearLayout) list.findViewById(R.id.ll_content)).getChildCount());

        FamilyMessageActivity again = open();
        LinearLayout listed = again.findViewById(R.id.ll_content);
        assertEquals(2, listed.getChildCount());
        // the count line above the list, and each relative's row
        TextView count = (TextView) Drawn.whenShown(again.getWindow().getDecorView(), R.id.tv_message_count);
        Drawn.assertDrawn(count);
        assertEquals("138****8002: 2 family members, 0 messages left", count.getText().toString());
        for (int i = 0; i < relatives.length; i++) {
            Drawn.assertDrawn(listed.getChildAt(i).findViewById(R.id.tv_name));
            // the place picked as the picker opens (北京, the city of the province 北京), named once
            TextView place = listed.getChildAt(i).findViewById(R.id.tv_address);
            Drawn.assertDrawn(place);
            assertEquals("北京", place.getText().toString());
            MemberFamily relative = ((SubscribeItemView) listed.getChildAt(i)).getData();
            assertEquals(relatives[i][0], relative.member_name);
            assertEquals(relatives[i][1], relative.phone);
            assertEquals("10:00", relative.receive_time);
        }
    }

    /** Deleting one of two relatives takes it off the count above the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDeletedRelativeLeavesTheCount() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138402");
        for (String phone : new String[]{"13900000003", "13900000004"}) {
            MemberFamily relative = new MemberFamily();
            relative.member_role = "1";
            relative.member_name = "Dad";
            relative.phone = phone;
            relative.city_id = 2;
            relative.location = "北京";
            relative.receive_time = "10:00";
            new MemberFamilyAddRequest(relative).executeSyncOrThrowException();
        }
        FamilyMessageActivity list = open();
        LinearLayout listed = list.findViewById(R.id.ll_content);
        TextView count = (TextView) Drawn.whenShown(list.getWindow().getDecorView(), R.id.tv_message_count);
        assertEquals("138****8402: 2 family members, 0 messages left", count.getText().toString());

        click(listed.getChildAt(0), R.id.btn_delete);
        Thread.sleep(600); // the dialog's buttons take a tap once in half a second too
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        for (int i = 0; i < 100 && listed.getChildCount() > 1; i++) {
            idle();
        }
        assertEquals(1, listed.getChildCount());
        assertEquals("138****8402: 1 family members, 0 messages left", count.getText().toString());
    }

    /** The place picker turned to the next province (a tap one row below the wheel's middle) gives that province's place, not the first one's. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theProvinceTurnedToIsPicked() throws Exception {
        PickCityActivity picker = Robolectric.buildActivity(PickCityActivity.class).setup().get();
        idle();
        View wheel = picker.findViewById(R.id.pick_province);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 7f; // seven rows show
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 5; i++) {
            idle(); // the wheel settles in 200 ms
        }
        click(picker, R.id.btn_confirm);
        assertEquals("上海", shadowOf(picker).getResultIntent().getStringExtra(PickCityActivity.CITY_NAME));
    }

    private static FamilyMessageActivity open() throws InterruptedException {
        FamilyMessageActivity list = Robolectric.setupActivity(FamilyMessageActivity.class);
        MJMultipleStatusLayout status = list.findViewById(R.id.view_status);
        for (int i = 0; i < 100 && status.isShowLoading(); i++) {
            idle();
        }
        return list;
    }

    /** taps the field that opens the picker, confirms the picker as it opens, and hands its result back */
    private static void pick(Activity activity, int field, Class<? extends Activity> picker) throws InterruptedException {
        ShadowActivity.IntentForResult started = click(activity, field);
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(picker, started.intent).setup().get();
        click(opened, R.id.btn_confirm);
        shadowOf(activity).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    private static void click(View view, int id) throws InterruptedException {
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.IntentForResult click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one (wall clock)
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listNotLoadedShowsItsStatus() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        FamilyMessageActivity activity = Robolectric.setupActivity(FamilyMessageActivity.class);
        Drawn.assertStatusDrawn(activity.getWindow().getDecorView());
    }
}
