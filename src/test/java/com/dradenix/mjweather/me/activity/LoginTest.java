package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account and login: neither an SMS code the server doesn't accept nor the one-key login signs the user in; the SMS page shows its phone field and terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void smsCodeLoginIsRefused() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InputSnsCodeActivity.class).putExtra("mobile", "13800000000")
                .putExtra("extra_data_type", InputSnsCodeActivity.PENDING_TYPE_FOR_SNS_LOGIN);
        InputSnsCodeActivity activity = Robolectric.buildActivity(InputSnsCodeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_verification_code)).setText("123456");
        activity.findViewById(R.id.tv_action_login).performClick();

        View error = activity.findViewById(R.id.tv_error_info);
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(AccountProvider.getInstance().isLogin());
        assertFalse(activity.isFinishing());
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
