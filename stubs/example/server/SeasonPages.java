// Stands in for the app's own servers: the seasonal modules' data (snow subscriptions, sakura, red leaves, sunglow photos, sunstroke subscriptions).
package example.server;

/** The seasonal modules' answers, computed from the request, the held spots and what the app posted in this run. */
final class SeasonPages {
    private SeasonPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        return null;
    }
}
