package com.dradenix.newmember.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.member.MemberIndexInfoRequest;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.home.view.TravelStyleLayout;
import com.dradenix.newmember.home.view.TravelStyleView;
import com.dradenix.newmember.personal.adapter.PreciseForecastAdapter;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.rapeflowers.RFlowersActivity;
import com.dradenix.redleaves.RedLeavesActivity;
import com.dradenix.sakura.main.SakuraMainActivity;
import com.dradenix.ski.SkiActivity;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Member precise forecast: one page for the user's stored city, from the server's city list; the city button opens the followed cities;
 * the page shows the city's forecast, the trip kept for members, and its travel section the seasons of the coming days. */
@RunWith(RobolectricTestRunner.class)
public class MemberPreciseForecastActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void listsTheStoredCityAndCityButtonOpensSubscriptions() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        MJMultipleStatusLayout status = activity.findViewById(R.id.view_status_layout);
        for (int i = 0; i < 100 && status.isShowLoading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        PreciseForecastAdapter pages = (PreciseForecastAdapter) ((RecyclerView) activity.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(1, pages.getItemCount());
        assertEquals("北京", pages.getPageTitle(0).toString());

        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        activity.findViewById(R.id.iv_city_manager).performClick();
        assertEquals(SubscribeCityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signedInUserSeesTheCityForecastAndTheTripStaysForMembers() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138004");
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        View root = activity.getWindow().getDecorView();
        // the city's page answers member_index_info: its health and sport charts open to a signed-in user
        assertTrue(Drawn.whenShown(root, R.id.health_forcast_layout).getHeight() > 0);
        View sport = root.findViewById(R.id.sport_forcast_layout);
        assertTrue(sport.isShown() && sport.getHeight() > 0);
        assertFalse(root.findViewById(R.id.sport_shadow_layout).isShown());
        // each section's show switch as the server keeps it (all shown)
        assertTrue(((CheckBox) root.findViewById(R.id.cb_health_forcast)).isChecked());
        // the trip chart stays covered for a user who is not a member
        View trip = root.findViewById(R.id.trip_shadow_layout);
        assertTrue(trip.isShown());
        TextView open = trip.findViewById(R.id.tv_shadow_btn);
        Drawn.assertDrawn(open);
        assertEquals(activity.getString(R.string.immediately_open_member), open.getText().toString());
    }

    /** A show switch whose change does not reach the server turns back to what the server keeps. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aShowSwitchThatIsNotSavedTurnsBack() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138403");
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        View root = activity.getWindow().getDecorView();
        Drawn.whenShown(root, R.id.health_forcast_layout);
        CheckBox health = root.findViewById(R.id.cb_health_forcast);
        assertTrue(health.isChecked());
        LocalServer.stop(); // the connection drops
        health.performClick();
        assertFalse(health.isChecked());
        for (int i = 0; i < 100 && !health.isChecked(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(health.isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTravelSectionShowsTheSeasonsOfTheCityAndItsFirstRowOpensItsPage() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138004");
        // a day whose coming days hold seasons (none do in some weeks of early summer)
        LocalServer.setTime("2027-01-17T12:00");
        MemberIndex.TravelIndex travel = new MemberIndexInfoRequest(1, 0, -11111, -11111).executeSyncOrThrowException().member_index.travelIndex;
        assertFalse(travel.list.isEmpty());
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        View root = activity.getWindow().getDecorView();
        TravelStyleLayout travelLayout = (TravelStyleLayout) Drawn.whenShown(root, R.id.travel_forcast_layout);
        View timeline = travelLayout.findViewById(R.id.hori_scroll_view);
        assertTrue(timeline instanceof HorizontalScrollView && timeline.getWidth() > 0);
        // the rows follow the curves' area, in the order sakura, rape flowers, red leaves, skiing: the first row is the first type
        float x = timeline.getLeft() + DeviceTool.dp2px(20);
        float y = timeline.getTop() + DeviceTool.dp2px(155 + 19);
        long now = SystemClock.uptimeMillis();
        travelLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        travelLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Map<Integer, Class<?>> pages = Map.of(5, SakuraMainActivity.class, 10, RFlowersActivity.class, 3, RedLeavesActivity.class, 9, SkiActivity.class);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(pages.get(travel.list.get(0).type).getName(), opened.getComponent().getClassName());
    }

    /** A new answer with the same days (the chart keeps its size) redraws the season chart, so its curves and icons are not the last answer's. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTravelChartRedrawsForANewAnswerOfTheSameDays() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138004");
        LocalServer.setTime("2027-01-17T12:00");
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        View root = activity.getWindow().getDecorView();
        TravelStyleLayout travelLayout = (TravelStyleLayout) Drawn.whenShown(root, R.id.travel_forcast_layout);
        TravelStyleView chart = travelLayout.findViewById(R.id.travel_style_view);
        int width = chart.getWidth();
        int height = chart.getHeight();
        // the next answer: the same days, each a state lower
        MemberIndex.TravelIndex travel = new MemberIndexInfoRequest(1, 0, -11111, -11111).executeSyncOrThrowException().member_index.travelIndex;
        for (MemberIndex.MemTypeIndex type : travel.list) {
            for (MemberIndex.MemIndex day : type.list) {
                day.state = Math.max(0, day.state - 1);
            }
        }
        shadowOf(chart).clearWasInvalidated();
        travelLayout.setCurveData(null, travel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, chart.getWidth());
        assertEquals(height, chart.getHeight());
        assertTrue(shadowOf(chart).wasInvalidated());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTripHealthAndSportChartsDrawTheirSideLabelsWhole() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138004");
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        View root = activity.getWindow().getDecorView();
        Drawn.whenShown(root, R.id.health_forcast_layout);
        List<String> drawn = new ArrayList<>();
        for (int id : new int[]{R.id.trip_forcast_layout, R.id.health_forcast_layout, R.id.sport_forcast_layout}) {
            View chart = root.findViewById(id);
            // the chart's own drawing: each text it draws (the side labels right-aligned to their column) starts inside it
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawn.add(x >= 0 ? text : text + " cut at " + x);
                }
            });
        }
        assertTrue(drawn.toString(), drawn.contains(activity.getString(R.string.extremely_high)) && drawn.contains(activity.getString(R.string.note))
                && drawn.contains(activity.getString(R.string.suitable)));
        assertTrue(drawn.toString(), drawn.stream().noneMatch(text -> text.contains(" cut at ")));
    }

    /** A season curve rises as high as its days' states: red leaves at state 1 of 3 for ten days stay in the lower part of the curve area. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSeasonCurveRisesAsHighAsItsDaysStates() {
        // accepted as in the other cases: the request listener that this class's later cases use reads this first case's settings
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        MemberIndex.MemTypeIndex leaves = new MemberIndex.MemTypeIndex();
        leaves.type = 3;
        leaves.list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            MemberIndex.MemIndex day = new MemberIndex.MemIndex();
            day.seq = i;
            day.state = 1;
            day.tm = 1800000000000L + i * 86400000L;
            leaves.list.add(day);
        }
        MemberIndex.TravelIndex travel = new MemberIndex.TravelIndex();
        travel.list = List.of(leaves);
        TravelStyleView view = new TravelStyleView(RuntimeEnvironment.getApplication());
        view.setCurveData(travel);
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        RectF curve = new RectF();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getColor() == 0xffff7957) {
                    path.computeBounds(curve, true);
                }
            }
        });
        assertTrue(curve.toString(), curve.top > DeviceTool.dp2px(155) / 2f);
    }
}
