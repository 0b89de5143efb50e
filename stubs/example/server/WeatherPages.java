// Stands in for the app's own servers: the weather pages' data (city search, drawer cards, tide, short-time rain, AQI, typhoon, thunderstorm, correction, life index, scene store).
package example.server;

/** The weather pages' answers, computed from the request and the cities of WeatherData. */
final class WeatherPages {
    private WeatherPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        return null;
    }
}
