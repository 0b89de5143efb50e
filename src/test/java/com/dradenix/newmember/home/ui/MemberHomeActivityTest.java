package com.dradenix.newmember.home.ui;

import android.app.Activity;
import com.dradenix.mjweather.Drawn;
import com.dradenix.preferences.DefaultPrefer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Membership home: without its data the page says so. */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeWithoutDataShowsItsStatus() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Activity home = Robolectric.setupActivity(MemberHomeActivity.class);
        Drawn.assertStatusDrawn(home.getWindow().getDecorView());
    }
}
