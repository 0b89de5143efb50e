package com.dradenix.mjweather.typhoon.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogSingleWheelControl;
import com.dradenix.http.show.TyphoonMapInfo;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.typhoon.LiveTabFragment;
import com.dradenix.mjweather.typhoon.TyphoonDetailActivity;
import com.dradenix.mjweather.typhoon.TyphoonMapDetailActivity;
import com.dradenix.mjweather.typhoon.newversion.TyphoonActivity;
import com.dradenix.mjweather.typhoon.newversion.TyphoonTabView;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The typhoon map's presenter loads a held typhoon by its number (1904, as the weather tab
 * opens it): its name, its track every six hours, a forecast going on from the last fix, and the
 * wind circles of the last fix, which the presenter draws and places on the map. The page asks
 * its presenter once its map has loaded, and names the typhoon in its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TyphoonMapPresenterTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void loadsTheHeldTyphoonOfTheNumber() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Object[] loaded = new Object[1];
        TyphoonMapPresenter presenter = new TyphoonMapPresenter(new TyphoonMapPresenter.TyphoonMapCallBack() {
            @Override
            public void loadTyphoonMapSuccess(TyphoonMapInfo info) {
                loaded[0] = info;
            }

            @Override
            public void loadTyphoonMapFailed() {
                loaded[0] = "failed";
            }

            @Override
            public void loadIntentInfo(String startTime, String typhoonId) {
            }

            @Override
            public void netWorkError() {
                loaded[0] = "no network";
            }
        });
        presenter.getTyphoonMapInfo("1904");
        Shown.until(() -> loaded[0] != null);
        assertTrue(String.valueOf(loaded[0]), loaded[0] instanceof TyphoonMapInfo);
        TyphoonMapInfo info = (TyphoonMapInfo) loaded[0];

        assertEquals("蓝鲸", info.typhoon_name);
        assertEquals(21, info.typhoon_point_info_list.size());
        assertEquals(6 * 3600_000L, info.typhoon_point_info_list.get(1).time - info.typhoon_point_info_list.get(0).time);
        assertEquals(info.typhoon_latitude, info.typhoon_point_info_list.get(20).latitude, 1e-9);
        assertTrue(info.typhoon_forecase_list.get(0).time_stamp > info.typhoon_point_info_list.get(20).time);

        Bitmap circles = presenter.getCanvasBit(info.wind_circle_list);
        assertNotNull(circles);
        assertEquals(info.wind_circle_list.get(0).getWidth(), circles.getWidth());
        assertNotNull(presenter.getBitmapBounds(info.wind_circle_list.get(0), new LatLng(info.typhoon_latitude, info.typhoon_longitude)));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void thePageLoadsItsTyphoonOnceItsMapHasLoaded() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // as the weather tab opens it
        MJRouter.getInstance().build("typhoon/typhoonMap").withString("typhoonNum", "1904").withString("typhoonName", "1904").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TyphoonMapDetailActivity a = Robolectric.buildActivity(TyphoonMapDetailActivity.class, page).setup().get();
        Shown.until(() -> Shown.texts(a.getWindow().getDecorView()).contains("蓝鲸"));
        assertTrue(Shown.texts(a.getWindow().getDecorView()).contains("蓝鲸"));
        // then its track: a marker (a dot in the grade's colour) for each of the 21 points, one every 200 ms
        AMap map = ((MapView) a.findViewById(R.id.map_view)).getMap();
        Shown.until(() -> map.getMapScreenMarkers().size() >= 21);
        assertTrue(map.getMapScreenMarkers().size() >= 21);
    }

    /**
     * The typhoon page, as its route opens it with a typhoon's number, fills its top card
     * with the held typhoon at its latest fix: its name, where it is and how strong, how far it is
     * from the current city, and the map's my-location button.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void theTyphoonPageFillsItsTopCard() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        MJRouter.getInstance().build("typhoon/typhoonDetail").withString("typhoon_num", "1904").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TyphoonDetailActivity a = Robolectric.buildActivity(TyphoonDetailActivity.class, page).setup().get();
        View desc = Drawn.whenShown(a.getWindow().getDecorView(), R.id.typhoon_alert_content);
        assertNotNull("the top card did not come", desc);
        // the last fix, 22.7°N 114.9°E, is about 1,150 km from 上海 (31.23°N 121.47°E)
        assertTrue(Shown.until(() -> ((TextView) desc).getText().toString().matches(".*北纬22\\.7度、东经114\\.9度.*距上海约11\\d\\d公里。")));
        Drawn.assertDrawn(Shown.withText(a.getWindow().getDecorView(), R.id.tv_typhoon_title, "蓝鲸"));
        Drawn.assertDrawn(desc);
        Drawn.assertDrawn(Shown.withText(a.getWindow().getDecorView(), R.id.typhoon_city_name, "上海"));
        Drawn.assertDrawn(a.findViewById(R.id.iv_my_location));
    }

    /**
     * With no typhoon active the typhoon page, as the alert page's typhoon button opens it,
     * offers History: its year wheel lists the held typhoons' years, newest first, the number
     * wheel the typhoons of the year chosen, and Search draws the chosen one's track, a point every
     * six hours, and keeps its tab.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void historyListsTheHeldTyphoonsAndSearchDrawsOne() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        MJRouter.getInstance().build("typhoon/detail").withInt("get_from", 2).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TyphoonActivity a = Robolectric.buildActivity(TyphoonActivity.class, page).setup().get();
        assertTrue(Shown.until(() -> a.findViewById(R.id.ll_typhoon_hint).isShown()));
        a.findViewById(R.id.layout_history_typhoon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(a.findViewById(R.id.tv_year));
        Drawn.assertDrawn(a.findViewById(R.id.tv_typhoon_number));
        Drawn.assertDrawn(a.findViewById(R.id.tv_query));

        a.findViewById(R.id.layout_select_year).performClick();
        MJDialog years = wheel(null);
        Drawn.assertDrawn(years.findViewById(R.id.tv_positive));
        MJDialogSingleWheelControl yearWheel = (MJDialogSingleWheelControl) years.getDialogControl();
        assertEquals("2026", yearWheel.getSelected());
        ((WheelView) years.findViewById(R.id.view_wheelview)).setCurrentItem(1);
        assertEquals("2019", yearWheel.getSelected());
        years.findViewById(R.id.tv_positive).performClick();
        a.findViewById(R.id.layout_select_typhoon_number).performClick();
        MJDialog typhoons = wheel(years);
        assertEquals("1904 蓝鲸", ((MJDialogSingleWheelControl) typhoons.getDialogControl()).getSelected());
        typhoons.findViewById(R.id.tv_positive).performClick();

        a.findViewById(R.id.tv_query).performClick();
        AMap map = ((MapView) a.findViewById(R.id.map_view)).getMap();
        Shown.until(() -> map.getMapScreenMarkers().size() >= 21);
        assertTrue(map.getMapScreenMarkers().size() >= 21);
        Drawn.assertDrawn(Shown.withText(a.getWindow().getDecorView(), R.id.tv_typhoon_yearname, "1904 蓝鲸"));
    }

    /** The wheel dialog that comes up after the one before, once its list has loaded. */
    private static MJDialog wheel(MJDialog before) throws InterruptedException {
        Shown.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MJDialog
                && ((MJDialog) ShadowDialog.getLatestDialog()).getDialogControl() instanceof MJDialogSingleWheelControl
                && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return (MJDialog) ShadowDialog.getLatestDialog();
    }
    /**
     * The typhoon page's Live tab lists the typhoon's live cards, newest first, its loading
     * state gone; its Feeds tab lists the articles of the typhoon's subject.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void theLiveAndFeedsTabsListTheTyphoonsCardsAndArticles() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        MJRouter.getInstance().build("typhoon/typhoonDetail").withString("typhoon_num", "1904").withInt("feed_id", 301).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TyphoonDetailActivity a = Robolectric.buildActivity(TyphoonDetailActivity.class, page).setup().get();
        ViewPager pager = a.findViewById(R.id.activity_typhoon_viewpager);
        View live = pager.getChildAt(0);
        String newest = "蓝鲸 位于北纬22.7度、东经114.9度，中心气压 985 百帕，最大风速 25 米/秒（STS）。";
        Shown.until(() -> Shown.texts(live).contains(newest));
        List<String> texts = Shown.texts(live);
        assertEquals(texts.toString(), newest, texts.stream().filter(t -> t.startsWith("蓝鲸 位于")).findFirst().orElse(null));
        assertFalse(texts.toString(), texts.contains(a.getString(R.string.loading)) || texts.contains(a.getString(R.string.no_live_data)));

        pager.setCurrentItem(1);
        Shown.until(() -> ScreenTexts.shows(pager, "如何看懂台风路径图"));
        assertTrue(Shown.texts(pager).toString(), ScreenTexts.shows(pager, "如何看懂台风路径图") && ScreenTexts.shows(pager, "冷空气南下 北方迎来降雨"));
    }

    /**
     * The page's retry asks the Live tab again: its first page replaces the cards shown, each
     * card listed once.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void theLiveTabAskedAgainListsEachCardOnce() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        MJRouter.getInstance().build("typhoon/typhoonDetail").withString("typhoon_num", "1904").withInt("feed_id", 301).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TyphoonDetailActivity a = Robolectric.buildActivity(TyphoonDetailActivity.class, page).setup().get();
        View live = ((ViewPager) a.findViewById(R.id.activity_typhoon_viewpager)).getChildAt(0);
        RecyclerView list = live.findViewById(R.id.rl_typhoon_live);
        Shown.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        ((LiveTabFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveTabFragment).findFirst().get()).updateView();
        Shown.until(() -> !Shown.texts(live).contains(a.getString(R.string.loading)));
        assertFalse(Shown.texts(live).contains(a.getString(R.string.loading)));
        // each row as the list binds it, the footer left out
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            cards.add(Shown.texts(row.itemView).toString());
        }
        assertTrue(cards.size() > 0);
        assertEquals(cards.toString(), cards.size(), new HashSet<>(cards).size());
    }

    /** The typhoon page's tabs, given a new list of typhoons after one was tapped, are that list's alone, its first selected. */
    @Test
    public void theTabsGivenNewTyphoonsAreTheirsAlone() {
        TyphoonTabView tabs = new TyphoonTabView(RuntimeEnvironment.getApplication());
        tabs.setTyphoons(Arrays.asList("1904", "1905"));
        tabs.getChildAt(2).performClick();

        tabs.setTyphoons(Arrays.asList("1906", "1907"));
        assertEquals(3, tabs.getChildCount());
        assertEquals("1906", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("1907", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }
}
