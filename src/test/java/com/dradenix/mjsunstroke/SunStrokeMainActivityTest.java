package com.dradenix.mjsunstroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.http.sunstroke.SunstrokeMainRequest;
import com.dradenix.http.sunstroke.SunstrokeSublistRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.presenter.SunstrokeMainPresenter;
import com.dradenix.mjsunstroke.widget.ViewPagerSlide;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.router.MJRouter;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The heat-stroke page, opened as the member forecast tab opens it, shows the adult risk the server computes for the city,
 * and the feedback sent from its foot is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class SunStrokeMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** The pager that no finger swipes takes the height of the page it shows, also once the pages before it are let go. */
    @Test
    public void theUnswipedPagerTakesTheHeightOfThePageShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerSlide pager = new ViewPagerSlide(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setMinimumHeight(50 * (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int item = 1; item <= 3; item++) {
            pager.setCurrentItem(item, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(50 * (item + 1), pager.getHeight());
        }
    }

    @Test
    public void showsTheServedAdultRiskOfTheCity() throws Exception {
        SunStrokeMainActivity activity = openForBeijing();

        SunstrokeMainBean served = new SunstrokeMainRequest(1, 0).executeSyncOrThrowException();
        String expected = null;
        for (SunstrokeMainBean.gradeRelation grade : served.gradeRelation) {
            if (grade.grade == served.adult) {
                expected = grade.desc;
            }
        }
        String shown = "";
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView des = activity.findViewById(R.id.today_warn_des);
            shown = des == null ? "" : String.valueOf(des.getText());
        }
        assertEquals(expected, shown);
        // the 24 hours' chart keeps its columns' width and scrolls (squeezed to the page, its hours overlapped)
        assertTrue(activity.findViewById(R.id.today_hour_24_view).getWidth() > activity.getWindow().getDecorView().getWidth());
        // at the foot, the feedback's three choices say how hot the user feels
        RecyclerView list = activity.findViewById(R.id.sunstroke_recycler);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> choices = new ArrayList<>();
        for (int id : new int[]{R.id.sunstroke_hot_one, R.id.sunstroke_hot_two, R.id.sunstroke_hot_three}) {
            CheckBox choice = list.findViewById(id);
            assertTrue(choice.isShown());
            choices.add(choice.getText().toString());
        }
        assertEquals(Arrays.asList("Not hot", "Hot", "Very hot"), choices);
        // "Not hot" is sent at once and the server keeps it
        list.findViewById(R.id.sunstroke_hot_one).performClick();
        list.findViewById(R.id.tv_feedback_done).performClick();
        String thanks = activity.getString(R.string.sunstroke_feed_success);
        assertTrue(Shown.until(() -> ShadowToast.getLatestToast() != null && Shown.texts(ShadowToast.getLatestToast().getView()).contains(thanks)));
    }

    /** The feedback's Submit at the page's foot reads whole: its text inside the button, with room around it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's own width
    public void theFeedbackSubmitReadsWhole() throws Exception {
        SunStrokeMainActivity activity = openForBeijing();
        RecyclerView list = activity.findViewById(R.id.sunstroke_recycler);
        assertTrue(Shown.until(() -> {
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return list.findViewById(R.id.tv_feedback_done) != null;
        }));
        TextView submit = list.findViewById(R.id.tv_feedback_done);
        assertEquals("Submit", submit.getText().toString());
        Rect ink = new Rect();
        submit.getPaint().getTextBounds("Submit", 0, 6, ink);
        int room = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        assertTrue(ink + " in " + submit.getWidth() + "x" + submit.getHeight(),
                ink.width() + 2 * room <= submit.getWidth() && ink.height() + room <= submit.getHeight());
    }

    /**
     * A heat-stroke alert made in the three steps (rank, group, a city picked from the server's list) is stored and listed back by
     * the server, while the list page, as after the commit, stops a guest at its membership layout.
     */
    @Test
    public void aSubscriptionMadeIsListedBackAndTheListStopsAGuest() throws Exception {
        openForBeijing();
        Application app = RuntimeEnvironment.getApplication();
        SunstrokeSubscribeActivity steps = Robolectric.buildActivity(SunstrokeSubscribeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // each step names its choices: the ranks, the groups
        assertEquals(app.getString(R.string.sunstroke_rank_4), ((TextView) steps.findViewById(R.id.sunstroke_level_4)).getText().toString());
        Drawn.assertDrawn(steps.findViewById(R.id.tv_one_to_two));
        steps.findViewById(R.id.tv_one_to_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(app.getString(R.string.outer_text)), Shown.texts(steps.findViewById(R.id.outdoor_layout)));
        steps.findViewById(R.id.outdoor_layout).performClick();
        steps.findViewById(R.id.tv_two_to_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(steps.findViewById(R.id.commit_subscribe));
        TextView location = steps.findViewById(R.id.tv_subscribe_location);
        assertEquals("Beijing", location.getText().toString());
        // another city from the server's list of cities (json/siriasis/get_citys): a tap low on the province wheel moves it on
        assertTrue(Shown.until(() -> SunStrokeMainActivity.mLinkedCityMap.size() > 1));
        steps.findViewById(R.id.tv_change_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView province = picker.findViewById(R.id.pick_province);
        WheelView city = picker.findViewById(R.id.pick_city);
        // the province and city wheels stand side by side
        assertTrue(province.getHeight() > 0 && province.getTop() == city.getTop() && province.getRight() <= city.getLeft());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            province.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, province.getWidth() / 2f, province.getHeight() - 1, 0));
        }
        // the city wheel follows once the province wheel has settled
        assertTrue(Shown.until(() -> province.getCurrentItem() > 0
                && SunStrokeMainActivity.mLinkedCityMap.get(picked(province).cityName).get(0).cityId == picked(city).cityId));
        String chosen = picked(province).cityName;
        long chosenId = picked(city).cityId;
        picker.findViewById(R.id.choose_city_ok).performClick();
        assertTrue(location.getText().toString(), location.getText().toString().startsWith(chosen));
        steps.findViewById(R.id.commit_subscribe).performClick();
        assertTrue(Shown.until(steps::isFinishing));

        SunstrokeSubscribeBean.SubScraibeInfo listed = new SunstrokeSublistRequest(0).executeSyncOrThrowException().mSubInfoList.get(0);
        assertEquals(Arrays.asList((int) chosenId, location.getText().toString(), 2, 4), Arrays.asList(listed.cityId, listed.cityName, listed.type, listed.rank));
        Intent next = shadowOf(steps).getNextStartedActivity();
        assertEquals(SubscribeListActivity.class.getName(), next.getComponent().getClassName());
        SubscribeListActivity list = Robolectric.buildActivity(SubscribeListActivity.class, next).setup().get();
        assertTrue(list.findViewById(R.id.no_vip_layout).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(list.findViewById(R.id.tv_open_vip));
        // the list's add button stays with the list, hidden with it
        assertFalse(list.findViewById(R.id.list_add_subscribe).isShown());
    }

    /** The alert's first step keeps one rank shown: checking level 4 after level 5 clears 5, and rank 4 is taken. */
    @Test
    public void theAlertsRankStepShowsTheRankTaken() throws Exception {
        SunstrokeSubscribeActivity steps = Robolectric.buildActivity(SunstrokeSubscribeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox level4 = steps.findViewById(R.id.sunstroke_level_4);
        CheckBox level5 = steps.findViewById(R.id.sunstroke_level_5);
        level5.performClick();
        level4.performClick();
        assertTrue(level4.isChecked());
        assertFalse(level5.isChecked());
        steps.findViewById(R.id.tv_one_to_two).performClick();
        assertEquals(4, steps.subScraibeInfo.rank);
    }

    /** Swiping the pages to another group's, rather than tapping its tab, selects that tab and group as a tap does. */
    @Test
    public void aSwipeToAnotherGroupSelectsItsTab() throws Exception {
        SunStrokeMainActivity activity = openForBeijing();
        ViewPager pager = activity.findViewById(R.id.vp_pager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tl_tab)).getSelectedTabPosition());
        assertEquals(2, SunStrokeMainActivity.type);
    }

    /** Each signed-in user's heat-stroke alerts are their own: one that A made in the three steps is not in B's list, and stays in A's. */
    @Test
    public void eachUsersAlertsAreTheirOwn() throws Exception {
        openForBeijing();
        SignedInUser.signIn("13800138641");
        SunstrokeSubscribeActivity steps = Robolectric.buildActivity(SunstrokeSubscribeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        steps.findViewById(R.id.tv_one_to_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        steps.findViewById(R.id.outdoor_layout).performClick();
        steps.findViewById(R.id.tv_two_to_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String city = ((TextView) steps.findViewById(R.id.tv_subscribe_location)).getText().toString();
        steps.findViewById(R.id.commit_subscribe).performClick();
        assertTrue(Shown.until(steps::isFinishing));

        SignedInUser.signIn("13800138642");
        assertTrue(new SunstrokeSublistRequest(0).executeSyncOrThrowException().mSubInfoList.isEmpty());
        SignedInUser.signIn("13800138641");
        List<SunstrokeSubscribeBean.SubScraibeInfo> own = new SunstrokeSublistRequest(0).executeSyncOrThrowException().mSubInfoList;
        assertEquals(1, own.size());
        assertEquals(city, own.get(0).cityName);
        // the session stays with the requests of later tests in this JVM (MJProperty): it ends here
        com.dradenix.account.data.AccountProvider.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /** The level block opens the grades' introduction, which shows the served picture of the five grades' colours. */
    @Test
    public void theLevelBlockOpensTheIntroductionWithThePicture() throws Exception {
        SunStrokeMainActivity activity = openForBeijing();
        RecyclerView list = activity.findViewById(R.id.sunstroke_recycler);
        assertTrue(Shown.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        View block = null;
        for (int i = 0; block == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            block = list.findViewById(R.id.detail_layout);
        }
        block.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SunStrokeIntroduceActivity.class.getName(), next.getComponent().getClassName());
        SunStrokeIntroduceActivity introduction = Robolectric.buildActivity(SunStrokeIntroduceActivity.class, next).setup().get();
        ImageView picture = introduction.findViewById(R.id.iv_sunstroke_level);
        assertTrue(Shown.until(() -> picture.getDrawable() instanceof BitmapDrawable));
        // the first band light green, the last red
        Bitmap bands = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(0xFFB7E4A8, bands.getPixel(0, 0));
        assertEquals(0xFFE74C3C, bands.getPixel(bands.getWidth() - 1, 0));
    }

    /** A guest, not a member, finds a placeholder of the chart's size where the trend module's chart stands for members. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNonMemberSeesTheTrendPlaceholder() throws Exception {
        SunStrokeMainActivity activity = openForBeijing();
        RecyclerView list = activity.findViewById(R.id.sunstroke_recycler);
        assertTrue(Shown.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        View placeholder = null;
        for (int i = 0; placeholder == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            placeholder = list.findViewById(R.id.view_empty);
        }
        // the page scrolled down to it
        placeholder.requestRectangleOnScreen(new Rect(0, 0, placeholder.getWidth(), placeholder.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(placeholder);
        assertTrue(placeholder.getHeight() >= Math.round(100 * activity.getResources().getDisplayMetrics().density));
        assertFalse(list.findViewById(R.id.view_chart_layout).isShown());
    }

    private static LocalCityDBHelper.CityInfo picked(WheelView wheel) {
        return (LocalCityDBHelper.CityInfo) wheel.getAdapter().getItem(wheel.getCurrentItem());
    }

    /** Of the main data asked for one group's tab and then another's, only the last one's answer reaches the page (the first one's would fill the tab now chosen). */
    @Test
    public void onlyTheLastTabsMainDataReachesThePage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        List<SunstrokeMainBean> answers = new ArrayList<>();
        SunstrokeMainPresenter presenter = new SunstrokeMainPresenter(new SunstrokeMainPresenter.MainCallback() {
            @Override
            public void onSuccess(SunstrokeMainBean data) {
                answers.add(data);
            }

            @Override
            public void onFail() {
                answers.add(null);
            }

            @Override
            public void onGetSubscribesSuccess(SunstrokeSubscribeBean data) {
            }

            @Override
            public void onGetSubscribesFail() {
            }

            @Override
            public void getArticleSuccess(com.dradenix.http.sunstroke.bean.SunstrokeArticleBean data) {
            }

            @Override
            public void getArticleFail() {
            }
        });
        presenter.getMainDate(1, 0);
        presenter.getMainDate(1, 2);
        okhttp3.Dispatcher calls = com.dradenix.requestcore.RequestManagerCenter.getInstance().getClient().dispatcher();
        ScreenTexts.waitFor(() -> !answers.isEmpty() && calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) != null);
    }

    /** Opens the page for 北京 as the member forecast tab opens it, with the local server answering. */
    /** The page lists the served heat-stroke articles. */
    @Test
    public void listsTheServedArticles() throws Exception {
        SunStrokeMainActivity page = openForBeijing();
        String title = new com.dradenix.http.sunstroke.SunstrokeArticleRequest(1).executeSyncOrThrowException().article_list.get(0).title;
        assertTrue(Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(title)));
    }

    private static SunStrokeMainActivity openForBeijing() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("sunstroke/main").withInt("cityId", 1).withString("cityName", "Beijing")
                .withString("source", "vip_hot").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SunStrokeMainActivity.class, intent).setup().get();
    }
}
