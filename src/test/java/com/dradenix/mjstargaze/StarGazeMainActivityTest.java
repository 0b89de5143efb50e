package com.dradenix.mjstargaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.member.event.VipSubscribeEvent;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Subscribing to the star-gazing alerts elsewhere hides the page's subscribe button; F60: the page shows tonight's sky of the city and the signs. */
@RunWith(RobolectricTestRunner.class)
public class StarGazeMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void subscriptionHidesTheSubscribeButton() {
        LibraryProviders.install();
        StarGazeMainActivity activity = Robolectric.buildActivity(StarGazeMainActivity.class).setup().get();

        EventBus.getDefault().post(new VipSubscribeEvent(MemberUtils.SubType.TYPE_STAR_GAZE.toString(), true));

        assertEquals(View.GONE, activity.findViewById(R.id.starSubBtn).getVisibility());
    }

    /** F60: tonight's sky of the current city, each city its own, and the twelve signs from the page's sign region. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void tonightOfTwoCitiesAndTheSigns() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", false);
        StarGazeMainActivity shanghai = open();
        View root = shanghai.getWindow().getDecorView();
        Shown.until(() -> ScreenTexts.shows(root, "上海今夜"));
        assertTrue(Shown.texts(root).toString(), ScreenTexts.shows(root, "观星指数"));
        // the signs, from the page's sign region: twelve and the list's end
        RecyclerView signs = root.findViewById(R.id.mRecyclerView);
        Shown.until(() -> signs.getAdapter() != null && signs.getAdapter().getItemCount() > 0);
        assertEquals(13, signs.getAdapter().getItemCount());
        String shanghaiNight = String.valueOf(Shown.texts(root, R.id.starGazeSubDesc));

        ServedCity.add(1, "北京", false);
        StarGazeMainActivity beijing = open();
        Shown.until(() -> ScreenTexts.shows(beijing.getWindow().getDecorView(), "北京今夜"));
        assertTrue(ScreenTexts.shows(beijing.getWindow().getDecorView(), "北京今夜"));
        assertNotEquals(shanghaiNight, String.valueOf(Shown.texts(beijing.getWindow().getDecorView(), R.id.starGazeSubDesc)));
    }

    private static StarGazeMainActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("starry/main").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(StarGazeMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
