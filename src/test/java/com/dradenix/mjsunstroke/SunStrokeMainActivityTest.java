package com.dradenix.mjsunstroke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dradenix.http.sunstroke.SunstrokeMainRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F22: the heat-stroke page, opened as the member forecast tab opens it, shows the adult risk the server computes for the city. */
@RunWith(RobolectricTestRunner.class)
public class SunStrokeMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheServedAdultRiskOfTheCity() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("sunstroke/main").withInt("cityId", 1).withString("cityName", "Beijing")
                .withString("source", "vip_hot").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SunStrokeMainActivity activity = Robolectric.buildActivity(SunStrokeMainActivity.class, intent).setup().get();

        SunstrokeMainBean served = new SunstrokeMainRequest(1, 0).executeSyncOrThrowException();
        String expected = null;
        for (SunstrokeMainBean.gradeRelation grade : served.gradeRelation) {
            if (grade.grade == served.adult) {
                expected = grade.desc;
            }
        }
        String shown = "";
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView des = activity.findViewById(R.id.today_warn_des);
            shown = des == null ? "" : String.valueOf(des.getText());
        }
        assertEquals(expected, shown);
    }
}
