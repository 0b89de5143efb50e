/*
 * Routes through SecurityRouter with a dialog. The start opens SecurityDialogActivity in place of
 * the route, and the agree text is found in its dialog by findText and clicked. Only then is the
 * target activity started, with its extras. A second test shows that a "thirdAlert" parameter is
 * cut from target_url while the rest of the URL stays as it was.
 */
package com.dradenix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.preferences.DefaultPrefer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A route that needs confirmation opens the confirm screen first; agreeing opens the route with its extras. */
@RunWith(RobolectricTestRunner.class)
public class SecurityRouterTest {

    @Test
    public void confirmedRouteStartsItsActivity() {
        LibraryProviders.install();
        // Stores 1 in the main dialog agreement preference before routing.
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        // withDialog(true) asks for the confirm screen before the route.
        SecurityRouter.getInstance().build("aqi/main").withDialog(true).withInt("CITY_ID", 3).start();
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityDialogActivity.class.getName(), confirm.getComponent().getClassName());
        // Only the confirm screen was started; the route waits for the answer.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Building the confirm activity from its intent is what shows the dialog read next.
        Robolectric.buildActivity(SecurityDialogActivity.class, confirm).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agree button is found by its string in the dialog window's view tree.
        findText(dialog.getWindow().getDecorView(), app.getString(com.dradenix.mjcore.R.string.security_dialog_agree)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertNotNull(target);
        assertEquals("com.dradenix.mjweather.aqi.AQIActivity", target.getComponent().getClassName());
        // CITY_ID 3 survives the detour through the confirm screen.
        assertEquals(3, target.getIntExtra("CITY_ID", 0));
    }

    @Test
    public void thirdAlertIsStrippedWithoutDecodingTheOtherParameters() {
        // A percent-encoded URL used as the value of "back".
        String back = "https%3A%2F%2Fshop.example%2Flist%3Fa%3D1%26b%3D2";
        SecurityPostcard postcard = SecurityRouter.getInstance().build("web/activity")
                .withString("target_url", "https://h5.example/page?back=" + back + "&thirdAlert=1");
        // The "thirdAlert=1" parameter makes the postcard need the dialog.
        assertEquals(true, postcard.needDialog());
        // Only "&thirdAlert=1" is removed; "back" keeps its %3A, %2F and %26 escapes as they were.
        assertEquals("https://h5.example/page?back=" + back, postcard.getExtras().getString("target_url"));
    }

    /**
     * Depth-first: a view is tested before its children, and the first TextView whose text equals
     * the string wins. The search returns null if no view matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
