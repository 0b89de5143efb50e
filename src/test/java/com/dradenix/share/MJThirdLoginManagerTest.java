package com.dradenix.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dradenix.share.activity.WBLoginActivity;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.share.listener.LoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Weibo sign-in goes through its relay screen and, with no real Weibo behind it, ends in an error. */
@RunWith(RobolectricTestRunner.class)
public class MJThirdLoginManagerTest {

    @Test
    public void weiboLoginReportsErrorNotSuccess() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        final StringBuilder result = new StringBuilder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MJThirdLoginManager().login(host, LoginChannelType.WB, new LoginListener() {
            @Override public void onSuccess(ThirdLoginInfo info) { result.append("success"); }
            @Override public void onError() { result.append("error"); }
            @Override public void onCancel() { result.append("cancel"); }
        });
        Intent relay = shadowOf(host).getNextStartedActivity();
        assertEquals(WBLoginActivity.class.getName(), relay.getComponent().getClassName());
        Robolectric.buildActivity(WBLoginActivity.class, relay).setup();
        for (int i = 0; i < 100 && result.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("error", result.toString());
    }
}
