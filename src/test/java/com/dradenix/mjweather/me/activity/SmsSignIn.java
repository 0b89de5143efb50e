package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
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

/** Test set-up: signing in through the app's SMS login screens, with the code the local server sent to the phone. */
public final class SmsSignIn {
    private SmsSignIn() {
    }

    /** The phone number typed on the SMS login page, the terms ticked and the code asked for: the code page. */
    public static InputSnsCodeActivity askCode(String mobile) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens before started (a comment input, a login) is left behind
        }
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.cb_treaty)).setChecked(true);
        // pages that the test opened before are not the code page
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        login.findViewById(R.id.tv_action_login).performClick();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(InputSnsCodeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InputSnsCodeActivity.class, next).setup().get();
    }

    /**
     * Signs the phone's user in (signed up on the first time) with the code sent to the phone, and
     * waits for the login's last step: the code page closes, or on the first login opens the profile
     * supplement (the user is stored before that step, which would else start its page in the test's
     * next turn, where it could be taken for the page that the test opened).
     */
    public static void signIn(String mobile) throws InterruptedException {
        InputSnsCodeActivity activity = askCode(mobile);
        ((EditText) activity.findViewById(R.id.edit_verification_code)).setText(LocalServer.smsCode(mobile));
        activity.findViewById(R.id.tv_action_login).performClick();
        for (int i = 0; i < 600 && (AccountProvider.getInstance().getCurrentUserInfo() == null
                || !activity.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null); i++) {
            idle();
        }
    }

    static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
