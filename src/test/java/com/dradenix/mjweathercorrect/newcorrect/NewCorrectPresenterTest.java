package com.dradenix.mjweathercorrect.newcorrect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.wcr.WCRWeatherCorrectResp;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.http.wcr.WeatherCorrectRankResp;
import com.dradenix.http.wcr.WeatherCorrectRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;
import com.dradenix.mjweathercorrect.ui.WeatherContributionPresenter;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F13: the correction page's shares of the weather in a city count the forecast once and each
 * report of the last hours; a report sent as the pick-weather page sends it then shows as the
 * reporter's last correction and counts in the city's contribution ranking. A city the server
 * doesn't know has no shares.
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
        }).doRequest(1, 1, 0, 20);
        Shown.until(() -> rank[0] != null);
        WeatherCorrectRankResp ranking = (WeatherCorrectRankResp) rank[0];
        assertEquals(1, ranking.list.size());
        assertEquals(1, ranking.list.get(0).rank);
        assertEquals(ranking.user_info.score, ranking.list.get(0).score);
        assertEquals(1, ranking.user_info.correct_num);
    }

    @Test
    public void anUnknownCityHasNoShares() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        assertEquals("failed", shares(999, 0)[0]);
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
