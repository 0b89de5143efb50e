package com.dradenix.member.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.credit.ReceiveGiftRequest;
import com.dradenix.http.msc.MoJiMemberCodeListRequest;
import com.dradenix.member.MemberMyCodeActivity;
import com.dradenix.member.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A member code copied (the main screen hands the clipboard's text to the helper): one of the codes held in the run
 * (a grade gift's) is looked up and, for a user who is not a member, offered with its name; an unknown one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponHelperTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aCopiedHeldCodeIsOfferedAndAnUnknownOneRefused() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138641");
        // grade 1's gift, received as "My gifts" receives it, is the user's code
        assertTrue(new ReceiveGiftRequest(101).executeSyncOrThrowException().OK());
        String code = new MoJiMemberCodeListRequest().executeSyncOrThrowException().convert_code_list.get(0).convertCodeInfo;
        Activity page = Robolectric.buildActivity(MemberMyCodeActivity.class).setup().get();

        new CouponHelper().checkCoupon(page, code, () -> { });
        ScreenTexts.waitFor(() -> offer() != null);
        assertEquals("您有一张1天会员体验券，是否立即开通", offer().getText().toString());

        new CouponHelper().checkCoupon(page, code + "0", () -> { });
        ScreenTexts.waitFor(() -> "兑换码无效".equals(ScreenTexts.toast()));
        assertEquals("兑换码无效", ScreenTexts.toast());
    }

    @Test
    public void aDeclinedLoginsNoteClosesWhenTheNextCodeIsChecked() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        AccountProvider.getInstance().logout(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(MemberMyCodeActivity.class).setup().get();
        CouponHelper helper = new CouponHelper();

        // a guest is asked to sign in and declines: a note says the code needs a login
        helper.checkCoupon(page, "ABCDEFGHIJK", () -> { });
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultNegative).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());

        helper.checkCoupon(page, "ABCDEFGHIJK", () -> { });
        assertFalse(note.isShowing());
    }

    /** the text of the dialog that offers the code, or null */
    private static TextView offer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_content);
    }
}
