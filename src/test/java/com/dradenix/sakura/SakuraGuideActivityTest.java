/*
 * Opens the sakura home by its route and waits for the member banner. The banner is a shown view
 * whose class simple name is SakuraVipBanner and that has a click listener. Clicking it must start
 * the guide with the spot type and the picture's address. The guide then shows that picture and
 * hides its no-image layout, and its subscribe button starts MemberOrderActivity. The local server
 * is stopped after the test.
 */
package com.dradenix.sakura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.newmember.order.MemberOrderActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.main.SakuraMainActivity;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sakura home's member banner (the server's sk1#1 region) opens the subscribe guide with the spot type and the
 * guide's picture (sk1#6); the guide shows the picture and sends a guest who subscribes to the membership page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SakuraGuideActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theMemberBannerOpensTheGuideWhichSendsAGuestToMembership() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("moji/sakura").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Activity home = Robolectric.buildActivity(SakuraMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A one-element array lets the lambda store the banner it finds, since a lambda can
        // capture only effectively final locals.
        View[] banner = new View[1];
        // Polls until a shown banner exists and a click listener is set on it.
        ScreenTexts.waitFor(() -> (banner[0] = banner(home.getWindow().getDecorView())) != null && banner[0].hasOnClickListeners());
        banner[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(SakuraGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The default -1 makes a missing extra fail; the banner must send spot type 0.
        assertEquals(0, guide.getIntExtra("spot_type", -1));
        // The message is the address itself, so a failure shows which address did not end in
        // ".png".
        assertTrue(guide.getStringExtra("subscribe_image"), guide.getStringExtra("subscribe_image").endsWith(".png"));

        Activity page = ScreenTexts.open(SakuraGuideActivity.class, guide);
        ImageView picture = page.findViewById(R.id.sakura_subscribe_guide_img);
        // The picture's drawable is waited for, not read at once.
        ScreenTexts.waitFor(() -> picture.getDrawable() != null);
        assertTrue(picture.isShown() && picture.getHeight() > 0);
        // With the picture shown, the no-image layout must be GONE.
        assertEquals(View.GONE, page.findViewById(R.id.guide_no_img_layout).getVisibility());
        TextView subscribe = page.findViewById(R.id.goto_subscribe);
        assertEquals(app.getString(R.string.sakura_open_vip), subscribe.getText().toString());
        subscribe.performClick();
        // The start is read from the guide page's shadow, not the application's, because the click
        // came from the page.
        assertEquals(MemberOrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** the home's member banner, once its picture is shown */
    private static View banner(View view) {
        // The class is matched by its simple name; a banner that is not shown gives null, and its
        // children are not searched.
        if (view.getClass().getSimpleName().equals("SakuraVipBanner")) {
            return view.isShown() ? view : null;
        }
        // The instanceof test in the loop condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
