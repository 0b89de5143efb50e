package com.dradenix.mjweathercorrect.newcorrect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.rdimg.ShortFeedRequest;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.wcr.GetActivityRecordRequest;
import com.dradenix.http.wcr.TakePartInActivityResponse;
import com.dradenix.http.wcr.WCRWeatherCorrectResp;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.http.wcr.WeatherCorrectRankResp;
import com.dradenix.http.wcr.WeatherCorrectRequest;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.RowsTold;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.WeatherFeedbackHelper;
import com.dradenix.mjweathercorrect.adapter.CorrectNearMomentAdapter;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;
import com.dradenix.mjweathercorrect.ui.WeatherContributionActivity;
import com.dradenix.mjweathercorrect.ui.WeatherContributionHelpActivity;
import com.dradenix.mjweathercorrect.ui.WeatherContributionPresenter;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import kotlin.Unit;
import okhttp3.Dispatcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The correction page's shares of the weather in a city count the forecast once and each
 * report of the last hours; a report sent as the pick-weather page sends it then shows as the
 * reporter's last correction and counts in the city's contribution ranking. A city the server
 * doesn't know has no shares. A signed-in user of a located city reports the weather on the
 * correction page, reads the numbers of the contribution, and finds the report in the ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCorrectPresenterTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aReportCountsInTheSharesAndTheRanking() throws Exception {
        LibraryProviders.install();
        AreaInfo beijing = ServedCity.add(true);
        Weather weather = WeatherProvider.getInstance().getWeather(beijing);
        int forecast = weather.mDetail.mCondition.mIcon;
        int reported = forecast == 2 ? 1 : 2;

        Object[] before = shares(1, forecast);
        ArrayList<?> models = (ArrayList<?>) before[0];
        assertEquals(forecast, ((WeatherCorrectPercentModel.PercentModel) models.get(0)).weatherId);
        assertEquals("100%", ((WeatherCorrectPercentModel.PercentModel) models.get(0)).percentText);
        assertEquals(0, ((WeatherCorrectPercentResult) before[1]).feedback_num);

        WCRWeatherCorrectResp posted = new WeatherCorrectRequest(1, forecast, weather.mDetail.mCondition.mCondition, reported, "阴",
                "北京", 39.9, 116.4, weather.mDetail.mCondition.mUpdatetime, "").executeSyncOrThrowException();
        assertTrue(posted.id > 0);

        Object[] after = shares(1, forecast);
        WeatherCorrectPercentResult result = (WeatherCorrectPercentResult) after[1];
        assertEquals("50%", result.correct_info_list.get(0).correct_percent);
        assertEquals("50%", result.correct_info_list.get(1).correct_percent);
        assertEquals(1, result.feedback_num);
        assertEquals(forecast, result.from_weather_id);
        assertEquals(reported, result.to_weather_id);
        assertEquals("北京", result.location);

        Object[] rank = new Object[1];
        new WeatherContributionPresenter(new WeatherContributionPresenter.CorrectCallback() {
            @Override
            public void onSuccess(WeatherCorrectRankResp info) {
                rank[0] = info;
            }

            @Override
            public void onFailure() {
                rank[0] = "failed";
            }
        }).doRequest(1, 1, 1, 20);
        Shown.until(() -> rank[0] != null);
        WeatherCorrectRankResp ranking = (WeatherCorrectRankResp) rank[0];
        assertEquals(1, ranking.list.size());
        assertEquals(1, ranking.list.get(0).rank);
        assertEquals(ranking.user_info.score, ranking.list.get(0).score);
        assertEquals(1, ranking.user_info.correct_num);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aReportShowsInTheContributionRanking() throws Exception {
        LibraryProviders.install();
        // Shanghai: the other test's reports are in Beijing
        AreaInfo shanghai = ServedCity.add(2, "上海", true);
        Weather weather = WeatherProvider.getInstance().getWeather(shanghai);
        AreaInfo located = new AreaInfo();
        located.isLocation = true;
        located.cityId = 2;
        located.cityName = "上海";
        MJAreaManager.addArea(located);
        WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), weather);
        SignedInUser.signIn("13800000000");
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("correct/weatherCorrect").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        WeatherNewCorrectActivity correct = Robolectric.buildActivity(WeatherNewCorrectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View page = correct.getWindow().getDecorView();
        Shown.until(() -> Shown.texts(page).contains("Overcast"));
        StartFlowTest.clickText(page, weather.mDetail.mCondition.mIcon == 2 ? "Fog" : "Overcast");
        correct.findViewById(R.id.submitView).performClick();

        // reported: the photo offer with its one button, and the contribution's numbers each over its label
        Drawn.assertDrawn(Drawn.whenShown(page, R.id.new_correct_camera));
        assertFalse(correct.findViewById(R.id.ll_republish).isShown());
        for (int id : new int[] {R.id.tv_take_photo_title, R.id.tv_contribution4, R.id.weather_contribution}) {
            TextView text = correct.findViewById(id);
            Drawn.assertDrawn(text);
            assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.5f);
        }
        assertTrue(Shown.texts(page).containsAll(Arrays.asList(app.getString(R.string.correct_reports_label),
                app.getString(R.string.adopt), app.getString(R.string.correct_score_label))));

        // the contributions: the reporter ranks first in the city, with the score the page gives it
        StartFlowTest.clickText(page, app.getString(R.string.weather_contribution));
        Intent contributions = shadowOf(correct).getNextStartedActivity();
        WeatherContributionActivity ranking = Robolectric.buildActivity(WeatherContributionActivity.class, contributions).setup().get();
        RecyclerView rows = ranking.findViewById(R.id.rv_contribution_rank);
        Shown.until(() -> !Shown.texts(rows, R.id.tv_score).isEmpty());
        assertEquals(Arrays.asList("1"), Shown.texts(rows, R.id.tv_contri_rank));
        assertEquals(Shown.texts(ranking.getWindow().getDecorView(), R.id.tv_contri_value), Shown.texts(rows, R.id.tv_score));
        Drawn.assertDrawn(ranking.findViewById(R.id.tv_feedback_count));
    }

    /** A Rain report, as the pick-weather form sends it (its rain group, 204), reads as rain on the radar map's marker. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aRainReportReadsAsRainOnTheRadar() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        assertTrue(new WeatherCorrectRequest(1, 1, "多云", 204, "雨", "北京", 39.9, 116.4, 0, "").executeSyncOrThrowException().OK());
        ShortFeedResp.Data marker = new ShortFeedRequest(100, 39.9, 116.4).executeSyncOrThrowException().data.get(0);
        assertEquals("预报多云#实况雨", marker.sourceDesc + "#" + marker.correctDesc);
    }

    /**
     * The correction's lucky draw, held for the city on the feedback page's entrances (fb0, region #3): a signed-in
     * user of the located city reports the weather; the photo page invites to the event, the user takes a photo with the
     * phone's camera, and once the photo is up it takes part in the draw and the page that follows offers the draw from
     * the user's record, in white words inset from the page's edge, the two weathers side by side.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void aPhotoAfterAReportTakesPartInTheLuckyDraw() throws Exception {
        LibraryProviders.install();
        WeatherNewCorrectActivity correct = openLocated(3, "天津");
        SignedInUser.signIn("13800138651");
        Application app = RuntimeEnvironment.getApplication();
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
        View page = correct.getWindow().getDecorView();
        assertTrue(Shown.until(WeatherFeedbackHelper::hasFeedbackActivity));
        String overcast = app.getString(R.string.weather_str_2);
        Shown.until(() -> Shown.texts(page).contains(overcast));
        StartFlowTest.clickText(page, weather.mDetail.mCondition.mIcon == 2 ? app.getString(R.string.weather_str_18) : overcast);
        correct.findViewById(R.id.submitView).performClick();
        Drawn.whenShown(page, R.id.new_correct_camera);
        String invitation = app.getString(R.string.take_photo_tips1_activity).trim();
        assertTrue(String.valueOf(((TextView) correct.findViewById(R.id.tv_take_photo_title)).getText()).startsWith(invitation));

        // the user takes a photo with the phone's camera (camera and storage allowed); the camera app writes its shot to the
        // address the photo page gives, through the app's file provider (which the host doesn't create at start)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        Robolectric.setupContentProvider(FileProvider.class);
        correct.findViewById(R.id.new_correct_camera).performClick();
        ShadowActivity.IntentForResult photoPage = shadowOf(correct).getNextStartedActivityForResult();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, photoPage.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream shot = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(ScreenTexts.picture("sky.jpg", 0x6a9ad8, 0xe8eef4).toPath(), shot);
        }
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(photos.isFinishing());
        shadowOf(correct).receiveResult(photoPage.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        // the photo is uploaded (its size read from its EXIF) and published: it takes part in the draw, which the page that
        // follows offers
        String draw = app.getString(R.string.has_photo_alert1_activity_lottery);
        assertTrue(Shown.until(() -> correct.findViewById(R.id.text1) != null
                && String.valueOf(((TextView) correct.findViewById(R.id.text1)).getText()).contains(draw)));
        TakePartInActivityResponse.Record record = new GetActivityRecordRequest(AccountProvider.getInstance().getSnsId())
                .executeSyncOrThrowException().record;
        assertEquals(Arrays.asList(1, 1), Arrays.asList(record.total, record.left_num));

        // that page reads as the one before it: its words in white, 16 dp in from the page's edge, and the forecast
        // weather beside the reported one
        shadowOf(Looper.getMainLooper()).idle();
        int inset = Math.round(16 * app.getResources().getDisplayMetrics().density);
        for (int id : new int[] {R.id.text1, R.id.hasphoto_fragment_detail, R.id.tv_tips_warn}) {
            TextView text = correct.findViewById(id);
            Drawn.assertDrawn(text);
            assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.5f);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            assertTrue(at[0] + " px from the edge", at[0] >= inset && at[0] + text.getWidth() <= page.getWidth() - inset);
        }
        View forecast = correct.findViewById(R.id.wc_weather_icon);
        View reported = correct.findViewById(R.id.wc_weather_icon2);
        int[] forecastAt = new int[2];
        int[] reportedAt = new int[2];
        forecast.getLocationInWindow(forecastAt);
        reported.getLocationInWindow(reportedAt);
        assertTrue(forecast.getWidth() > 0 && forecastAt[1] == reportedAt[1] && forecastAt[0] + forecast.getWidth() <= reportedAt[0]);
    }

    /**
     * The correction page's scene lies behind the whole page under its title bar (the page clears the window's
     * background once the scene's picture is set), and the contribution's Help opens its rules under a title bar.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSceneFillsThePageAndTheRulesOpenUnderATitleBar() throws Exception {
        LibraryProviders.install();
        WeatherNewCorrectActivity correct = openLocated(2, "上海");
        Drawn.whenShown(correct.getWindow().getDecorView(), R.id.submitView);
        assertEquals(correct.findViewById(R.id.live_ObservableScrollView).getHeight(), correct.findViewById(R.id.wc_root_view).getHeight());

        WeatherContributionActivity contribution = Robolectric.buildActivity(WeatherContributionActivity.class).setup().get();
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        contribution.findViewById(R.id.tv_help).performClick();
        WeatherContributionHelpActivity help = Robolectric.buildActivity(WeatherContributionHelpActivity.class,
                shadowOf(contribution).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = help.findViewById(R.id.wc_help_title_bar);
        Drawn.assertDrawn(bar);
        assertTrue(Shown.texts(bar).contains(help.getString(R.string.help)));
        Drawn.assertDrawn(Shown.withText(help.getWindow().getDecorView(), R.id.tv_help_title, help.getResources().getStringArray(R.array.contribution_help_title)[0]));
    }

    /** A second page of nearby moments is announced as rows added after the first, so the list's rows add up to the adapter's. */
    @Test
    public void aSecondPageOfNearbyMomentsComesInAsNewRows() {
        CorrectNearMomentAdapter adapter = new CorrectNearMomentAdapter(RuntimeEnvironment.getApplication(),
                (view, position, placeholder) -> Unit.INSTANCE, (view, picture) -> Unit.INSTANCE, () -> Unit.INSTANCE);
        adapter.replaceData(Arrays.asList(new WaterFallPicture(), new WaterFallPicture()), true);
        RowsTold told = new RowsTold(adapter);
        adapter.appendData(Arrays.asList(new WaterFallPicture(), new WaterFallPicture(), new WaterFallPicture()), false);
        assertEquals(6, adapter.getItemCount());
        assertEquals(6, told.rows());
    }

    /**
     * Back on the correction page within 15 minutes of a report with a photo, a signed-in user of a city with the lucky draw
     * leaves before the user's draw record is read: the late answer finds the page gone and changes nothing.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void leavingThePhotoPageBeforeTheDrawRecordIsReadIsQuiet() throws Exception {
        LibraryProviders.install();
        openLocated(3, "天津");
        SignedInUser.signIn("13800138652");
        assertTrue(Shown.until(WeatherFeedbackHelper::hasFeedbackActivity));
        Application app = RuntimeEnvironment.getApplication();
        new WeatherCorrectModel(app).saveFeedBackTime();
        new DefaultPrefer().setHaveFeedBackPhoto(true);

        MJRouter.getInstance().build("correct/weatherCorrect").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        // the page opens and the user leaves it at once, the record's answer still on its way
        ActivityController<WeatherNewCorrectActivity> again = Robolectric.buildActivity(WeatherNewCorrectActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().postCreate(null).resume();
        assertNotNull(again.get().getSupportFragmentManager().findFragmentByTag("NewCorrectHasPhotoFragment"));
        again.pause().stop().destroy();
        Dispatcher calls = RequestManagerCenter.getInstance().getClient().dispatcher();
        ScreenTexts.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.get().isDestroyed());
    }

    @Test
    public void anUnknownCityHasNoShares() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        assertEquals("failed", shares(999, 0)[0]);
    }

    /** The correction page of a located city of the server's (its weather given), opened by its route. */
    private static WeatherNewCorrectActivity openLocated(int cityId, String name) throws Exception {
        Weather weather = WeatherProvider.getInstance().getWeather(ServedCity.add(cityId, name, true));
        AreaInfo located = new AreaInfo();
        located.isLocation = true;
        located.cityId = cityId;
        located.cityName = name;
        MJAreaManager.addAreaSetCurrent(located);
        WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), weather);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("correct/weatherCorrect").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(WeatherNewCorrectActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** What the correction page's presenter hands its page: the shares and the result, or "failed". */
    private static Object[] shares(int cityId, int forecast) throws InterruptedException {
        Object[] result = new Object[2];
        new NewCorrectPresenter(new NewCorrectPresenter.NewCorrectCallback() {
            @Override
            public void onSuccess(ArrayList<WeatherCorrectPercentModel.PercentModel> items, WeatherCorrectPercentResult resp) {
                result[0] = items;
                result[1] = resp;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result[0] = "failed";
            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        }).requestData(cityId, forecast);
        Shown.until(() -> result[0] != null);
        return result;
    }
}
