/*
 * An end-to-end Robolectric test against the local server. It signs in, follows user 1001 from
 * that user's home page, and collects photo 3001 from its detail page. It then opens the signed-in
 * user's follows list and the collections page, waiting until each shows the followed user's
 * nickname. Screens are built with Robolectric and polled through ScreenTexts until the server's
 * answers arrive. The server is stopped after the test.
 */
package com.dradenix.user.homepage;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.user.R;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signed in, a user followed from a home page is listed in the user's own follows, and a photo collected from its page in the collections. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aFollowAndACollectionAreListedBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SmsSignIn.signIn("13800138500");
        // UserCenterActivityTest.open routes to user 1001's page and returns only once the
        // nickname shows, so the follow button tapped below belongs to a loaded profile.
        UserCenterActivity signedIn = UserCenterActivityTest.open(1001L, "看云的人");
        signedIn.findViewById(R.id.attention_btn).performClick();
        ScreenTexts.settle();
        Intent photo = new Intent(app, PictureDetailActivity.class).putExtra("extra_data_picture_id", 3001L);
        PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, photo).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(detail.getWindow().getDecorView(), detail.getString(R.string.collect)));
        ViewGroup root = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The collect button is found by layout position: the last child of the content's root
        // view, then that child's third child. A change to the order of that layout breaks this
        // lookup.
        View collect = ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(2);
        collect.performClick();
        // The button's selected state marks the collection as done, so the lists below are opened
        // only after it.
        ScreenTexts.waitFor(collect::isSelected);

        // The signed-in user's own sns id, read back from AccountProvider, makes this the user's
        // own follows list rather than another user's.
        Intent mine = new Intent(app, MyFriendActivity.class).putExtra(AbsUserActivity.SNS_ID, Long.parseLong(AccountProvider.getInstance().getSnsId()));
        MyFriendActivity myFollows = Robolectric.buildActivity(MyFriendActivity.class, mine).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(myFollows.getWindow().getDecorView(), "看云的人"));
        assertTrue(ScreenTexts.shows(myFollows.getWindow().getDecorView(), "看云的人"));
        // CollectionActivity is built with no extras. The collected photo is recognised by the
        // nickname 看云的人 that it shows.
        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(collections.getWindow().getDecorView(), "看云的人"));
        assertTrue(ScreenTexts.shows(collections.getWindow().getDecorView(), "看云的人"));
    }
}
