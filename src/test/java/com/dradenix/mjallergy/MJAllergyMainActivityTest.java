package com.dradenix.mjallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.http.allergy.AllergyFeedbackRequest;
import com.dradenix.http.allergy.AllergyMainRequest;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.Touch;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pad.aqi.cnemc.com.mjallergymodule.R;

/** The allergy page, opened as the member forecast tab opens it, shows today's allergy level the server computes for the city. */
@RunWith(RobolectricTestRunner.class)
public class MJAllergyMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheServedLevelOfToday() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("allergy/main").withInt("city_id", 1).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MJAllergyMainActivity activity = Robolectric.buildActivity(MJAllergyMainActivity.class, intent).setup().get();

        AllergyMainBean served = new AllergyMainRequest(1).executeSyncOrThrowException();
        String expected = AllergyHelper.getAllergyDes(served.mWeekForecast.get(0).incident);
        String shown = "";
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = String.valueOf(((TextView) activity.findViewById(R.id.tv_today_allergy_status)).getText());
        }
        assertEquals(expected, shown);
        // each feedback share is named beside its percentage
        TextView none = activity.findViewById(R.id.wu_percent);
        ViewGroup row = (ViewGroup) none.getParent();
        assertEquals(Arrays.asList(app.getString(R.string.allergy_feel_none), none.getText().toString()), Shown.texts(row));
    }

    /** The feedback below the pie reads whole and takes a level and a type ("Other", the last), each chosen by a finger's tap, and the server keeps it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog's words at their own size, as the screen shows them
    public void aFeedbackWithTwoOptionsTappedIsKept() throws Exception {
        MJAllergyMainActivity page = open(1);
        Drawn.whenShown(page.getWindow().getDecorView(), R.id.feedback_allergy).performClick();
        assertTrue(Shown.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mChoiceView) != null));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        String[] levels = app.getResources().getStringArray(R.array.allergy_level_q);
        String[] types = app.getResources().getStringArray(R.array.allergy_type_q);
        // every question and option reads whole in the dialog (in a window 134 px wide "Other" had no height)
        for (int id : new int[]{R.id.mTipView, R.id.mUnderView, R.id.mSendView}) {
            Drawn.assertDrawn(dialog.findViewById(id));
        }
        for (String option : concat(levels, types)) {
            View shown = Shown.withText(dialog, R.id.mItemView, option);
            assertTrue(option + " is not shown", shown != null);
            Drawn.assertDrawn(shown);
        }
        tap(dialog, Shown.withText(dialog, R.id.mItemView, levels[1]));
        View other = Shown.withText(dialog, R.id.mItemView, types[types.length - 1]);
        tap(dialog, other);
        // "Other" is chosen: its check mark shows
        Drawn.assertDrawn(((View) other.getParent()).findViewById(R.id.mCheckedView));
        Drawn.assertDrawn(dialog.findViewById(R.id.mSendView));
        tap(dialog, dialog.findViewById(R.id.mSendView));
        String kept = app.getString(R.string.allergy_feedback_success);
        assertTrue(Shown.until(() -> ShadowToast.getLatestToast() != null && Shown.texts(ShadowToast.getLatestToast().getView()).contains(kept)));
    }

    /** The allergy map fills its 300 dp, the city chooser and the date over it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMapFillsItsSpace() throws Exception {
        MJAllergyMainActivity page = open(1);
        View map = Drawn.whenShown(page.getWindow().getDecorView(), R.id.allergy_map);
        assertEquals(Math.round(300 * page.getResources().getDisplayMetrics().density), map.getHeight());
        View date = page.findViewById(R.id.tv_current_date);
        assertTrue(date.getBottom() < map.getHeight());
    }

    /** The pie shares the levels of the city's feedback today: one "Unwell" makes it all Unwell. */
    @Test
    public void thePieSharesTheCitysFeedbackOfToday() throws Exception {
        ServedCity.add(false);
        assertTrue(new AllergyFeedbackRequest(2, 3, 1).executeSyncOrThrowException().OK());
        MJAllergyMainActivity page = open(2);
        TextView unwell = page.findViewById(R.id.nanshou_percent);
        assertTrue(Shown.until(() -> "100%".contentEquals(unwell.getText())));
        assertEquals("0%", ((TextView) page.findViewById(R.id.wu_percent)).getText().toString());
    }

    private static MJAllergyMainActivity open(int cityId) throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("allergy/main").withInt("city_id", cityId).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MJAllergyMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String[] concat(String[] first, String[] second) {
        String[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    /** a finger's tap on the middle of the view, more than half a second after the one before */
    private static void tap(View root, View view) throws InterruptedException {
        Thread.sleep(600);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Touch.tap(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The allergy page of two cities lists the served articles. */
    @Test
    public void listsTheServedArticlesForTwoCities() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        String title = new com.dradenix.http.allergy.AllergyArticleRequest().executeSyncOrThrowException().article_list.get(0).title;
        for (int cityId : new int[]{1, 2}) {
            MJRouter.getInstance().build("allergy/main").withInt("city_id", cityId).start(app);
            shadowOf(Looper.getMainLooper()).idle();
            MJAllergyMainActivity page = Robolectric.buildActivity(MJAllergyMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(Shown.until(() -> Shown.texts(page.getWindow().getDecorView(), R.id.feed_stream_title).contains(title)));
        }
    }
}
