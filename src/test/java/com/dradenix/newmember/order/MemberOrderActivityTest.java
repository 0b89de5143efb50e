package com.dradenix.newmember.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.newmember.privilege.ui.PrivilegeActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Membership: the checkout of a signed-out user asks to log in; a signed-in user, not a member, sees the served prices and paying is
 * refused; "more privileges" lists the served rights. */
@RunWith(RobolectricTestRunner.class)
public class MemberOrderActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void payingWhileSignedOutOpensTheLogin() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        MemberOrderActivity activity = Robolectric.setupActivity(MemberOrderActivity.class);
        assertEquals("请登录后开通墨卡会员", ((TextView) activity.findViewById(R.id.tv_sign)).getText().toString());

        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        activity.findViewById(R.id.pay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signedInUserSeesThePricesAndPayingIsRefused() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138001");
        Application app = RuntimeEnvironment.getApplication();
        MemberOrderActivity activity = Robolectric.setupActivity(MemberOrderActivity.class);
        assertEquals("您还不是墨卡会员", ((TextView) activity.findViewById(R.id.tv_sign)).getText().toString());

        // the recommended year first, then the others in the server's order
        List<String> expected = Arrays.asList("1年", "1个月", "3个月");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            idle();
            shown.clear();
            texts(activity.findViewById(R.id.rv_member_goods), R.id.tv_price_title, shown);
        }
        assertEquals(expected, shown);
        // the goods list takes its share of the page below the status layout (the status layout took the whole page)
        Drawn.assertDrawn(activity.findViewById(R.id.rv_member_goods));
        Drawn.assertDrawn(activity.findViewById(R.id.rv_member_goods).findViewById(R.id.tv_price_title));
        // the privilege types under "more privileges", each name whole (it took the icon's width)
        List<String> types = new ArrayList<>();
        for (int i = 0; i < 100 && types.size() < 2; i++) {
            idle();
            types.clear();
            texts(activity.findViewById(R.id.rv_privilege), R.id.tv_text, types);
        }
        assertEquals(Arrays.asList("天气权益", "专属权益"), types);
        TextView type = activity.findViewById(R.id.rv_privilege).findViewById(R.id.tv_text);
        assertTrue(type.getWidth() >= type.getPaint().measureText(type.getText().toString()));
        assertEquals("总计：￥98", ((TextView) activity.findViewById(R.id.price_total)).getText().toString());

        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        activity.findViewById(R.id.pay_btn).performClick();
        List<String> toast = new ArrayList<>();
        for (int i = 0; i < 100 && toast.isEmpty(); i++) {
            idle();
            if (ShadowToast.getLatestToast() != null) {
                texts(ShadowToast.getLatestToast().getView(), View.NO_ID, toast);
            }
        }
        assertEquals(Arrays.asList("暂不支持支付，订单未创建"), toast);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AccountProvider.getInstance().getIsVip());
    }

    @Test
    public void morePrivilegesListsTheServedRights() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MemberOrderActivity activity = Robolectric.setupActivity(MemberOrderActivity.class);
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        activity.findViewById(R.id.tv_more_privilege).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivilegeActivity.class.getName(), intent.getComponent().getClassName());

        PrivilegeActivity privileges = Robolectric.buildActivity(PrivilegeActivity.class, intent).setup().get();
        List<String> rights = Arrays.asList("精准预报", "亲友天气短信", "免广告", "会员皮肤");
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < 100 && !tabs.equals(rights); i++) {
            idle();
            tabs.clear();
            texts(privileges.findViewById(R.id.view_tab_category), View.NO_ID, tabs);
        }
        // one tab a right, each right's tab text in the layout's text view
        assertEquals(rights, tabs);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** the texts of the text views with that id (any text view for NO_ID) */
    private static void texts(View view, int id, List<String> texts) {
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id) && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}
