// Stands in for the app's own servers: the member subscriptions (api.weather-service.example/json/...): the subscription
// list with its switches, the spots and cities to choose from, and each seasonal module's subscribing and cancelling.
package example.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sakura, red-leaf and heat-stroke paths are answered as the modules' own hosts answer them ({@link SeasonPages}),
 * sharing their kept subscriptions; the allergy cities, the rape-flower spots and the switches are kept here for each
 * signed-in user. The sub types are the app's (MemberUtils.SubType's order plus one): 1 red leaves, 2 sakura, 3 rainbow,
 * 4 heat stroke, 5 rape flowers, 6 allergy, 7 stargazing. A guest is asked to sign in.
 */
final class SubscribePages {
    private static final String HOST = "api.weather-service.example";
    /** the paths that a module's own host answers (path prefix, host) */
    private static final String[][] SHARED = {{"/json/sakura/", "aidx.api.weatherapp.example"},
            {"/json/attraction/", "redleaf.api.example"}, {"/json/siriasis/", "aidx.api.dradenix.com"}};
    /** each user's allergy cities (id, name), by sns id */
    private static final Map<String, Map<Integer, String>> ALLERGY = new ConcurrentHashMap<>();
    /** each user's rape-flower spots, by sns id */
    private static final Map<String, Set<Integer>> RAPE = new ConcurrentHashMap<>();
    /** each user's switches (sub type, status), by sns id */
    private static final Map<String, Map<Integer, Integer>> SWITCHES = new ConcurrentHashMap<>();

