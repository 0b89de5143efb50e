package com.dradenix.newliveview.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.newliveview.rank.ui.RankActivity;
import com.dradenix.newliveview.rank.view.PictureRankItemView;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ranking opened by its route lists the server's official photographers, and on the users' tab the cities by their photos and praise. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void officialAndCityListsComeFromTheServer() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("newlive/rank").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        RankActivity rank = ScreenTexts.open(RankActivity.class, intent);
        View screen = rank.getWindow().getDecorView();
        // the official photographers: the held official user with its photos
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "气象站"));
        assertTrue(Shown.texts(screen).toString(), ScreenTexts.shows(screen, "气象站"));
        // the official photographer's row is as high as its content, not the list's whole height
        ViewParent item = Shown.withText(screen, com.dradenix.newliveview.R.id.tv_name, "气象站").getParent();
        while (!(item instanceof PictureRankItemView)) {
            item = item.getParent();
        }
        View row = (View) item.getParent();
        View list = (View) row.getParent();
        assertTrue(row.getHeight() + " of " + list.getHeight(), row.getHeight() < list.getHeight());

        StartFlowTest.clickText(screen, rank.getResources().getStringArray(com.dradenix.newliveview.R.array.rank_root_tab)[1]);
        // the cities by their photos and praise, with their scores
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "北京"));
        assertTrue(Shown.texts(screen).toString(), ScreenTexts.shows(screen, "北京") && Shown.texts(screen).contains("31"));
        // each city's row (its texts over its three pictures) is short enough for the second city's pictures to show on the screen too
        View second = (View) Shown.withText(screen, com.dradenix.newliveview.R.id.tv_city, "上海").getParent().getParent();
        View picture = second.findViewById(com.dradenix.newliveview.R.id.iv1);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertTrue(at[1] + " + " + picture.getHeight(), at[1] + picture.getHeight() <= screen.getHeight());
    }

    /** The official ranking's tabs are named for the lists they load: City admins lists the cities' admins. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void officialTabsNameTheirLists() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("newlive/rank").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        RankActivity rank = ScreenTexts.open(RankActivity.class, shadowOf(app).getNextStartedActivity());
        View screen = rank.getWindow().getDecorView();
        String[] tabs = rank.getResources().getStringArray(com.dradenix.newliveview.R.array.rank_office);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, tabs[2]));
        StartFlowTest.clickText(screen, tabs[2]);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "城市管理员"));
        assertTrue(Shown.texts(screen).toString(), tabs[2].equals("City admins") && ScreenTexts.shows(screen, "城市管理员"));
    }

    /** A user who follows 气象站 sees "Following" on its row of the official list, as the viewer's follow state the server answers. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void officialListShowsTheViewersFollow() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138741");
        new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), "1002").executeSyncOrThrowException();
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("newlive/rank").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        RankActivity rank = ScreenTexts.open(RankActivity.class, shadowOf(app).getNextStartedActivity());
        View screen = rank.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> Shown.withText(screen, com.dradenix.newliveview.R.id.tv_name, "气象站") != null);
        ViewParent row = Shown.withText(screen, com.dradenix.newliveview.R.id.tv_name, "气象站").getParent();
        while (!(row instanceof PictureRankItemView)) {
            row = row.getParent();
        }
        View follow = ((View) row).findViewById(com.dradenix.newliveview.R.id.v_attention);
        assertEquals(rank.getString(com.dradenix.newliveview.R.string.added_attention), Shown.texts(follow).get(0));
    }
}
