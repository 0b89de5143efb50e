package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.preferences.DefaultPrefer;
import moji.com.mjweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Credit: the daily sign-in page asks a signed-out user to log in, and its button opens the login. */
@RunWith(RobolectricTestRunner.class)
public class CreditSignActivityTest {

    @Test
    public void signedOutUserIsAskedToLogIn() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        CreditSignActivity activity = Robolectric.setupActivity(CreditSignActivity.class);
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, app.getString(R.string.credit_sign_no_login_tips)));

        find(root, app.getString(R.string.credit_no_login_button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
