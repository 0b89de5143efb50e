package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.FriendDynamicActivity;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A user's honours (from the user page) list the user's photos with their praise and comments, the
 * praise the user page counts; once
 * followed, the user's photos and topics are the signed-in user's friends' moments.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHonorActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void honoursAndFriendsMomentsComeFromTheServer() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SmsSignIn.signIn("13800138702");
        UserCenterActivity user = UserCenterActivityTest.open(1001L, "看云的人");
        // the page counts the praise its honours list: two photos praised, once each
        assertEquals("2", ((TextView) user.findViewById(R.id.hot_picture_num)).getText().toString());
        assertEquals("2", ((TextView) user.findViewById(R.id.praise_num)).getText().toString());
        // a tap comes more than half a second (Utils.canClick) after the last
        Thread.sleep(600);
        user.findViewById(R.id.hot_picture_layout).performClick();
        Intent honours = shadowOf(user).getNextStartedActivity();
        assertEquals(MyHonorActivity.class.getName(), honours.getComponent().getClassName());
        View page = ScreenTexts.open(MyHonorActivity.class, honours).getWindow().getDecorView();
        // the two photos, each praised once, one commented once
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "1 comments"));
        List<String> texts = Shown.texts(page);
        assertTrue(texts.toString(), texts.contains("1 comments") && texts.contains("0 comments"));
        // the likes received: both photos, each with its one like
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        ScreenTexts.waitFor(() -> Collections.frequency(Shown.texts(page), "Likes: 1") == 2);
        assertEquals(Shown.texts(page).toString(), 2, Collections.frequency(Shown.texts(page), "Likes: 1"));

        Thread.sleep(600);
        user.findViewById(R.id.attention_btn).performClick();
        ScreenTexts.settle();
        FriendDynamicActivity friends = Robolectric.buildActivity(FriendDynamicActivity.class).setup().get();
        View moments = friends.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(moments, "外滩"));
        texts = Shown.texts(moments);
        assertTrue(texts.toString(), texts.contains("朝阳公园") && texts.contains("外滩") && !texts.contains("世纪公园"));

        // the topics tab: the followed user's topic, not another's
        ((ViewPager) friends.findViewById(R.id.viewpager)).setCurrentItem(1);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(moments, "这周会下雪吗？"));
        texts = Shown.texts(moments);
        assertTrue(texts.toString(), texts.contains("这周会下雪吗？") && !texts.contains("日落时的云"));
    }
}
