package com.dradenix.newmember.familymessage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.mjweather.Drawn;
import com.dradenix.newmember.familymessage.view.SubscribeItemView;
import com.dradenix.preferences.DefaultPrefer;
import moji.com.mjweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Family messages: "add" picks a person, and the person returned is listed at the top; a list that doesn't load says so. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMessageActivityTest {

    @Test
    public void addedPersonIsListed() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        FamilyMessageActivity activity = Robolectric.setupActivity(FamilyMessageActivity.class);
        Thread.sleep(600); // the add button ignores taps within 500 ms of the last one (Utils.canClick, wall clock)
        activity.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectSubscribePersonActivity.class.getName(), started.intent.getComponent().getClassName());

        MemberFamily person = new MemberFamily();
        person.f_id = 7;
        person.member_name = "Mum";
        person.phone = "13800000000";
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(EditInfoActivity.KEY_FAMILY, person));

        LinearLayout list = activity.findViewById(R.id.ll_content);
        assertEquals(1, list.getChildCount());
        assertEquals(7, ((SubscribeItemView) list.getChildAt(0)).getData().f_id);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listNotLoadedShowsItsStatus() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        FamilyMessageActivity activity = Robolectric.setupActivity(FamilyMessageActivity.class);
        Drawn.assertStatusDrawn(activity.getWindow().getDecorView());
    }
}
