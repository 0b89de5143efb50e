package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.user.R;
import example.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's home page offers the report button, not the owner's menu; when the profile can't be had, it shows the error and no follow button. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void otherUsersPageWithoutProfile() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountProvider.getInstance().openUserCenterActivity(app, 4242L);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_report).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collection_layout).getVisibility());
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        for (int i = 0; i < 50 && status.isShowLoading(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(status.isShowLoading());
        assertFalse(status.isShowContent());
        assertEquals(View.GONE, activity.findViewById(R.id.attention_btn).getVisibility());
    }
}
