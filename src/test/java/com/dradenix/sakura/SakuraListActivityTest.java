package com.dradenix.sakura;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sakura home's "nearby" and "hot" entries open the spot list on the matching tab set. */
@RunWith(RobolectricTestRunner.class)
public class SakuraListActivityTest {

    @Test
    public void entriesOpenTheirTabs() {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.nearby_spot), open(app, 0));
        assertEquals(app.getString(R.string.hot_spot), open(app, 1));
    }

    private static String open(Application app, int sakuraType) {
        MJRouter.getInstance().build("moji/sakura_list").withInt("sakura_type", sakuraType).withInt("spot_type", 0).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SakuraListActivity activity = Robolectric.buildActivity(SakuraListActivity.class, intent).setup().get();
        return String.valueOf(((MJTitleBar) activity.findViewById(R.id.sakura_list_title)).getTitleText());
    }
}