    private SubscribePages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        if (!request.host.equals(HOST)) {
            return null;
        }
        JSONObject p = request.params;
        for (String[] shared : SHARED) {
            if (request.path.startsWith(shared[0])) {
                JSONObject answer = (JSONObject) SeasonPages.answer(new LocalServer.Request(request, shared[1], request.path, p));
                // a change of spot names the spot it replaces (mod_spot_id, mod_attraction_id): that one's subscription goes
                boolean leaf = request.path.equals("/json/attraction/add");
                String key = leaf ? "attraction_id" : "spot_id";
                String replaced = p.optString("mod_" + key);
                if ((leaf || request.path.equals("/json/sakura/add_sub")) && answer != null && answer.getJSONObject("rc").getInt("c") == 0
                        && !replaced.isEmpty() && !replaced.equals(p.optString(key))) {
                    SeasonPages.answer(new LocalServer.Request(request, shared[1], leaf ? "/json/attraction/del" : "/json/sakura/cancel_sub",
                            new JSONObject().put(key, replaced)));
                }
                return answer;
            }
        }
        if (request.path.equals("/json/subswitch/get_province_list")) {
            return choices(p.optInt("type"), request.lang);
        }
        JSONObject user = AccountPages.signedIn(request);
        if (user == null) {
            return request.path.startsWith("/json/") ? LocalServer.rc(11, "请先登录") : null;
        }
        String snsId = user.getString("sns_id");
        Map<Integer, String> allergy = ALLERGY.computeIfAbsent(snsId, k -> new LinkedHashMap<>());
        Set<Integer> rape = RAPE.computeIfAbsent(snsId, k -> new LinkedHashSet<>());
        synchronized (SubscribePages.class) {
            switch (request.path) {
                case "/json/subswitch/list":
                    return list(request, snsId, allergy, rape);
                case "/json/subswitch/save":
                    SWITCHES.computeIfAbsent(snsId, k -> new LinkedHashMap<>()).put(p.optInt("sub_type"), p.optInt("status") == 1 ? 1 : 0);
                    return LocalServer.rc(0, "");
                case "/json/allergy/add_sub":
                    Object[] city = WeatherData.find(p.optInt("id"));
                    if (city == null) {
                        return LocalServer.rc(2, request.lang == 0 ? "没有这个城市" : "No such city");
                    }
                    allergy.remove(p.optInt("mod_id"));
                    allergy.put((Integer) city[0], (String) city[1 + request.lang]);
                    return LocalServer.rc(0, "");
                case "/json/allergy/cancel_sub":
                    return allergy.remove(p.optInt("id")) != null ? LocalServer.rc(0, "") : LocalServer.rc(2, request.lang == 0 ? "没有订阅这个城市" : "Not subscribed");
                case "/json/rape/add_sub":
                    if (rapeSpot(p.optInt("spot_id")) == null) {
                        return LocalServer.rc(2, request.lang == 0 ? "没有这个景点" : "No such spot");
                    }
                    rape.remove(p.optInt("mod_spot_id"));
                    rape.add(p.optInt("spot_id"));
                    return LocalServer.rc(0, "");
                case "/json/rape/cancel_sub":
                    return rape.remove(p.optInt("spot_id")) ? LocalServer.rc(0, "") : LocalServer.rc(2, request.lang == 0 ? "没有订阅这个景点" : "Not subscribed");
                case "/json/rape/is_sub":
                    // code 0: subscribed
                    return rape.contains(p.optInt("spot_id")) ? LocalServer.rc(0, "") : LocalServer.rc(1, request.lang == 0 ? "未订阅" : "Not subscribed");
                case "/json/rape/sub_list":
                    return LocalServer.rc(0, "").put("spot_list", rapeList(rape, request.lang)).put("status", 1);
                case "/json/allergy/sub_list":
                    return LocalServer.rc(0, "").put("list", allergyList(allergy)).put("status", 1);
                default:
                    return null;
            }
        }
    }

    /**
     * subswitch/list: each type's subscriptions (the shared ones as their modules list them) and its switch: as the user
     * saved it, else on while the type has a subscription.
     */
    private static JSONObject list(LocalServer.Request request, String snsId, Map<Integer, String> allergy, Set<Integer> rape) throws Exception {
        Map<Integer, Integer> switches = SWITCHES.getOrDefault(snsId, Map.of());
        JSONArray sakura = shared(request, "aidx.api.weatherapp.example", "/json/sakura/sub_list", "spot_list");
        JSONArray leaves = shared(request, "redleaf.api.example", "/json/attraction/list", "attractions");
        JSONArray heat = shared(request, "aidx.api.dradenix.com", "/json/siriasis/sub_list", "mSubInfoList");
        for (JSONArray items : new JSONArray[]{sakura, heat}) {
            for (int i = 0; i < items.length(); i++) {
                items.getJSONObject(i).put("push_status", 1);
            }
        }
        JSONArray rapeSpots = rapeList(rape, request.lang);
        JSONArray cities = allergyList(allergy);
        return LocalServer.rc(0, "")
                .put("leaf_res", new JSONObject().put("status", status(switches, 1, leaves)).put("attractions", leaves))
                .put("sakura_res", new JSONObject().put("status", status(switches, 2, sakura)).put("spot_list", sakura))
                .put("rainbow_res", new JSONObject().put("status", status(switches, 3, new JSONArray())).put("spot_list", new JSONArray()))
                .put("siriasis_res", new JSONObject().put("status", status(switches, 4, heat)).put("subId", "").put("list", heat))
                .put("rape_res", new JSONObject().put("status", status(switches, 5, rapeSpots)).put("spot_list", rapeSpots))
                .put("alrg_res", new JSONObject().put("status", status(switches, 6, cities)).put("list", cities))
                .put("starry_res", new JSONObject().put("status", status(switches, 7, new JSONArray())).put("list", new JSONArray()));
    }

    private static int status(Map<Integer, Integer> switches, int type, JSONArray items) {
        return switches.getOrDefault(type, items.length() > 0 ? 1 : 0);
    }

    /** the list (under key) that a module's own host gives for the path */
    private static JSONArray shared(LocalServer.Request request, String host, String path, String key) throws Exception {
        JSONObject answer = (JSONObject) SeasonPages.answer(new LocalServer.Request(request, host, path, new JSONObject()));
        JSONArray items = answer == null ? null : answer.optJSONArray(key);
        return items == null ? new JSONArray() : new JSONArray(items.toString());
    }

    private static JSONArray rapeList(Set<Integer> rape, int lang) throws JSONException {
        JSONArray spots = new JSONArray();
        for (int id : rape) {
            spots.put(new JSONObject().put("spot_id", String.valueOf(id)).put("spot_name", rapeSpot(id)[1 + lang]).put("push_status", 1));
        }
        return spots;
    }

    private static JSONArray allergyList(Map<Integer, String> allergy) throws JSONException {
        JSONArray cities = new JSONArray();
        for (Map.Entry<Integer, String> city : allergy.entrySet()) {
            cities.put(new JSONObject().put("id", String.valueOf(city.getKey())).put("name", city.getValue()).put("push_status", 1));
        }
        return cities;
    }

    private static Object[] rapeSpot(int id) {
        for (Object[] spot : IndexData.SPOTS) {
            if ((Integer) spot[0] == id) {
                return spot;
            }
        }
        return null;
    }

    /**
     * get_province_list: what a type's subscription can choose, each with its province: the red-leaf attractions (1),
     * sakura spots (2) and rape-flower spots (5) held, or for allergy (6) each province once, with its held cities.
     */
    private static JSONObject choices(int type, int lang) throws JSONException {
        JSONArray list = new JSONArray();
        if (type == 1 || type == 2) {
            for (Object[] spot : type == 1 ? SeasonPages.LEAVES : SeasonPages.SAKURA) {
                // the address: "湖北 武汉" or "Wuhan, Hubei"
                String[] address = ((String) spot[3 + lang]).split(lang == 0 ? " " : ", ");
                list.put(new JSONObject().put("id", spot[0]).put("name", spot[1 + lang]).put("province", address[lang == 0 ? 0 : address.length - 1]));
            }
        } else if (type == 5) {
            for (Object[] spot : IndexData.SPOTS) {
                list.put(new JSONObject().put("id", spot[0]).put("name", spot[1 + lang]).put("province", spot[5 + lang]));
            }
        } else if (type == 6) {
            Map<String, JSONArray> provinces = new LinkedHashMap<>();
            for (Object[] c : WeatherData.CITIES) {
                provinces.computeIfAbsent((String) c[10 + lang], k -> new JSONArray())
                        .put(new JSONObject().put("id", c[0]).put("name", c[1 + lang]).put("province", c[10 + lang]));
            }
            for (Map.Entry<String, JSONArray> province : provinces.entrySet()) {
                list.put(new JSONObject().put("id", province.getValue().getJSONObject(0).get("id")).put("name", province.getKey())
                        .put("province", province.getKey()).put("list", province.getValue()));
            }
        }
        return LocalServer.rc(0, "").put("list", list);
    }
}
