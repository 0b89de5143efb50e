package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import com.dradenix.account.data.AccountProvider;
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweather.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test set-up: signs a user in through the SMS-code login screens with the code the local server sent (the server must run). */
public final class SmsSignIn {
    private SmsSignIn() {
    }

    public static void signIn(String mobile) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.cb_treaty)).setChecked(true);
        login.findViewById(R.id.tv_action_login).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && (next == null || !next.getComponent().getClassName().equals(InputSnsCodeActivity.class.getName())); i++) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        InputSnsCodeActivity input = Robolectric.buildActivity(InputSnsCodeActivity.class, next).setup().get();
        ((EditText) input.findViewById(R.id.edit_verification_code)).setText(LocalServer.smsCode(mobile));
        input.findViewById(R.id.tv_action_login).performClick();
        for (int i = 0; i < 100 && AccountProvider.getInstance().getCurrentUserInfo() == null; i++) {
            idle();
        }
        assertTrue(AccountProvider.getInstance().isLogin());
        // what the login screens started is not the test's concern
        while (shadowOf(app).getNextStartedActivity() != null) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
