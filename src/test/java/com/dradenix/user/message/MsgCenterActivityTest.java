package com.dradenix.user.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivity;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivityTest;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.category.WordMomentActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A user's message center lists the praise another user gave the user's published photo, and so does the praise list its row opens. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anotherUsersPraiseIsListed() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        praisedPhoto("13800138601", "13800138602");
        Application app = RuntimeEnvironment.getApplication();

        SmsSignIn.signIn("13800138601");
        MsgCenterActivity messages = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        View screen = messages.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "138****8602"));
        assertTrue(Shown.texts(screen).toString(), ScreenTexts.shows(screen, "138****8602")
                && ScreenTexts.shows(screen, messages.getString(com.dradenix.user.R.string.praise_you)));

        // its row opens the live view's praise list, which names the praiser
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "138****8602", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        View details = ScreenTexts.open(MsgDetailActivity.class, shadowOf(messages).getNextStartedActivity()).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(details, messages.getString(com.dradenix.user.R.string.praise_mine_picture)));
        assertTrue(Shown.texts(details).toString(), ScreenTexts.shows(details, "138****8602"));
    }

    /** The owner publishes a photo in the current city (Beijing) and the praiser praises it in the world moments, where it comes first. */
    static void praisedPhoto(String owner, String praiser) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmsSignIn.signIn(owner);
        UploadPhotoActivity upload = UploadPhotoActivityTest.open(Uri.fromFile(ScreenTexts.picture("sky.jpg", 0x6a9ad8, 0xe8eef4)));
        ((MJTitleBar) upload.findViewById(R.id.title_layout)).getCurrentActionView(0).performClick();
        ScreenTexts.waitFor(upload::isFinishing);

        // another user praises it in the world moments, where it comes first
        SmsSignIn.signIn(praiser);
        MJRouter.getInstance().build("newlive/wordMoment").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        WordMomentActivity world = ScreenTexts.open(WordMomentActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView list = world.findViewById(R.id.rv);
        ScreenTexts.waitFor(() -> list.getChildCount() > 2);
        WaterFallPraiseView praise = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_praise);
        // a user's tap comes more than half a second (Utils.canClick, by the wall clock) after the last
        Thread.sleep(600);
        praise.performClick();
        ScreenTexts.waitFor(praise::isPraised);
    }

}
