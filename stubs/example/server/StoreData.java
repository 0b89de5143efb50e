// Stands in for the app store's server (app.store.example/appstore): a few apps held here, listed by
// tab, newest first, page by page, with their details, related apps, comments (and those posted in the run),
// categories, banners and picture ads.
package example.server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's tabs and its apps ("result" code 0), filtered by the category (1 all, 2 apps, 3 games,
 * or a sub-category) and paged by the date token asked. An app's download count is its held count
 * plus the downloads the app reported in this run; its apk is not held (the download ends in a 404).
 */
final class StoreData {
    /** id, name, package, category (2 app, 3 game), version code, size (MB), release date (the paging token), description,
     *  sub-category, downloads before this run, stars, version */
    private static final Object[][] APPS = {
            {101, "Tide Clock", "example.apps.tideclock", 2, 12, "8.4", "2026-11-20", "Tides and moon for the coast.", 21, 23800, 4.5f, "3.2"},
            {102, "Cloud Notes", "example.apps.cloudnotes", 2, 31, "15.2", "2026-10-02", "Notes that follow the weather.", 22, 8600, 4.0f, "5.1"},
            {103, "Rain Runner", "example.games.rainrunner", 3, 7, "48.0", "2026-09-15", "Run between the raindrops.", 31, 152000, 4.5f, "1.7"},
            {104, "Leaf Puzzle", "example.games.leafpuzzle", 3, 4, "22.5", "2026-08-30", "Autumn jigsaws.", 32, 4100, 3.5f, "1.3"},
            {105, "Pollen Diary", "example.apps.pollendiary", 2, 9, "6.1", "2026-07-11", "Log the days you sneeze.", 21, 970, 4.0f, "2.4"},
            {106, "Snow Sled", "example.games.snowsled", 3, 15, "61.3", "2026-05-04", "Downhill in fresh snow.", 31, 61200, 5.0f, "2.9"},
    };
    /** sub-categories: id (its tens digit the category), name */
    private static final Object[][] SUB_CATEGORIES = {{21, "天气工具"}, {22, "效率"}, {31, "休闲"}, {32, "益智"}};
    /** top categories that the picture ads lead to: id, name */
    private static final Object[][] CATEGORIES = {{2, "应用分类"}, {3, "游戏分类"}};
    /** comments: app id, nickname, stars, content, time */
    private static final Object[][] COMMENTS = {
            {101, "海边的人", 5, "涨潮时间很准。", "2026-11-28 08:12"},
            {101, "Sailor", 4, "Clear tide chart.", "2026-11-25 19:40"},
            {103, "雨天玩家", 5, "下雨天就玩这个。", "2026-10-03 21:05"},
    };
    /** the comments posted in this run (snsid, nickname, faceurl, stars, content, time), newest first, by app id */
    private static final Map<String, List<JSONObject>> POSTED = new ConcurrentHashMap<>();
    /** downloads the app reported in this run, by app id */
    private static final Map<String, Integer> DOWNLOADS = new ConcurrentHashMap<>();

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
            boolean listed = (category == 1 || (Integer) app[3] == category || (Integer) app[8] == category)
                    && (token.equals("0000-00-00") || ((String) app[6]).compareTo(token) < 0);
            if (listed && list.length() < size) {
                list.put(app(app));
            }
        }
        return ok().put("listtype", 0).put("data", list);
    }

    /** The other store pages: an app's detail, its related apps and comments, the categories, the picture ads, the download report. */
    static Object answer(LocalServer.Request request) throws Exception {
        if (!request.path.startsWith("/appstore/")) {
            return null;
        } else if (request.path.matches("/appstore/banner/\\d+\\.png")) {
            Object[] app = find(request.path.replaceAll("\\D", ""));
            return app == null ? null : ShopPages.picture("png", 720, 300, ((String) app[1]).hashCode());
        }
        Map<String, String> query = request.query;
        Object[] asked = find(query.get("AppId"));
        switch (request.path) {
            case "/appstore/getappdetail":
                if (asked == null) {
                    return ok();
                }
                int comments = comments(asked).size();
                JSONObject detail = app(asked).put("pkgname", asked[2]).put("description", asked[7]).put("stars", asked[10])
                        .put("version", asked[11]).put("commentcount", String.valueOf(comments)).put("img", new JSONArray());
                return ok().put("data", detail);
            case "/appstore/getrevapps":
                JSONArray related = new JSONArray();
                for (Object[] app : APPS) {
                    if (asked != null && app != asked && app[3].equals(asked[3])) {
                        related.put(app(app));
                    }
                }
                return ok().put("listtype", 0).put("data", related);
            case "/appstore/getcomments":
                int size = Math.max(1, parse(query.get("PageSize"), 10));
                int after = parse(query.get("Token"), 0);
                JSONArray page = new JSONArray();
                List<JSONObject> all = comments(asked);
                for (int i = after; i < all.size() && page.length() < size; i++) {
                    page.put(all.get(i).put("token", String.valueOf(i + 1)));
                }
                return ok().put("total", all.size()).put("data", page);
            case "/appstore/comment":
                return comment(asked, query, request.now);
            case "/appstore/getbannerads":
                // the tab's (1 all, 2 apps, 3 games) two newest apps, each opening its detail (type 2, the app id in linkurl)
                int tab = parse(query.get("Tab"), 1);
                JSONArray banners = new JSONArray();
                for (Object[] app : APPS) {
                    if ((tab == 1 || (Integer) app[3] == tab) && banners.length() < 2) {
                        banners.put(new JSONObject().put("id", String.valueOf(app[0])).put("adname", app[1]).put("type", "2")
                                .put("imgurl", "http://" + request.host + "/appstore/banner/" + app[0] + ".png").put("linkurl", String.valueOf(app[0]))
                                .put("categoryid", app[3]).put("width", 720).put("height", 300));
                    }
                }
                return ok().put("listtype", 0).put("data", banners);
            case "/appstore/getcategory":
                int type = parse(query.get("CategoryType"), 1);
                JSONArray categories = new JSONArray();
                for (Object[] sub : SUB_CATEGORIES) {
                    if (type == 1 || (Integer) sub[0] / 10 == type) {
                        int count = 0;
                        for (Object[] app : APPS) {
                            count += app[8].equals(sub[0]) ? 1 : 0;
                        }
                        categories.put(new JSONObject().put("category", sub[0]).put("name", sub[1]).put("gameNum", String.valueOf(count))
                                .put("icon", "http://" + request.host + "/appstore/icon/category" + sub[0] + ".png"));
                    }
                }
                return ok().put("data", categories);
            case "/appstore/getpictureads":
                JSONArray ads = new JSONArray();
                for (Object[] category : CATEGORIES) {
                    ads.put(new JSONObject().put("name", category[1]).put("type", 2).put("category", category[0])
                            .put("order", String.valueOf(ads.length() + 1)).put("width", 345).put("height", 150)
                            .put("imgurl", "http://" + request.host + "/appstore/ad/category" + category[0] + ".png"));
                }
                return ok().put("data", ads);
            case "/appstore/download":
                if (asked != null) {
                    DOWNLOADS.merge(String.valueOf(asked[0]), 1, Integer::sum);
                }
                return ok();
            default:
                return null;
        }
    }

    /** the app's comments: those posted in this run (newest first), then the held ones */
    private static List<JSONObject> comments(Object[] app) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        if (app != null) {
            synchronized (POSTED) {
                for (JSONObject posted : POSTED.getOrDefault(String.valueOf(app[0]), List.of())) {
                    all.add(new JSONObject(posted.toString()));
                }
            }
            for (Object[] comment : COMMENTS) {
                if (comment[0].equals(app[0])) {
                    all.add(new JSONObject().put("nickname", comment[1]).put("faceurl", "").put("stars", String.valueOf(comment[2]))
                            .put("content", comment[3]).put("time", comment[4]));
                }
            }
        }
        return all;
    }

    /**
     * comment: a signed-up user's comment (SnsId) with its stars (1 to 5), one for each user and app; the app's codes:
     * 0 sent, 2 already commented, 3 no such app, 30 no stars given, 1 refused (not signed in, no text).
     */
    private static JSONObject comment(Object[] app, Map<String, String> query, long now) throws JSONException {
        JSONObject user = AccountPages.user(parse(query.get("SnsId"), 0));
        String content = query.getOrDefault("Content", "").trim();
        int stars = parse(query.get("Stars"), 0);
        int code = app == null ? 3 : user == null || content.isEmpty() ? 1 : stars < 1 || stars > 5 ? 30 : 0;
        synchronized (POSTED) {
            List<JSONObject> posted = code == 0 ? POSTED.computeIfAbsent(String.valueOf(app[0]), k -> new ArrayList<>()) : List.of();
            for (JSONObject p : posted) {
                code = p.optString("snsid").equals(user.optString("sns_id")) ? 2 : code;
            }
            if (code == 0) {
                posted.add(0, new JSONObject().put("snsid", user.optString("sns_id")).put("nickname", user.optString("nick"))
                        .put("faceurl", user.optString("face")).put("stars", String.valueOf(stars)).put("content", content)
                        .put("time", Instant.ofEpochMilli(now).atOffset(ZoneOffset.ofHours(WeatherData.ZONE)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            }
        }
        return new JSONObject().put("result", new JSONObject().put("code", code).put("msg", code == 0 ? "" : "评论未发表"));
    }

    /** an app as the lists read it: apk address in linkurl, the download count in download, state 2 (not installed: download) */
    private static JSONObject app(Object[] app) throws JSONException {
        String id = String.valueOf(app[0]);
        return new JSONObject().put("appid", id).put("name", app[1]).put("pkgName", app[2])
                .put("versioncode", app[4]).put("size", app[5]).put("token", app[6]).put("desc", app[7])
                .put("icon", "http://app.store.example/icon/" + id + ".png")
                .put("download", String.valueOf((Integer) app[9] + DOWNLOADS.getOrDefault(id, 0)))
                .put("linkurl", "http://app.store.example/apk/" + id + ".apk").put("softstate", 2);
    }

    private static Object[] find(String id) {
        for (Object[] app : APPS) {
            if (String.valueOf(app[0]).equals(id)) {
                return app;
            }
        }
        return null;
    }

    private static int parse(String value, int otherwise) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("code", 0).put("msg", ""));
    }
}
