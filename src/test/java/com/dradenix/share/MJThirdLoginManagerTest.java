/*
 * Runs the share module's login and share managers under Robolectric, where apps are made to look
 * installed by registering them with the shadow package manager. Each test builds a bare host
 * activity and hands it to a manager. The test reads the intent the manager started from the
 * host's shadow, then builds the target activity from that intent itself. Callbacks land in a
 * StringBuilder, and the test idles the main looper so that posted work and callbacks run before
 * it asserts.
 */
package com.dradenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.share.activity.QQShareActivity;
import com.dradenix.share.activity.WBLoginActivity;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.share.listener.LoginListener;
import com.dradenix.share.listener.ShareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Weibo sign-in goes through its relay screen and, with no real Weibo behind it, ends in an
 * error and closes it; a share waits for its content's preparation, made before or after the
 * channel is chosen, and reaches the QQ stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MJThirdLoginManagerTest {

    /**
     * Registers a PackageInfo holding only the package name, so a lookup for that package finds
     * it; no other field of the package is set.
     */
    private static void install(String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void weiboLoginReportsErrorNotSuccess() throws Exception {
        install("com.sina.weibo");
        // Stays empty until a callback fires, which the loop below waits on; a second callback
        // would append again and fail the exact match.
        final StringBuilder result = new StringBuilder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MJThirdLoginManager().login(host, LoginChannelType.WB, new LoginListener() {
            @Override public void onSuccess(ThirdLoginInfo info) { result.append("success"); }
            @Override public void onError() { result.append("error"); }
            @Override public void onCancel() { result.append("cancel"); }
        });
        // Robolectric records the started intent instead of launching it, so the relay activity is
        // built by hand from that same intent.
        Intent relay = shadowOf(host).getNextStartedActivity();
        assertEquals(WBLoginActivity.class.getName(), relay.getComponent().getClassName());
        WBLoginActivity login = Robolectric.buildActivity(WBLoginActivity.class, relay).setup().get();
        // Polls at most 100 times, 20 ms apart (about 2 s), idling the main looper each time so
        // results posted back from other threads are delivered; it stops at the first callback.
        for (int i = 0; i < 100 && result.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact "error" means one error callback and neither success nor cancel.
        assertEquals("error", result.toString());
        assertTrue(login.isFinishing());
    }

    /**
     * Each preparation serves one share: reported after the channel is chosen, the share starts
     * then; reported before (as the screenshot sheet makes its pictures when it opens), at once; a
     * failed one ends the share in an error. The QQ stand-in's answer comes back to the listener.
     */
    @Test
    public void aShareWaitsForItsPreparationAndReachesQQ() throws Exception {
        install("com.tencent.mobileqq");
        // Each callback appends its word and a space, so repeated callbacks stay countable, e.g.
        // two errors read "error error ".
        StringBuilder result = new StringBuilder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MJThirdShareManager manager = new MJThirdShareManager(host, new ShareListener() {
            @Override public void onSuccess(ShareChannelType type) { result.append("success "); }
            @Override public void onError(ShareChannelType type) { result.append("error "); }
            @Override public void onCancel(ShareChannelType type) { result.append("cancel "); }
        });
        ShareContentConfig config = new ShareContentConfig.Builder("北京", "晴")
                .localImagePath(ScreenTexts.picture("share.jpg", 0x5a8ce0, 0xf0f0f0).getPath()).build();

        manager.doShare(ShareFromType.WeatherScreen, ShareChannelType.QQ, config, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Null after idling shows the share is held while no preparation has been reported.
        assertNull(shadowOf(host).getNextStartedActivity());
        // The preparation reported after the channel was chosen releases the waiting share, which
        // starts the QQ activity on the next idle.
        manager.prepareSuccess(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent qq = shadowOf(host).getNextStartedActivity();
        assertEquals(QQShareActivity.class.getName(), qq.getComponent().getClassName());
        QQShareActivity share = Robolectric.buildActivity(QQShareActivity.class, qq).setup().get();
        // Waits until the QQ activity's result reaches the listener.
        ScreenTexts.waitFor(() -> result.length() > 0);
        assertEquals("error ", result.toString());
        assertTrue(share.isFinishing());

        // This preparation is reported before the next share, so the following doShare can start
        // at once.
        manager.prepareSuccess(true);
        shadowOf(Looper.getMainLooper()).idle();
        manager.doShare(ShareFromType.WeatherScreen, ShareChannelType.QQ, config, true);
        // No idle between doShare and this check, so the activity is started within the doShare
        // call itself.
        assertEquals(QQShareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A third share waits again, because the earlier preparation was used by the second share.
        manager.doShare(ShareFromType.WeatherScreen, ShareChannelType.QQ, config, true);
        manager.prepareSuccess(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        // The second share's QQ activity was never built, so it added nothing; the two errors are
        // the first share's result and this failed preparation.
        assertEquals("error error ", result.toString());
    }
}
