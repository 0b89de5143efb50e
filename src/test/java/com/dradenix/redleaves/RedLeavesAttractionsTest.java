package com.dradenix.redleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dradenix.http.redleaves.LeafRequest;
import com.dradenix.http.redleaves.RLMapRequest;
import com.dradenix.http.redleaves.entity.RLMapResponse;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.newmember.order.MemberOrderActivity;
import com.dradenix.redleaves.fragment.RedLeavesSceneFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.redleaves.adapter.LeafSpotAdapter;
import com.dradenix.redleaves.data.CountryData;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The red-leaves home, opened as the member page opens it, lists the attractions the server finds near 北京 and
 * near 上海 (and the more attractions page those within 300 km), and the nearby section's empty state for a city it does not know; an attraction's page shows it and
 * sends a guest who subscribes to the membership page. The home's maps mark the attractions and show the leaf-colour
 * forecast, and its Japan page lists Japan's attractions under Japan's map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RedLeavesAttractionsTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void listsTheServedAttractionsNearTwoCitiesAndStopsAGuestAtSubscribing() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        Spot shanghai = null;
        for (int cityId : new int[]{1, 2}) {
            Spot nearest = new LeafRequest(cityId, LeafRequest.INVALID_COORDINATE, LeafRequest.INVALID_COORDINATE, 0, 0, 3, "")
                    .executeSyncOrThrowException().attractions.get(0);
            RedLeavesActivity home = open(app, cityId);
            assertTrue(nearest.attraction_name, Shown.until(() -> Shown.texts(home.getWindow().getDecorView()).contains(nearest.attraction_name)));
            // the pages' tabs and the map's kinds are labelled
            assertEquals(Arrays.asList(app.getString(R.string.china), app.getString(R.string.red_leaves_tab_japan)), Shown.texts(home.findViewById(R.id.radio_group)));
            assertTrue(Shown.texts(home.getWindow().getDecorView()).containsAll(Arrays.asList(app.getString(R.string.red_leaves_map_spots), app.getString(R.string.red_leaves_map_forecast))));
            shanghai = nearest;
        }
        RedLeavesActivity unknown = open(app, 999);
        assertTrue(Shown.until(() -> Shown.texts(unknown.getWindow().getDecorView()).contains(app.getString(R.string.red_leaves_near_scene_empty))));

        // the more attractions of 上海: those within 300 km under the label that says so
        LeafNearbyActivity.start(unknown, 2, false);
        LeafNearbyActivity more = Robolectric.buildActivity(LeafNearbyActivity.class, shadowOf(unknown).getNextStartedActivity()).setup().get();
        String nearest = shanghai.attraction_name;
        assertTrue(Shown.until(() -> Shown.texts(more.getWindow().getDecorView()).containsAll(Arrays.asList("为你优选附近300km景区", nearest))));

        RedLeavesDetailActivity.start(unknown, shanghai.attraction_id, 2, false);
        RedLeavesDetailActivity detail = Robolectric.buildActivity(RedLeavesDetailActivity.class, shadowOf(unknown).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.view_spot_name);
        assertTrue(Shown.until(() -> nearest.contentEquals(name.getText())));
        detail.findViewById(R.id.red_leaves_scene_subscribe).performClick();
        assertEquals(MemberOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMapsAndTheJapanPageShowTheServedAttractions() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        RedLeavesActivity home = open(app, 2);
        List<String> attractions = new ArrayList<>();
        for (RLMapResponse.MapPoint point : new RLMapRequest(RLMapRequest.TYPE_RED_LEAVES_SCENE, 2).executeSyncOrThrowException().attraction_list) {
            attractions.add(point.attractionName);
        }
        MapView map = home.findViewById(R.id.map_view);
        assertTrue(attractions.toString(), Shown.until(() -> {
            List<String> marked = new ArrayList<>();
            for (Marker marker : map.getMap().getMapScreenMarkers()) {
                marked.add(marker.getTitle());
            }
            return marked.containsAll(attractions);
        }));
        home.findViewById(R.id.map_type_forecast).performClick();
        assertTrue(Shown.until(() -> {
            ImageView forecast = home.findViewById(R.id.forecast_img);
            return forecast != null && forecast.isShown() && forecast.getDrawable() != null && forecast.getDrawable().getIntrinsicWidth() > 0;
        }));

        String japan = new LeafRequest(0, LeafRequest.INVALID_COORDINATE, LeafRequest.INVALID_COORDINATE, 3, 0, 10, "")
                .executeSyncOrThrowException().ranks.get(0).attraction_name;
        home.findViewById(R.id.tomorrow).performClick();
        assertTrue(japan, Shown.until(() -> Shown.texts(home.getWindow().getDecorView()).contains(japan)));
    }

    /**
     * The subscription list of the located city recommends the attractions nearest the place the device found, each
     * with its distance: at 八达岭 the wall itself, 0.0 km away (the requests take the longitude first).
     */
    @Test
    public void theSubscriptionListRecommendsTheAttractionsNearTheLocatedPlace() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        ServedCity.storeLocation(40.36, 116.02);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedLeavesSubscribeGuideActivity.class)
                .putExtra("not_guide", true).putExtra("city_id", 1).putExtra("is_location", true);
        RedLeavesSubscribeGuideActivity list = Robolectric.buildActivity(RedLeavesSubscribeGuideActivity.class, intent).setup().get();
        View rows = list.findViewById(R.id.recycler_view);
        assertTrue(Shown.until(() -> Shown.texts(rows, R.id.red_leaves_scene_distance).contains("0.0km")));
        assertEquals("0.0km", Shown.texts(rows, R.id.red_leaves_scene_distance).get(0));
    }

    /** A list of attractions given none shows its empty hint, not the loading row. */
    @Test
    public void anAttractionListGivenNoneShowsItsEmptyHint() throws Exception {
        LibraryProviders.install();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedLeavesSceneFragment scenes = new RedLeavesSceneFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("spot_list", new ArrayList<Spot>());
        scenes.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scenes).commitNow();
        assertTrue(Shown.until(() -> ScreenTexts.shows(scenes.getView(), host.getString(R.string.empty_data))));
    }

    /** The country list after two searches in a row and back: a full page of 20 still pages on. */
    @Test
    public void theCountryListPagesOnAfterTwoSearches() {
        // accepted as in the other cases: the request listener that this class's later cases use reads this first case's settings
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LeafSpotAdapter list = new LeafSpotAdapter(RuntimeEnvironment.getApplication(), LeafSpotAdapter.SPOT_FROM_COUNTRY);
        List<Spot> spots = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            spots.add(new Spot());
        }
        CountryData page = new CountryData();
        page.setSpots(spots);
        list.updateData(page);
        list.setSearchData(spots.subList(0, 2));
        list.setSearchData(spots.subList(0, 1));
        list.switchList();
        assertTrue(list.hasMore());
    }

    /** Opens the home as MemberPreciseForecastFragment starts it. */
    private static RedLeavesActivity open(Application app, int cityId) {
        MJRouter.getInstance().build("redleaves/redLeaves").withInt("city_id", cityId).withString("city_name", "city " + cityId).start();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(RedLeavesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
