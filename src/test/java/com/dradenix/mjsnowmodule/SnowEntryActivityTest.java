package com.dradenix.mjsnowmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dradenix.http.snow.SnowDetailRequest;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.order.MemberOrderActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The snow-alert entry, opened by its route, shows the alert's introduction and sends a guest to the
 * membership page; the place of the last alert turned on (of two) is listed back on the edit page, which
 * shows its empty state while there is none. A snow alert opens the short-time page at its place, which shows the
 * snow the server finds there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SnowEntryActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void entrySendsAGuestToMembershipAndTheSubscribedPlaceIsListedBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SnowEditSubscribeActivity none = Robolectric.buildActivity(SnowEditSubscribeActivity.class).setup().get();
        MJMultipleStatusLayout noneStatus = none.findViewById(R.id.edit_push_mjmultiplestatuslayout);
        assertTrue(Shown.until(() -> Shown.texts(noneStatus).contains(app.getString(R.string.get_subscribe_fail))));

        MJRouter.getInstance().build("short/snow").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<SnowEntryActivity> entry = Robolectric.buildActivity(SnowEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MJMultipleStatusLayout status = entry.get().findViewById(R.id.snow_entry_multiplestatuslayout);
        TextView push = entry.get().findViewById(R.id.tv_snow_push);
        assertTrue(Shown.until(() -> status.isShowContent() && app.getString(R.string.entry_add_push).contentEquals(push.getText())));
        // the intro picture spans the page (it scrolls under the button), the button's text readable on its gold
        View intro = entry.get().findViewById(R.id.push_introduce_image);
        assertTrue(Shown.until(() -> intro.getWidth() == status.getWidth() && intro.getHeight() > status.getHeight()));
        Drawn.assertDrawn(push);
        push.performClick();
        assertEquals(MemberOrderActivity.class.getName(), shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());

        for (Object[] place : new Object[][]{{"外滩", 31.24, 121.49}, {"西湖", 30.25, 120.15}}) {
            SnowPushDetail.SubPush site = new SnowPushDetail.SubPush();
            site.address = (String) place[0];
            site.lat = (Double) place[1];
            site.lon = (Double) place[2];
            Bundle bundle = new Bundle();
            bundle.putSerializable("push_site", site);
            SnowCreateSubscribeActivity create = Robolectric.buildActivity(SnowCreateSubscribeActivity.class,
                    new Intent(app, SnowCreateSubscribeActivity.class).putExtras(bundle)).setup().get();
            create.findViewById(R.id.tv_open_push).performClick();
            assertTrue(Shown.until(create::isFinishing));
        }
        SnowEditSubscribeActivity edit = Robolectric.buildActivity(SnowEditSubscribeActivity.class).setup().get();
        TextView address = edit.findViewById(R.id.tv_subscribe_site);
        assertTrue(Shown.until(() -> "西湖".contentEquals(address.getText())));
        entry.pause().resume();
        assertTrue(Shown.until(() -> app.getString(R.string.entry_edit_push).contentEquals(push.getText())));
    }

    /** The edit page brought back with another place keeps that place once it resumes. */
    @Test
    public void theEditPageBroughtBackWithAnotherPlaceShowsThatPlace() throws Exception {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] intents = new Intent[2];
        String[] places = {"外滩", "西湖"};
        for (int i = 0; i < 2; i++) {
            SnowPushDetail.SubPush site = new SnowPushDetail.SubPush();
            site.address = places[i];
            Bundle bundle = new Bundle();
            bundle.putSerializable("push_site", site);
            intents[i] = new Intent(app, SnowEditSubscribeActivity.class).putExtras(bundle);
        }
        ActivityController<SnowEditSubscribeActivity> edit = Robolectric.buildActivity(SnowEditSubscribeActivity.class, intents[0]).setup();
        edit.pause().newIntent(intents[1]).resume();
        assertEquals("西湖", ((TextView) edit.get().findViewById(R.id.tv_subscribe_site)).getText().toString());
    }

    /** A member's entry opens the alert's page with no place handed on: on a device that never located, it asks for one. */
    @Test
    public void theAlertPageAsksForAPlaceOnADeviceThatNeverLocated() throws Exception {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        SnowCreateSubscribeActivity create = Robolectric.buildActivity(SnowCreateSubscribeActivity.class,
                new Intent(app, SnowCreateSubscribeActivity.class)).setup().get();
        TextView address = create.findViewById(R.id.tv_set_push_location);
        assertEquals(app.getString(R.string.please_choose_location), address.getText().toString());
    }

    /**
     * As the alert hands its place on (type 0, lat, lon), on a device that never located: the page's title is the
     * place's coordinates (no street is found for it here) and its snow part shows the level and words for the place.
     */
    @Test
    public void aSnowAlertOpensTheShortTimePageWithTheSnowOfItsPlace() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "Shanghai", false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("short/time").withInt("type", 0).withDouble("lat", 31.23).withDouble("lon", 121.47).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        ShortTimeCastActivity page = Robolectric.buildActivity(ShortTimeCastActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SnowDetailResp served = new SnowDetailRequest(1, 31.23, 121.47, 0).executeSyncOrThrowException();
        assertTrue(Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).containsAll(
                Arrays.asList("N31.23°，E121.47°", served.snow_level, served.snow_desc))));
    }

    /**
     * The snow page (snow/info) of two cities scrolls with its ranking rows under their label and shows the
     * snow-depth map's time, on a day when three held cities have snow.
     */
    @Test
    public void theSnowPageScrollsWithItsRankingAndShowsItsMap() throws Exception {
        LibraryProviders.install();
        LocalServer.setTime("2027-01-17T12:00");
        Application app = RuntimeEnvironment.getApplication();
        for (int cityId : new int[]{2, 1}) {
            ServedCity.add(cityId, "city " + cityId, false);
            MJRouter.getInstance().build("snow/info").start(app);
            shadowOf(Looper.getMainLooper()).idle();
            com.dradenix.snow.SnowRecordActivity page = Robolectric.buildActivity(com.dradenix.snow.SnowRecordActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            androidx.recyclerview.widget.RecyclerView list = page.findViewById(com.dradenix.snow.R.id.recycler_view);
            assertTrue(Shown.until(() -> {
                TextView date = page.findViewById(com.dradenix.snow.R.id.mDateView);
                return date != null && date.getText().length() > 0;
            }));
            list.smoothScrollBy(0, 600);
            assertTrue(Shown.until(() -> list.getScrollState() == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE
                    && Shown.withText(list, com.dradenix.snow.R.id.label, app.getString(com.dradenix.snow.R.string.snow_rank_label)) != null
                    && !Shown.texts(list, com.dradenix.snow.R.id.mDeepView).isEmpty()));
            // a ranking row's city, province and depth each stand apart, inside the row
            View row = null;
            for (int i = 0; row == null && i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                row = child.findViewById(com.dradenix.snow.R.id.mRankView) != null && child.getTop() >= 0 && child.getBottom() <= list.getHeight() ? child : null;
            }
            View deep = row.findViewById(com.dradenix.snow.R.id.mDeepView);
            View city = row.findViewById(com.dradenix.snow.R.id.mCityView);
            View province = row.findViewById(com.dradenix.snow.R.id.mProvinceView);
            int gap = Math.round(4 * app.getResources().getDisplayMetrics().density);
            assertTrue(city.getRight() + gap <= province.getLeft() && province.getLeft() + ((TextView) province).getPaint()
                    .measureText(((TextView) province).getText().toString()) + gap <= deep.getLeft() && deep.getRight() <= row.getWidth());
        }
    }

    /** A station with under a centimetre of snow is marked on the snow map in the lightest band's colour (the 0.1 cm band). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aStationWithUnderACentimetreIsMarkedOnTheSnowMap() throws Exception {
        LibraryProviders.install();
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.dradenix.snow.viewmodel.SnowMapInfo info = new com.dradenix.snow.viewmodel.SnowMapInfo();
        info.success = true;
        info.pubTime = System.currentTimeMillis();
        info.map = java.util.Collections.singletonList(com.dradenix.common.bean.snow.SnowDepthMaps.snow_depth_maps.snow_depth_map.newBuilder()
                .setSnowDepth(500).setLat(39.9).setLon(116.4).build());
        com.dradenix.snow.adapter.SnowMapFragment map = new com.dradenix.snow.adapter.SnowMapFragment();
        map.setData(info);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        com.amap.api.maps.AMap amap = ((com.amap.api.maps.MapView) map.getView().findViewById(com.dradenix.snow.R.id.map_view)).getMap();
        assertTrue(Shown.until(() -> !amap.getMapScreenMarkers().isEmpty()));
        // the stand-in map keeps a marker's icon and its bitmap unexposed
        java.lang.reflect.Field icon = com.amap.api.maps.model.Marker.class.getDeclaredField("icon");
        icon.setAccessible(true);
        java.lang.reflect.Field bitmap = com.amap.api.maps.model.BitmapDescriptor.class.getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        android.graphics.Bitmap drawn = (android.graphics.Bitmap) bitmap.get(icon.get(amap.getMapScreenMarkers().get(0)));
        assertEquals(0xffc2defc, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }
}
