package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjweather.Drawn;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account and login: the SMS code sent to the phone signs the user in, another code is refused; the one-key login doesn't sign in; the SMS page shows its phone field and terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theSmsCodeSignsInAndAnotherCodeIsRefused() throws Exception {
        ServedCity.add(false);
        InputSnsCodeActivity activity = SmsSignIn.askCode("13800138000");
        String code = LocalServer.smsCode("13800138000");

        EditText codeText = activity.findViewById(R.id.edit_verification_code);
        codeText.setText(code.equals("123456") ? "654321" : "123456");
        activity.findViewById(R.id.tv_action_login).performClick();
        View error = activity.findViewById(R.id.tv_error_info);
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            SmsSignIn.idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(AccountProvider.getInstance().isLogin());

        codeText.setText(code);
        activity.findViewById(R.id.tv_action_login).performClick();
        for (int i = 0; i < 100 && AccountProvider.getInstance().getCurrentUserInfo() == null; i++) {
            SmsSignIn.idle();
        }
        assertTrue(AccountProvider.getInstance().isLogin());
        assertEquals("13800138000", AccountProvider.getInstance().getCurrentUserInfo().mobile);
    }

    @Test
    public void oneKeyLoginFallsBackToTheSmsCodePage() {
        Application app = RuntimeEnvironment.getApplication();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        new ProcessPrefer().setOneClickLogin(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        AccountProvider.getInstance().openLoginActivity(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginByOneKeyActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginByOneKeyActivity.class, login).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginBySnsCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountProvider.getInstance().isLogin());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void smsCodePageShowsThePhoneFieldAndTheTerms() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LoginBySnsCodeActivity activity = Robolectric.setupActivity(LoginBySnsCodeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(activity.findViewById(R.id.et_login_input));
        Drawn.assertDrawn(activity.findViewById(R.id.cb_treaty));
        Drawn.assertDrawn(activity.findViewById(R.id.tv_treaty));
    }
}
