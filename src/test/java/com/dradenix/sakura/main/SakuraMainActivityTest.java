package com.dradenix.sakura.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sakura.SakuraDetailRequest;
import com.dradenix.http.sakura.SakuraHomeRequest;
import com.dradenix.http.msc.subscribe.SubSakuraAddRequest;
import com.dradenix.http.msc.subscribe.SubSakuraDeleteRequest;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.newmember.order.MemberOrderActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.R;
import com.dradenix.sakura.SakuraSubscribeActivity;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sakura home, opened by its route, lists the spots near the current city (北京, then 上海) with the bloom the
 * server computes from each spot's climate and the day, and none for a city it does not know; a spot's page shows its
 * bloom and sends a guest who subscribes to the membership page, and the guest's subscription list is empty. A Japan spot's
 * page opens too, without the map that the page leaves out for Japan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SakuraMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void listsTheServedSpotsNearTwoCitiesAndStopsAGuestAtSubscribing() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SakuraListContentInfo beijing = nearestSpot(app, 1);
        SakuraListContentInfo shanghai = nearestSpot(app, 2);
        assertTrue(!beijing.spot_id.equals(shanghai.spot_id));
        Activity unknown = openHome(app, 999);
        assertTrue(Shown.until(() -> Shown.texts(unknown.getWindow().getDecorView()).contains(app.getString(R.string.sakura_main_statue_no_city))));

        SakuraDetailActivity.startSakuraDetailActivity(shanghai.spot_id, shanghai.spot_type, app);
        shadowOf(Looper.getMainLooper()).idle();
        SakuraDetailActivity detail = Robolectric.buildActivity(SakuraDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String state = SakuraListContentInfo.getSpotState(new SakuraDetailRequest(Long.parseLong(shanghai.spot_id), 2, 0).executeSyncOrThrowException().spot_state);
        TextView current = detail.findViewById(R.id.sakura_current_stat);
        assertTrue(Shown.until(() -> current.getText().toString().endsWith(state)));
        TextView subscribe = detail.findViewById(R.id.satura_detail_subcribe);
        assertEquals(app.getString(R.string.sakura_go_vip), subscribe.getText().toString());
        subscribe.performClick();
        assertEquals(MemberOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        SakuraSubscribeActivity.startSakuraSubscribeActivity(0, app);
        shadowOf(Looper.getMainLooper()).idle();
        SakuraSubscribeActivity subscriptions = Robolectric.buildActivity(SakuraSubscribeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(Shown.until(() -> subscriptions.findViewById(R.id.ll_subscribe_empty) != null && subscriptions.findViewById(R.id.ll_subscribe_empty).isShown()));
    }

    /**
     * A spot that the member subscriptions subscribe (api.weather-service.example, as their settings send it) is the
     * sakura page's own subscription, listed on its subscriptions page; cancelled there, it is gone from both.
     */
    @Test
    public void aSpotSubscribedInTheMemberSubscriptionsIsListedAndCancelledOnTheSakuraPage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138611");
        Application app = RuntimeEnvironment.getApplication();
        SakuraListContentInfo spot = new SakuraHomeRequest(1, 0, 2).executeSyncOrThrowException().hot_spot_list.get(0);
        assertEquals(0, new SubSakuraAddRequest(Long.parseLong(spot.spot_id), 0).executeSyncOrThrowException().getCode());

        SakuraSubscribeActivity.startSakuraSubscribeActivity(0, app);
        shadowOf(Looper.getMainLooper()).idle();
        SakuraSubscribeActivity subscriptions = Robolectric.buildActivity(SakuraSubscribeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = subscriptions.getWindow().getDecorView();
        assertTrue(Shown.until(() -> Shown.texts(root, R.id.sakura_list_name).contains(spot.spot_name)));
        View row = (View) Shown.withText(root, R.id.sakura_list_name, spot.spot_name).getParent();
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.sakura_subscribe).performClick();
        assertTrue(Shown.until(() -> subscriptions.findViewById(R.id.ll_subscribe_empty) != null && subscriptions.findViewById(R.id.ll_subscribe_empty).isShown()));
        // the member subscriptions' cancel finds nothing left to cancel
        assertTrue(new SubSakuraDeleteRequest(Long.parseLong(spot.spot_id)).executeSyncOrThrowException().getCode() != 0);
    }

    /** Each signed-in user's sakura subscriptions are their own: a spot that A subscribed is not on B's subscriptions page, and stays on A's. */
    @Test
    public void eachUsersSubscriptionsAreTheirOwn() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SakuraListContentInfo spot = new SakuraHomeRequest(1, 0, 2).executeSyncOrThrowException().hot_spot_list.get(0);
        SignedInUser.signIn("13800138631");
        assertEquals(0, new SubSakuraAddRequest(Long.parseLong(spot.spot_id), 0).executeSyncOrThrowException().getCode());

        SignedInUser.signIn("13800138632");
        SakuraSubscribeActivity others = openSubscriptions(app);
        assertTrue(Shown.until(() -> others.findViewById(R.id.ll_subscribe_empty) != null && others.findViewById(R.id.ll_subscribe_empty).isShown()));
        assertFalse(Shown.texts(others.getWindow().getDecorView()).contains(spot.spot_name));

        SignedInUser.signIn("13800138631");
        SakuraSubscribeActivity own = openSubscriptions(app);
        assertTrue(Shown.until(() -> Shown.texts(own.getWindow().getDecorView(), R.id.sakura_list_name).contains(spot.spot_name)));
        // the session stays with the requests of later tests in this JVM (MJProperty): it ends here
        com.dradenix.account.data.AccountProvider.getInstance().logout(app);
    }

    private static SakuraSubscribeActivity openSubscriptions(Application app) {
        SakuraSubscribeActivity.startSakuraSubscribeActivity(0, app);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SakuraSubscribeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aJapanSpotOpensWithItsBloomAndNoMap() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // the Japan home's first popular spot, as its card opens it
        SakuraListContentInfo spot = new SakuraHomeRequest(1, 1, 2).executeSyncOrThrowException().hot_spot_list.get(0);
        assertEquals("1", spot.spot_type);
        SakuraDetailActivity.startSakuraDetailActivity(spot.spot_id, spot.spot_type, app);
        shadowOf(Looper.getMainLooper()).idle();
        SakuraDetailActivity detail = Robolectric.buildActivity(SakuraDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String state = SakuraListContentInfo.getSpotState(new SakuraDetailRequest(Long.parseLong(spot.spot_id), 2, 1).executeSyncOrThrowException().spot_state);
        TextView current = detail.findViewById(R.id.sakura_current_stat);
        assertTrue(Shown.until(() -> current.getText().toString().endsWith(state)));
        assertFalse(detail.findViewById(R.id.sakura_detail_map_fragment).isShown());
    }

    /** A spot's strip of photos taken near it shows them side by side, each as wide as its photo (each took the strip's width: one showed). */
    @Test
    public void theSpotsPhotoStripShowsTwoPhotosSideBySide() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", false);
        Application app = RuntimeEnvironment.getApplication();
        SakuraListContentInfo spot = new SakuraHomeRequest(2, 0, 2).executeSyncOrThrowException().nearby_spot_list.get(0);
        SakuraDetailActivity.startSakuraDetailActivity(spot.spot_id, spot.spot_type, app);
        shadowOf(Looper.getMainLooper()).idle();
        SakuraDetailActivity detail = Robolectric.buildActivity(SakuraDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView strip = detail.findViewById(R.id.sakura_detail_recycler_view);
        assertTrue(Shown.until(() -> strip.isShown() && strip.getChildCount() >= 2));
        View first = strip.getChildAt(0);
        View second = strip.getChildAt(1);
        assertTrue(first.getWidth() > 0 && second.getLeft() >= first.getRight() && second.getRight() <= strip.getWidth());
    }

    /** Opens the home with the city current and waits for its nearest spot, name and state, as the server lists it, under the page's picture. */
    /** A spot's feedback dialog shows all five options, each with its check mark's picture, and a report sent is kept. */
    @Test
    public void theFeedbackDialogShowsEveryOptionAndSendsTheReport() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", false);
        Application app = RuntimeEnvironment.getApplication();
        SakuraListContentInfo spot = new SakuraHomeRequest(2, 0, 2).executeSyncOrThrowException().nearby_spot_list.get(0);
        SakuraDetailActivity.startSakuraDetailActivity(spot.spot_id, spot.spot_type, app);
        shadowOf(Looper.getMainLooper()).idle();
        SakuraDetailActivity detail = Robolectric.buildActivity(SakuraDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View feedback = detail.findViewById(R.id.sakura_feedback).findViewById(R.id.fl_sakura_feedback);
        assertTrue(Shown.until(feedback::hasOnClickListeners));
        feedback.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView options = dialog.findViewById(R.id.red_leaves_feedback_recycler);
        assertTrue(Shown.until(() -> options.getChildCount() == 5 && options.getChildAt(4).getBottom() <= options.getHeight()));
        android.widget.ImageView check = options.getChildAt(0).findViewById(R.id.red_leaves_feedback_check);
        assertTrue(check.isShown() && check.getDrawable() != null && check.getWidth() > 0);
        options.getChildAt(2).performClick();
        dialog.findViewById(R.id.red_leaves_feedback_submit).performClick();
        assertTrue(Shown.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getLatestToast().getView() != null
                && Shown.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.sakura_feedback_success))));
    }

    private static SakuraListContentInfo nearestSpot(Application app, int cityId) throws Exception {
        SakuraListContentInfo nearest = new SakuraHomeRequest(cityId, 0, 2).executeSyncOrThrowException().nearby_spot_list.get(0);
        Activity home = openHome(app, cityId);
        assertTrue(nearest.spot_name, Shown.until(() -> Shown.texts(home.getWindow().getDecorView()).containsAll(
                Arrays.asList(nearest.spot_name, app.getString(R.string.sakura_now_status, nearest.getNowSpotState())))));
        // a section's title and its "More" stand apart, "More" at the row's end
        View more = home.findViewById(R.id.sakura_more_text);
        assertEquals(((View) more.getParent()).getWidth(), more.getRight());
        // the page's picture stays shown when there are no entrances to show on it
        assertTrue(home.findViewById(R.id.sakura_main_img).isShown());
        return nearest;
    }

    private static Activity openHome(Application app, int cityId) {
        if (MJAreaManager.getCurrentArea().cityId != cityId) {
            AreaInfo city = new AreaInfo();
            city.cityId = cityId;
            city.cityName = "city " + cityId;
            MJAreaManager.addAreaSetCurrent(city);
        }
        MJRouter.getInstance().build("moji/sakura").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SakuraMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
