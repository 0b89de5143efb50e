package com.dradenix.mjweather.tabfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.manage.ChannelManageActivity;
import com.dradenix.preferences.DefaultPrefer;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import moji.com.mjweather.R;
import com.dradenix.mjweather.MainClock;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feed tab shows the stored channel list as its tabs, and its manage icon opens channel management. */
@RunWith(RobolectricTestRunner.class)
public class TabFeedFragmentTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsStoredChannelsAndOpensChannelManagement() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        AreaInfo city = new AreaInfo();
        city.cityId = 1;
        city.cityName = "Beijing";
        MJAreaManager.addAreaSetCurrent(city);
        // the last good answer of the channel list, as the feed stores it
        FeedPrefer.getInstance().setSubscribeRequestCache("{\"rc\":{\"c\":0,\"p\":\"\"},\"add_card_list\":"
                + "[{\"categoryId\":1,\"name\":\"Recommend\"},{\"categoryId\":7,\"name\":\"Travel\"}]}");

        // MainFragment's tab host creates the tab's fragment from TAB_TYPE
        TabFeedFragment fragment = (TabFeedFragment) TAB_TYPE.FEED_TAB.getFragmentClz().newInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MainClock.letRun(1000);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(fragment.getView(), texts);
        assertTrue(texts.toString(), texts.contains("Recommend") && texts.contains("Travel"));

        // the manage icon that the feed puts into its title bar (the layout's own copy stays unused)
        findClickable(fragment.getView(), R.id.iv_indicator_manager).performClick();
        assertEquals(ChannelManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }


    private static View findClickable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findClickable(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
