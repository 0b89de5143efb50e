package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivity;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivityTest;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.FriendDynamicActivity;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.lang.reflect.Field;
import java.util.ArrayList;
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

    /** On the Topics tab of friends' moments, a followed user's photo is listed too, and its like counts once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFollowedUsersPhotoIsListedUnderTopicsAndLikedOnce() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138703");
        new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), "1001").executeSyncOrThrowException();
        FriendDynamicActivity friends = Robolectric.buildActivity(FriendDynamicActivity.class).setup().get();
        ((ViewPager) friends.findViewById(R.id.viewpager)).setCurrentItem(1);
        ScreenTexts.waitFor(() -> praiseOf(friends, "雨后的蓝天") != null);
        // held: one like by 气象站
        assertEquals("1", praiseOf(friends, "雨后的蓝天").getText().toString());
        praiseOf(friends, "雨后的蓝天").performClick();
        ScreenTexts.waitFor(() -> "2".contentEquals(praiseOf(friends, "雨后的蓝天").getText()));
        assertEquals("2", praiseOf(friends, "雨后的蓝天").getText().toString());
        // listed again: the like counted once, and taken as the viewer's
        FriendDynamicActivity again = Robolectric.buildActivity(FriendDynamicActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1);
        ScreenTexts.waitFor(() -> praiseOf(again, "雨后的蓝天") != null);
        assertEquals("2", praiseOf(again, "雨后的蓝天").getText().toString());
        praiseOf(again, "雨后的蓝天").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again.getString(R.string.already_praised_tip), ScreenTexts.toast());
    }

    /** A followed user's one photo is listed on both tabs, the Topics tab's next page, past the last, ends the list with no error shown, and its row shows and opens the photo. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFollowedUsersOnePhotoEndsTheListWithoutAnError() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        String poster = SignedInUser.signIn("13800138708").sns_id;
        UploadPhotoActivity upload = UploadPhotoActivityTest.open(Uri.fromFile(ScreenTexts.picture("sky.jpg", 0x6a9ad8, 0xe8eef4)));
        ((MJTitleBar) upload.findViewById(com.dradenix.newliveview.R.id.title_layout)).getCurrentActionView(0).performClick();
        ScreenTexts.waitFor(upload::isFinishing);
        shadowOf(upload).getNextStartedActivity(); // the moments page that publishing opens
        new AddAttentionRequest(SignedInUser.signIn("13800138709").sns_id, poster).executeSyncOrThrowException();

        FriendDynamicActivity friends = Robolectric.buildActivity(FriendDynamicActivity.class).setup().get();
        View moments = friends.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(moments, "138****8708"));
        assertTrue(Shown.texts(moments).toString(), ScreenTexts.shows(moments, "138****8708"));
        ((ViewPager) friends.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        ScreenTexts.waitFor(() -> ended(friends));
        assertTrue(Shown.texts(topicsTab(friends)).toString(), ScreenTexts.shows(topicsTab(friends), "138****8708"));
        assertNotEquals(friends.getString(R.string.dynamic_network_exception), ScreenTexts.toast());
        // its row shows the photo, which a tap opens
        View photo = rowOf(friends, "138****8708").findViewById(R.id.iv_image_1);
        assertTrue(photo.getHeight() > 0);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        Touch.tap(moments, at[0] + photo.getWidth() / 2f, at[1] + photo.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PictureDetailActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    /** the like of the Topics tab's row that shows the text, or null while the tab does not list it */
    private static TextView praiseOf(FriendDynamicActivity friends, String text) {
        View row = rowOf(friends, text);
        return row == null ? null : row.findViewById(R.id.tv_praise_num);
    }

    /** the Topics tab's row that shows the text, or null while the tab does not list it */
    private static View rowOf(FriendDynamicActivity friends, String text) {
        ArrayList<View> found = new ArrayList<>();
        if (topicsTab(friends) != null) {
            topicsTab(friends).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        if (found.isEmpty()) {
            return null;
        }
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** the Topics tab's page (the Live view tab's beside it lists the same photos) */
    private static View topicsTab(FriendDynamicActivity friends) {
        return topics(friends) == null ? null : topics(friends).getView();
    }

    /** the Topics tab, or null before the pager made it */
    private static Fragment topics(FriendDynamicActivity friends) {
        for (Fragment tab : friends.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ForumDynamicFragment) {
                return tab;
            }
        }
        return null;
    }

    /** whether the Topics tab took the page that ends its list (its footer reads so on the next scroll) */
    private static boolean ended(FriendDynamicActivity friends) {
        try {
            Field noMoreData = ForumDynamicFragment.class.getDeclaredField("noMoreData");
            noMoreData.setAccessible(true);
            return topics(friends) != null && noMoreData.getBoolean(topics(friends));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
