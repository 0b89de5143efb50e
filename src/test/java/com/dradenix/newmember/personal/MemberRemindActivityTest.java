/*
 * Drives the member reminder page and the function manager under Robolectric against the local
 * server, signing a user in and adding a served city before any request. The first test reads the
 * reminder lists of two city ids straight from the server and checks their hours differ. It then
 * opens the reminder page by its route and checks that the page shows the served city's hours and
 * a label on every box, and that a tap leaves a box unchecked and raises a dialog. The second test
 * unticks the first listed function, saves, and reads the server's list back through selected.
 */
package com.dradenix.newmember.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.member.MemberMyFunctionListRequest;
import com.dradenix.http.member.RemindSwitchListRequest;
import com.dradenix.http.member.entity.RemindListResult;
import com.dradenix.member.R;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The member reminders of the current city (its own hours: each city's sunrise to sunset), all off, a switch stopping a
 * non-member; my functions listed, and the selection saved read back.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRemindActivityTest {

    /**
     * Runs after every case, even a failed one, so no case leaves the local server running into
     * the next.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theCitysRemindersAreOffAndANonMemberCannotSwitchThem() throws Exception {
        LibraryProviders.install();
        // City id 2 becomes the served city, so the page must show city 2's hours and not city
        // 1's.
        ServedCity.add(2, "上海", false);
        SignedInUser.signIn("13800138414");
        // Both lists are fetched directly from the server so the test knows the exact hours the
        // page ought to show.
        RemindListResult shanghai = new RemindSwitchListRequest(2).executeSyncOrThrowException();
        RemindListResult beijing = new RemindSwitchListRequest(1).executeSyncOrThrowException();
        // Built as start_time, a hyphen, then end_time, which is the form tv_edit_time is expected
        // to show.
        String hours = shanghai.personal_remind_info.start_time + "-" + shanghai.personal_remind_info.end_time;
        // Because the two cities' hours differ, a page that showed city 1's hours would never
        // satisfy the wait below.
        assertNotEquals(hours, beijing.personal_remind_info.start_time + "-" + beijing.personal_remind_info.end_time);

        Application app = RuntimeEnvironment.getApplication();
        // The page is started through its route, as in the app; idling the main looper lets the
        // router's start run, and the intent it started is handed to Robolectric so the activity
        // gets the route's extras.
        MJRouter.getInstance().build("member/remind").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        MemberRemindActivity page = Robolectric.buildActivity(MemberRemindActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // The list loads asynchronously, so the test polls until the row shows exactly these hours
        // before checking that it is drawn.
        ScreenTexts.waitFor(() -> Shown.withText(root, R.id.tv_edit_time, hours) != null);
        // the times' row shows the hours, and each reminder's box its name
        Drawn.assertDrawn(Shown.withText(root, R.id.tv_edit_time, hours));
        // An empty label would mean the box's reminder name was never filled in from the list.
        for (int id : new int[]{R.id.cb_disaster, R.id.cb_trip, R.id.cb_astronomy, R.id.cb_bicycle, R.id.cb_shoes, R.id.cb_car}) {
            assertNotEquals("", ((CheckBox) root.findViewById(id)).getText().toString());
        }
        CheckBox trip = root.findViewById(R.id.cb_trip);
        assertFalse(trip.isChecked());
        // The signed-in user is not a member, so the tap must not switch the box on; idling first
        // lets any posted dialog or state change run before the checks.
        trip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trip.isChecked());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void myFunctionsAreListedAndTheSavedSelectionIsReadBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138415");
        FunctionManagerActivity page = Robolectric.buildActivity(FunctionManagerActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The adapter fills in after the server answers, so the test waits for all six functions
        // before reading any names.
        ScreenTexts.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());
        // Only the first three names are compared, and in the order the server gives them.
        assertEquals(Arrays.asList("亲友天气", "明信片", "皮肤商店"), Shown.texts(list, R.id.tv_name).subList(0, 3));
        // The server reports the first function selected before the tap, so a later false can only
        // come from the save.
        assertTrue(selected(0));
        // the first (shown) is tapped off, and saved
        list.getChildAt(0).performClick();
        // The tap on the row only changes the page; the save button sends the selection to the
        // server and then finishes the page.
        StartFlowTest.clickText(page.getWindow().getDecorView(), "保存");
        assertTrue(page.isFinishing());
        // The save may complete after the page finishes, so the server is polled until the first
        // function reads unselected.
        ScreenTexts.waitFor(() -> !selected(0));
        assertFalse(selected(0));
    }

    /** whether the server lists the function at this place selected */
    private static boolean selected(int place) {
        // Each call asks the server afresh, so the answer reflects the last save and not the
        // page's own state. Any exception, including a place past the end of the list, is rethrown
        // as an AssertionError, which lets the method be used inside the waiting lambda without a
        // checked exception.
        try {
            return new MemberMyFunctionListRequest().executeSyncOrThrowException().facility_list.get(place).is_selected;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
