/*
 * Tests the disaster-notice screen against the local server. Each check asks the server directly
 * for the disaster list and a notice's detail, opens the screen through its route, and compares
 * the texts on the window with those replies.
 */
package com.dradenix.rainclould;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.dradenix.http.rainclould.GetDisasterDetailRequest;
import com.dradenix.http.rainclould.GetDisasterListRequest;
import com.dradenix.http.rainclould.entity.DisasterDetailResult;
import com.dradenix.http.rainclould.entity.DisasterListResult;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A disaster notice opens by its route with the notice's id and shows its title and text; an unknown id shows no data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DisasterNoticeActivityTest {

    @After
    public void stopServer() {
        // Runs after every test so a server left running does not carry one case's state into the
        // next.
        LocalServer.stop();
    }

    @Test
    public void aNoticeOpensByItsRoute() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        DisasterListResult served = new GetDisasterListRequest().executeSyncOrThrowException();
        // The notice check runs only when the server lists at least one disaster; with an empty
        // list only the unknown-id case below is checked.
        if (!served.msgs.isEmpty()) {
            // the notice of a disaster in force: its title and the text of its detail
            DisasterListResult.Disaster disaster = served.msgs.get(0);
            DisasterDetailResult detail = new GetDisasterDetailRequest(disaster.id).executeSyncOrThrowException();
            View root = open(app, disaster.id);
            // Waits for the title to appear because the screen fills in after it opens; the full
            // assertion follows once something is shown.
            ScreenTexts.waitFor(() -> Shown.texts(root).contains(disaster.title));
            // The message is the full list of shown texts, so a failure reports what was on
            // screen.
            assertTrue(Shown.texts(root).toString(), Shown.texts(root).containsAll(java.util.Arrays.asList(disaster.title, detail.cnt)));
        }
        // Id 1 serves as an id the server does not know, so the screen is expected to end in the
        // no-data text.
        View unknown = open(app, 1L);
        ScreenTexts.waitFor(() -> Shown.texts(unknown).contains(app.getString(R.string.no_data)));
        // The no-data text must be the last text Shown.texts reports, not just present somewhere
        // on the window.
        assertEquals(app.getString(R.string.no_data), Shown.texts(unknown).get(Shown.texts(unknown).size() - 1));
    }

    private static View open(Application app, long id) {
        // The screen is started by its route rather than directly, so the route and its extra key
        // are exercised too; idling the main looper lets the start run before the intent is read.
        MJRouter.getInstance().build("raincloud/disaster_notice").withLong(DisasterNoticeActivity.EXTRA_DATA_ID, id).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        // This reads the intent the router just issued; ScreenTexts.open builds the activity from
        // it, and the decor view holds every text on the window.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return ScreenTexts.open(DisasterNoticeActivity.class, intent).getWindow().getDecorView();
    }
}
