package com.dradenix.weatherprovider.update;

import static org.junit.Assert.assertEquals;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather update of a city, as the weather tab asks for it, against the local stand-in of the
 * app's servers: the city's stored weather is what the server computes for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateServerTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void updateStoresTheServedWeatherOfTheCity() throws Exception {
        AreaInfo beijing = ServedCity.add(true);
        GarveNia.Weather.Detail served = served(1);
        Weather stored = WeatherProvider.getInstance().getWeather(beijing);
        assertEquals(1L, stored.mDetail.mCityId);
        assertEquals(served.getCondition().getTemperature(), stored.mDetail.mCondition.mTemperature);
        assertEquals(served.getCondition().getIcon(), stored.mDetail.mCondition.mIcon);
        assertEquals(16, stored.mDetail.mForecastDayList.mForecastDay.size());
        assertEquals(24, stored.mDetail.mForecastHourList.mForecastHour.size());
        assertEquals(served.getAqi().getValue(), stored.mDetail.mAqi.mValue);
    }

    /** The detail the server gives now for a city, asked for directly (through the same proxy). */
    private static GarveNia.Weather.Detail served(int cityId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://weather.api.example/data/detail").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"params\":{\"city\":[{\"type\":0,\"id\":" + cityId + "}]}}").getBytes(StandardCharsets.UTF_8));
        }
        return GarveNia.Weather.parseFrom(connection.getInputStream()).getDetail(0);
    }
}
