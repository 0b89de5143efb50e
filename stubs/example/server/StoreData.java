// Stands in for the app store's server (app.store.example/appstore): a few apps held here, listed by
// tab, newest first, page by page.
package example.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The store's tabs and its apps ("result" code 0), filtered by the category and paged by the date token asked. */
final class StoreData {
    /** id, name, package, category (2 app, 3 game), version code, size (MB), release date (the paging token), description */
    private static final Object[][] APPS = {
            {101, "Tide Clock", "example.apps.tideclock", 2, 12, "8.4", "2026-11-20", "Tides and moon for the coast."},
            {102, "Cloud Notes", "example.apps.cloudnotes", 2, 31, "15.2", "2026-10-02", "Notes that follow the weather."},
            {103, "Rain Runner", "example.games.rainrunner", 3, 7, "48.0", "2026-09-15", "Run between the raindrops."},
            {104, "Leaf Puzzle", "example.games.leafpuzzle", 3, 4, "22.5", "2026-08-30", "Autumn jigsaws."},
            {105, "Pollen Diary", "example.apps.pollendiary", 2, 9, "6.1", "2026-07-11", "Log the days you sneeze."},
            {106, "Snow Sled", "example.games.snowsled", 3, 15, "61.3", "2026-05-04", "Downhill in fresh snow."},
    };

    private StoreData() {
    }

    /** gettabs: choice (all apps), apps and games, each with its category. */
    static JSONObject tabs() throws JSONException {
        JSONArray tabs = new JSONArray();
        String[] names = {"精选", "应用", "游戏"};
        for (int i = 0; i < 3; i++) {
            tabs.put(new JSONObject().put("tabid", i + 1).put("categoryid", i + 1).put("name", names[i]));
        }
        return ok().put("data", tabs);
    }

    /** getapps: PageSize apps of the Category (1 all) released before the Token date ("0000-00-00" the first page). */
    static JSONObject apps(Map<String, String> query) throws JSONException {
        int category = parse(query.get("Category"), 1);
        int size = Math.max(1, parse(query.get("PageSize"), 15));
        String token = query.getOrDefault("Token", "0000-00-00");
        JSONArray list = new JSONArray();
        for (Object[] app : APPS) {
            boolean listed = (category == 1 || (Integer) app[3] == category)
                    && (token.equals("0000-00-00") || ((String) app[6]).compareTo(token) < 0);
            if (listed && list.length() < size) {
                list.put(new JSONObject().put("appid", String.valueOf(app[0])).put("name", app[1]).put("pkgName", app[2])
                        .put("versioncode", app[4]).put("size", app[5]).put("token", app[6]).put("desc", app[7])
                        .put("icon", "http://app.store.example/icon/" + app[0] + ".png")
                        .put("download", "http://app.store.example/apk/" + app[0] + ".apk").put("linkurl", "").put("softstate", 0));
            }
        }
        return ok().put("listtype", 0).put("data", list);
    }

    private static int parse(String value, int otherwise) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("code", 0).put("msg", ""));
    }
}
