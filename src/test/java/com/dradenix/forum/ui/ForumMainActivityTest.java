package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.forum.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.mjweather.MainClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The forum home opens on its home page, switches to the coteries, and sends a guest who posts to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumMainActivityTest {

    @Test
    public void postingWithoutLoginOpensLogin() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        ForumMainActivity.startMe(app, ForumMainActivity.FROM_FEEDS);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ForumMainActivity> controller = Robolectric.buildActivity(ForumMainActivity.class, intent)
                .create().start().postCreate(null).resume();
        MainClock.letRun(2000);
        ForumMainActivity activity = controller.visible().get();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        activity.findViewById(R.id.tab_group).performClick();
        MainClock.letRun(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_group).isSelected());

        activity.findViewById(R.id.tv_new_topic).performClick();
        MainClock.letRun(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginByOneKeyActivity.class.getName(), next.getComponent().getClassName());
    }
}
