package com.dradenix.newmember.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.app.Activity;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.newmember.home.ui.MemberHomeActivity;
import com.dradenix.preferences.DefaultPrefer;
import moji.com.mjweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Membership: the checkout of a signed-out user asks to log in, and "pay" opens the login instead of an order; the home page without its data says so. */
@RunWith(RobolectricTestRunner.class)
public class MemberOrderActivityTest {

    @Test
    public void payingWhileSignedOutOpensTheLogin() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        MemberOrderActivity activity = Robolectric.setupActivity(MemberOrderActivity.class);
        assertEquals("请登录后开通墨卡会员", ((TextView) activity.findViewById(R.id.tv_sign)).getText().toString());

        activity.findViewById(R.id.pay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeWithoutDataShowsItsStatus() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        Drawn.assertStatusDrawn(home.getWindow().getDecorView());
    }
}
