// Stands in for the app's own servers: the live view's rankings, world and nearby moments, channels, subjects with their praise and comments (subject_praise and subject_praise_list; subjectcomment's add_subject_comment, get_subject_comment_list and del_subject_comment), the city admin page and applications, the user search, users' honours, friends' moments and certification, the message center, the forum's celebrities and topic squares, the activity center, and the held pictures.
package example.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the social pages add up from the live view's photos, comments and praise, the follows and the
 * forum's topics (held and posted in this run): the rankings, the moments, the user's honours and
 * messages, a coterie's celebrities and the topic squares; a few held channels, subjects and squares;
 * each held photo, face, video cover and picture here as one plain colour.
 */
final class CommunityPages {
    /** live-view channels: key, English, Chinese, subscribed when the user chose none */
    private static final Object[][] CHANNELS = {
            {"city", "Cities", "城市", true}, {"block_11", "Sky", "天空", true}, {"block_12", "Clouds", "云彩", true},
            {"world", "World moments", "世界时刻", false}, {"near", "Nearby", "附近", false}, {"cloud", "Cloud atlas", "云图", false},
    };
    /** subjects (photo themes, also activities): id, block of their photos, English, Chinese, English desc, Chinese desc, host, days to the end (below 0: ended) */
    private static final Object[][] SUBJECTS = {
            {91L, 11L, "Blue sky", "蓝天", "Share the clearest sky you saw this week.", "分享你这周见到的最蓝的天空。", 1002L, 5},
            {92L, 12L, "Clouds of the season", "当季的云", "Which clouds came by your window?", "哪些云从你窗前飘过？", 1002L, 12},
            {93L, 0L, "First frost", "初霜", "Frost on leaves and windows.", "叶子和窗上的霜。", 1001L, -3},
    };
    /** held praise of the subjects: subject, user, hours old */
    private static final Object[][] SUBJECT_PRAISES = {{91L, 1001L, 2}};
    /** praise of the subjects given in this run: {subject id, sns id, time} */
    private static final List<Object[]> PRAISED_SUBJECTS = new CopyOnWriteArrayList<>();
    /** the subjects' comments; held: subject, author, hours old, English, Chinese */
    private static final SocialPages.Comments SUBJECT_COMMENTS = new SocialPages.Comments("subject_id",
            new Object[][]{{91L, 1001L, 3, "The sky over the Bund was this blue on Sunday.", "周日外滩的天也这么蓝。"}});
    /** topic squares: id, English, Chinese, English text, Chinese text, host, days to the end */
    private static final Object[][] SQUARES = {
            {81L, "Rainbow hunters", "追彩虹的人", "Post the rainbows you catch and where.", "晒出你拍到的彩虹和地点。", 1002L, 20},
            {82L, "Frost and snow", "霜与雪", "The cold season's first frost and snow.", "冷季节的第一场霜和雪。", 1001L, 40},
    };
    /** how many times each square's detail was asked in this run (its views) */
    private static final Map<Long, Integer> SQUARE_VIEWS = new ConcurrentHashMap<>();
    /** city admins: city, user (a city without one takes applications) */
    private static final long[][] CITY_ADMINS = {{2L, 1002L}};
    /** the channels each user chose, in order */
    private static final Map<Long, List<String>> CHOSEN = new ConcurrentHashMap<>();
    /** each user's certification application of this run (type, certificate_name, time) */
    private static final Map<Long, JSONObject> APPLIED = new ConcurrentHashMap<>();
    /** the city admin applications of this run, by user, then by city (name, age, job, phone, self_introduction, time) */
    private static final Map<Long, Map<Long, JSONObject>> ADMIN_APPLIED = new ConcurrentHashMap<>();

    private CommunityPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        // WorldNowNewRequest's path starts with a slash of its own
        String path = request.path.replaceFirst("^/+", "/");
        JSONObject params = request.params;
        Object picture = picture(request, path);
        if (picture != null) {
            return picture;
        }
        switch (path) {
            case "/forum/rank/json/official_list":
            case "/forum/rank/json/public_list":
            case "/forum/rank/json/certification_list":
            case "/forum/rank/json/city_manager_list":
                return userRanks(request, path.substring(17, path.length() - 5));
            case "/forum/rank/json/city_list_page":
                return cityRanks(request);
            case "/forum/rank/json/praise_rank_list":
            case "/forum/rank/json/comment_rank_list":
                return contributions(request, path.contains("praise"));
            case "/forum/rank/json/new_person_list":
                return newcomers(request);
            case "/forum/picture/json/world_flow_new":
                return worldMoments(request);
            case "/forum/picture/json/near_live":
                return nearby(request);
            case "/forum/homepage/v1/json/get_user_subscribe":
                return channels(request);
            case "/forum/homepage/v1/json/save_user_subscribe":
                return chooseChannels(request);
            case "/user/cityadmin/json/get_apply_description":
                return cityAdmin(request);
            case "/user/cityadmin/json/get_apply_status":
                return adminApplyStatus(request);
            case "/user/cityadmin/json/apply":
                return applyAdmin(request);
            case "/user/personal/json/user_search":
                return searchUsers(request);
            case "/forum/subject/json/subject_list_v1":
                return subjects(request);
            case "/forum/subject/json/subject_detail":
                return subjectDetail(request);
            case "/forum/subject/json/subject_praise":
                return praiseSubject(request);
            case "/forum/subject/json/subject_praise_list":
                return subjectPraiseList(request);
            case "/forum/subjectcomment/json/get_subject_comment_list":
                return SUBJECT_COMMENTS.page(request);
            case "/forum/subjectcomment/json/add_subject_comment":
                return addSubjectComment(request);
            case "/forum/subjectcomment/json/del_subject_comment":
                return deleteSubjectComment(request);
            case "/user/personal/json/hot_picture":
            case "/user/personal/json/praise_picture":
                return honours(request, path.contains("hot"));
            case "/user/dynamic/json/friend_picture_list":
                return friendPhotos(request);
            case "/sns/json/dynamic/getFriendDynamicList":
                return friendTopics(request);
            case "/topic/json/batch_topic_list":
                return batchTopics(request);
            case "/user/officalQua/json/user_certificate_v2":
                return apply(request);
            case "/user/officalQua/json/user_certificate_detail":
                return certificate(request);
            case "/message/msg/json/msg_list_v1":
                return messages(request);
            case "/message/msg/json/comment_list":
                return commentMessages(request);
            case "/message/msg/json/praise_list":
                return praiseMessages(request);
            case "/message/msg/json/at_list":
                return mentionMessages(request);
            case "/message/msg/json/followed_list":
                return fanMessages(request);
            case "/coterie/json/get_coterie_rank_list":
                return celebrities(request);
            case "/topic/json/get_square_detail":
                return square(request);
            case "/topic/json/get_square_topic_list":
                return squareTopics(request);
            case "/square/json/get_detail_joinlist":
            case "/square/json/get_joinuser_list":
                return joined(request, path.endsWith("get_detail_joinlist"));
            case "/json/activity/list":
                return activities(request);
            default:
                return null;
        }
    }

    /**
     * A held photo (its own size, also as a moment's thumbnail under images/sthumb), a face, a video
     * cover, a coterie icon or a picture of this part or the stargazing page (/live/picture/<key>.jpg): one plain colour each, drawn from its name; null for another path.
     */
    private static byte[] picture(LocalServer.Request request, String path) throws Exception {
        Matcher m = Pattern.compile("/(forum/photo|images/sthumb|face|video/cover|coterie|live/picture)/(\\w+)\\.(jpg|png)").matcher(path);
        if (!m.matches()) {
            return null;
        }
        int width = 320;
        int height = 320;
        if (m.group(1).equals("forum/photo") || m.group(1).equals("images/sthumb")) {
            JSONObject photo = LivePages.photo(request, SocialPages.parseLong(m.group(2), 0));
            if (photo == null) {
                return null;
            }
            width = photo.getInt("width") / 2;
            height = photo.getInt("height") / 2;
        } else if (m.group(1).equals("face")) {
            width = 120;
            height = 120;
        } else if (m.group(1).equals("video/cover")) {
            width = 360;
            height = 640;
        } else if (m.group(1).equals("live/picture")) {
            width = 640;
            height = 320;
        }
        return ShopPages.picture(m.group(3).equals("png") ? "png" : "jpg", width, height, m.group(2).hashCode() * 0x9E3779B1 & 0xffffff);
    }

    static String pictureUrl(String key) {
        return "http://sns.api.weather.example/live/picture/" + key + ".jpg";
    }

    /** A known user: a held one, the signed-in one or one signed up in this run; null when unknown. */
    static SocialPages.Poster user(LocalServer.Request request, long snsId) {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster != null && poster.snsId == snsId) {
            return poster;
        }
        SocialPages.Poster held = SocialPages.held(request, snsId);
        JSONObject runUser = held == null ? AccountPages.user(snsId) : null;
        return runUser == null ? held : new SocialPages.Poster(snsId, runUser.optString("nick"), runUser.optString("face"));
    }

    private static int officialType(long snsId) {
        for (Object[] held : SocialPages.USERS) {
            if ((Long) held[0] == snsId) {
                return (Integer) held[4];
            }
        }
        return 0;
    }

    /** forum/city/json/get_city_flow: the city's cover (its newest photo) with its place in the cities' ranking, and its admin, if it has one. */
    static JSONObject cityFlow(LocalServer.Request request) throws JSONException {
        long city = SocialPages.number(request.params, "city_id", 0);
        List<JSONObject> photos = LivePages.photos(request, city, 0);
        JSONObject answer = SocialPages.ok();
        JSONObject ranked = cityRanks(request).optJSONObject("location_rank");
        if (!photos.isEmpty()) {
            JSONObject cover = photos.get(0);
            answer.put("city_banner", new JSONObject().put("id", cover.getLong("id")).put("city_id", city).put("path", cover.getString("path"))
                    .put("city_name", LivePages.cityName(request, city)).put("nick", cover.optString("nick"))
                    .put("remark", cover.optString("message")).put("width", cover.getInt("width")).put("height", cover.getInt("height"))
                    .put("ranking", ranked == null ? 0 : ranked.getInt("rank")));
        }
        for (long[] admin : CITY_ADMINS) {
            SocialPages.Poster user = admin[0] == city ? user(request, admin[1]) : null;
            if (user != null) {
                answer.put("city_admin", new JSONObject().put("sns_id", user.snsId).put("nick", user.nick).put("face", user.face)
                        .put("is_vip", false).put("is_offical_qua", officialType(user.snsId) > 0 ? 1 : 0));
            }
        }
        return answer;
    }

    /** The photo posters (held users first) with their photos, newest first. */
    private static Map<Long, List<JSONObject>> posters(LocalServer.Request request) throws JSONException {
        Map<Long, List<JSONObject>> out = new LinkedHashMap<>();
        for (Object[] held : SocialPages.USERS) {
            out.put((Long) held[0], new ArrayList<>());
        }
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            out.computeIfAbsent(photo.getLong("sns_id"), k -> new ArrayList<>()).add(photo);
        }
        return out;
    }

    private static int praiseOf(LocalServer.Request request, List<JSONObject> photos) throws JSONException {
        int n = 0;
        for (JSONObject photo : photos) {
            n += LivePages.praisers(request, photo.getLong("id")).size();
        }
        return n;
    }

    private static int fans(long snsId) {
        int n = 0;
        for (long[] follow : UserForumPages.FOLLOWS) {
            n += follow[1] == snsId ? 1 : 0;
        }
        return n;
    }

    /** A photo as a Picture of the rank lists. */
    private static JSONObject rankPicture(JSONObject photo) throws JSONException {
        return new JSONObject().put("id", photo.getLong("id")).put("picture_id", photo.getLong("id")).put("path", photo.getString("path"))
                .put("picture_url", photo.getString("path")).put("url", photo.getString("path"))
                .put("width", photo.getInt("width")).put("height", photo.getInt("height"));
    }

    /**
     * The photographers' lists of the rank page (Rank items with three newest photos each), page_no
     * from 1: official (official users, most photos first), public (every photographer, most fans
     * first), certification (certified users), city_manager (the cities' admins with their photos there).
     */
    static JSONObject userRanks(LocalServer.Request request, String list) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        List<JSONObject> ranks = new ArrayList<>();
        Map<Long, List<JSONObject>> posters = posters(request);
        if (list.equals("city_manager")) {
            for (long[] admin : CITY_ADMINS) {
                List<JSONObject> there = new ArrayList<>();
                for (JSONObject photo : posters.getOrDefault(admin[1], new ArrayList<>())) {
                    if (photo.optLong("city_id") == admin[0]) {
                        there.add(photo);
                    }
                }
                String name = LivePages.cityName(request, admin[0]);
                ranks.add(rank(request, viewer, admin[1], there).put("offical_title",
                        SocialPages.text(request, name + " city admin", name + "城市管理员")));
            }
        } else {
            List<Map.Entry<Long, List<JSONObject>>> users = new ArrayList<>();
            for (Map.Entry<Long, List<JSONObject>> e : posters.entrySet()) {
                int type = officialType(e.getKey());
                if (list.equals("public") ? !e.getValue().isEmpty() : list.equals("official") ? type == 1 : type > 0) {
                    users.add(e);
                }
            }
            users.sort((a, b) -> list.equals("public") ? fans(b.getKey()) - fans(a.getKey()) : b.getValue().size() - a.getValue().size());
            for (Map.Entry<Long, List<JSONObject>> e : users) {
                ranks.add(rank(request, viewer, e.getKey(), e.getValue()));
            }
        }
        return SocialPages.ok().put("offical_list", new JSONArray(numbered(ranks, request.params).items));
    }

    private static JSONObject rank(LocalServer.Request request, SocialPages.Poster viewer, long snsId, List<JSONObject> photos) throws JSONException {
        SocialPages.Poster user = user(request, snsId);
        int type = officialType(snsId);
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < Math.min(3, photos.size()); i++) {
            pictures.put(rankPicture(photos.get(i)));
        }
        // the grade and star from the user's ink, as the user's page gives them
        JSONObject credit = MemberPages.grade(snsId);
        return new JSONObject().put("sns_id", snsId).put("nick", user == null ? String.valueOf(snsId) : user.nick)
                .put("face", user == null ? "" : user.face).put("offical_type", type).put("offical_title", type > 0 && user != null ? user.nick : "")
                .put("sign", "").put("level", 1).put("star", credit.getInt("star")).put("grade", credit.getInt("grade")).put("icon_list", new JSONArray())
                // as the app reads a rank (AttentionButton.attention): is_concern the viewer follows the user, is_followed the user follows the viewer
                .put("is_concern", viewer != null && UserForumPages.follows(viewer.snsId, snsId))
                .put("is_followed", viewer != null && UserForumPages.follows(snsId, viewer.snsId))
                .put("is_vip", false).put("picture_list", pictures);
    }

    /** The page page_no (from 1) of page_length (20). */
    private static <T> SocialPages.Page<T> numbered(List<T> all, JSONObject params) {
        int length = (int) Math.max(1, SocialPages.number(params, "page_length", SocialPages.number(params, "page_size", 20)));
        int start = (int) Math.max(0, (SocialPages.number(params, "page_no", 1) - 1) * length);
        return new SocialPages.Page<>(all, start, params, length);
    }

    /** forum/rank/json/city_list_page: the cities by score (ten a photo, one a praise), the asked city's place apart. */
    static JSONObject cityRanks(LocalServer.Request request) throws JSONException {
        List<JSONObject> cities = new ArrayList<>();
        for (Object[] city : LivePages.CITIES) {
            List<JSONObject> photos = LivePages.photos(request, (Long) city[0], 0);
            int praise = praiseOf(request, photos);
            JSONArray pictures = new JSONArray();
            for (int i = 0; i < Math.min(3, photos.size()); i++) {
                pictures.put(rankPicture(photos.get(i)));
            }
            cities.add(new JSONObject().put("id", city[0]).put("name", LivePages.cityName(request, (Long) city[0]))
                    .put("score", String.valueOf(photos.size() * 10 + praise)).put("trend", 0).put("browse_num", praise)
                    .put("picture_list", pictures));
        }
        cities.sort((a, b) -> Integer.parseInt(b.optString("score")) - Integer.parseInt(a.optString("score")));
        JSONObject location = null;
        for (int i = 0; i < cities.size(); i++) {
            cities.get(i).put("rank", i + 1);
            if (cities.get(i).getLong("id") == SocialPages.number(request.params, "city_id", 0)) {
                location = new JSONObject().put("city_name", cities.get(i).getString("name")).put("rank", i + 1)
                        .put("score", cities.get(i).getString("score"));
            }
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(cities, request.params, 20);
        JSONObject answer = SocialPages.ok().put("city_list", new JSONArray(page.items)).put("is_more", page.more ? 1 : 0)
                .put("page_cursor", page.cursor());
        return location == null ? answer : answer.put("location_rank", location);
    }

    /** Who gave how much: praise given, or comments written, on the photos; most first. */
    private static Map<Long, Object[]> givers(LocalServer.Request request, boolean praise) throws JSONException {
        Map<Long, Object[]> out = new LinkedHashMap<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            if (praise) {
                for (Object[] praiser : LivePages.praisers(request, photo.getLong("id"))) {
                    Object[] giver = out.computeIfAbsent((Long) praiser[1], k -> new Object[]{praiser[2], praiser[3], 0});
                    giver[2] = (Integer) giver[2] + 1;
                }
            } else {
                for (JSONObject comment : LivePages.COMMENTS.of(request, photo.getLong("id"))) {
                    Object[] giver = out.computeIfAbsent(comment.getLong("sns_id"), k -> new Object[]{comment.optString("nick"), comment.optString("face"), 0});
                    giver[2] = (Integer) giver[2] + 1;
                }
            }
        }
        return out;
    }

    /** praise_rank_list and comment_rank_list (UserRankResult): who praised or commented most, and the viewer's own place. */
    private static JSONObject contributions(LocalServer.Request request, boolean praise) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        List<Map.Entry<Long, Object[]>> givers = new ArrayList<>(givers(request, praise).entrySet());
        givers.sort((a, b) -> (Integer) b.getValue()[2] - (Integer) a.getValue()[2]);
        List<JSONObject> list = new ArrayList<>();
        JSONObject own = null;
        for (Map.Entry<Long, Object[]> giver : givers) {
            long snsId = giver.getKey();
            JSONObject rank = new JSONObject().put("sns_id", snsId).put("nick", giver.getValue()[0]).put("face", giver.getValue()[1])
                    .put("rank", list.size() + 1).put("contribution", String.valueOf(giver.getValue()[2]))
                    .put("offical_type", officialType(snsId)).put("offical_title", "").put("sign", "").put("is_vip", false)
                    .put("is_concern", viewer != null && UserForumPages.follows(viewer.snsId, snsId))
                    .put("is_followed", viewer != null && UserForumPages.follows(snsId, viewer.snsId));
            list.add(rank);
            if (viewer != null && snsId == viewer.snsId) {
                own = new JSONObject().put("sns_id", snsId).put("nick", viewer.nick).put("face", viewer.face).put("rank", rank.getInt("rank"))
                        .put("contribution", rank.getString("contribution")).put("is_vip", false).put("rank_status", 4);
            }
        }
        if (own == null && viewer != null) {
            own = new JSONObject().put("sns_id", viewer.snsId).put("nick", viewer.nick).put("face", viewer.face).put("rank", 0)
                    .put("contribution", "0").put("is_vip", false).put("rank_status", 5);
        }
        SocialPages.Page<JSONObject> page = numbered(list, request.params);
        JSONObject answer = SocialPages.ok().put("list", new JSONArray(page.items)).put("is_more", page.more ? 1 : 0);
        return own == null ? answer : answer.put("rank_info", own);
    }

    /** forum/rank/json/new_person_list: those whose first photo is of the last day (type 0) or week (1), most photos first. */
    private static JSONObject newcomers(LocalServer.Request request) throws JSONException {
        long since = request.now - (SocialPages.number(request.params, "type", 0) == 1 ? 7 : 1) * 86_400_000L;
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Long, List<JSONObject>> e : posters(request).entrySet()) {
            List<JSONObject> photos = e.getValue();
            SocialPages.Poster user = user(request, e.getKey());
            if (!photos.isEmpty() && photos.get(photos.size() - 1).getLong("create_time") >= since && user != null) {
                list.add(new JSONObject().put("sns_id", e.getKey()).put("nick", user.nick).put("face", user.face)
                        .put("bg_url", photos.get(0).getString("path")).put("contri", photos.size()).put("sign", "")
                        .put("offical_type", officialType(e.getKey())).put("offical_title", "").put("is_vip", false));
            }
        }
        list.sort((a, b) -> b.optInt("contri") - a.optInt("contri"));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", i + 1);
        }
        return SocialPages.ok().put("new_list", new JSONArray(list));
    }

    /** forum/picture/json/world_flow_new: every city's photos, newest first, page_no of page_size. */
    static JSONObject worldMoments(LocalServer.Request request) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            items.add(LivePages.waterfallItem(request, photo));
        }
        SocialPages.Page<JSONObject> page = numbered(items, request.params);
        return SocialPages.ok().put("picture_list", new JSONArray(page.items)).put("page_cursor", String.valueOf(page.end));
    }

    /**
     * forum/picture/json/near_live: the photos taken within 50 km of the place (or, with no place, the
     * city's), with their distance; type 0 newest first, 1 nearest first; page by cursor.
     */
    private static JSONObject nearby(LocalServer.Request request) throws JSONException {
        double lat = request.params.optDouble("latitude", 0);
        double lon = request.params.optDouble("longitude", 0);
        boolean placed = lat != 0 || lon != 0;
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, placed ? 0 : SocialPages.number(request.params, "city_id", 0), 0)) {
            double km = AqiData.distanceKm(lat, lon, photo.optDouble("latitude", 0), photo.optDouble("longitude", 0));
            if (!placed || (photo.optDouble("latitude", 0) != 0 && km <= 50)) {
                items.add(LivePages.waterfallItem(request, photo).put("distance", placed ? Math.round(km * 1000) : 0));
            }
        }
        if (SocialPages.number(request.params, "type", 0) == 1) {
            items.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(items, request.params, 20);
        return SocialPages.ok().put("picture_list", new JSONArray(page.items)).put("page_cursor", page.cursor())
                .put("is_more", page.more ? 1 : 0).put("banner_list", new JSONArray()).put("nearby_h5_url", "");
    }

    /** forum/homepage/v1/json/get_user_subscribe: the channels, those the user chose (or the default ones) selected. */
    private static JSONObject channels(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        List<String> chosen = poster == null ? null : CHOSEN.get(poster.snsId);
        JSONArray list = new JSONArray();
        for (Object[] channel : CHANNELS) {
            list.put(new JSONObject().put("key", channel[0]).put("name", SocialPages.text(request, (String) channel[1], (String) channel[2]))
                    .put("desc", "").put("url", pictureUrl("channel_" + channel[0]))
                    .put("is_selected", chosen == null ? (Boolean) channel[3] : chosen.contains((String) channel[0])));
        }
        return SocialPages.ok().put("subscribe_list", list);
    }

    /** forum/homepage/v1/json/save_user_subscribe: a signed-in user's channels (user_keys, comma separated) are kept. */
    private static JSONObject chooseChannels(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        List<String> chosen = new ArrayList<>();
        for (String key : request.params.optString("user_keys").split(",")) {
            for (Object[] channel : CHANNELS) {
                if (channel[0].equals(key.trim()) && !chosen.contains(key.trim())) {
                    chosen.add(key.trim());
                }
            }
        }
        if (chosen.isEmpty()) {
            return SocialPages.refused(request, 400, "No channel chosen", "没有选择频道");
        }
        CHOSEN.put(poster.snsId, chosen);
        return SocialPages.ok();
    }

    /** user/cityadmin/json/get_apply_description: what a city's admin does and who may apply, with the viewer's photos there. */
    private static JSONObject cityAdmin(LocalServer.Request request) throws JSONException {
        long city = SocialPages.number(request.params, "city_id", 0);
        String name = LivePages.cityName(request, city);
        if (name.isEmpty()) {
            name = SocialPages.text(request, "your city", "你的城市");
        }
        SocialPages.Poster viewer = SocialPages.poster(request);
        int own = 0;
        for (JSONObject photo : LivePages.photos(request, city, 0)) {
            own += viewer != null && photo.optLong("sns_id") == viewer.snsId ? 1 : 0;
        }
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("title", SocialPages.text(request, "What a city admin does", "城市管理员做什么"))
                .put("point_list", new JSONArray().put(SocialPages.text(request, "Picks the best live photos of " + name + ".", "为" + name + "挑选最好的实景照片。"))
                        .put(SocialPages.text(request, "Keeps the comments under " + name + "'s photos friendly.", "维护" + name + "照片下的评论。"))));
        list.put(new JSONObject().put("title", SocialPages.text(request, "Who can apply", "申请条件"))
                .put("point_list", new JSONArray().put(SocialPages.text(request, "Has published photos in " + name + " (you: " + own + ").",
                        "在" + name + "发布过照片（你：" + own + "张）。")).put(SocialPages.text(request, "Has a bound phone number.", "已绑定手机号。"))));
        return SocialPages.ok().put("description_list", list).put("apply_banner", pictureUrl("city_admin_" + city));
    }

    /** user/cityadmin/json/get_apply_status: -1 (the form opens) until the signed-in user applied for the city in this run, then 0 (in review) with its text. */
    private static JSONObject adminApplyStatus(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        long city = SocialPages.number(request.params, "city_id", 0);
        if (!ADMIN_APPLIED.getOrDefault(viewer.snsId, new ConcurrentHashMap<>()).containsKey(city)) {
            return SocialPages.ok().put("status", -1).put("fail_reason", "");
        }
        String name = LivePages.cityName(request, city);
        return SocialPages.ok().put("status", 0).put("fail_reason", SocialPages.text(request,
                "Your application to be " + name + "'s city admin is under review.", "你申请成为" + name + "城市管理员，正在审核中。"));
    }

    /** user/cityadmin/json/apply: the signed-in user's application for the city, kept for the run. */
    private static JSONObject applyAdmin(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject applied = new JSONObject().put("time", request.now);
        for (String field : new String[]{"name", "age", "job", "phone", "self_introduction"}) {
            String value = request.params.optString(field).trim();
            if (value.isEmpty()) {
                return SocialPages.refused(request, 400, "Please fill in everything", "请填写全部信息");
            }
            applied.put(field, value);
        }
        ADMIN_APPLIED.computeIfAbsent(viewer.snsId, k -> new ConcurrentHashMap<>()).put(SocialPages.number(request.params, "city_id", 0), applied);
        return SocialPages.ok();
    }

    static JSONObject adminApplication(long snsId, long city) {
        return ADMIN_APPLIED.getOrDefault(snsId, new ConcurrentHashMap<>()).get(city);
    }

    /**
     * user/personal/json/user_search: the held users and those signed up in this run whose nick holds
     * key_word, with the viewer's follow state and the praise on their photos; page page_no of page_size.
     */
    private static JSONObject searchUsers(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        String word = request.params.optString("key_word").trim();
        // each user's signature: a held one's held sign, a run user's the one set in the profile
        Map<Long, String> signs = new LinkedHashMap<>();
        for (Object[] held : SocialPages.USERS) {
            signs.put((Long) held[0], (String) held[3]);
        }
        for (JSONObject runUser : AccountPages.USERS.values()) {
            signs.put(SocialPages.parseLong(runUser.optString("sns_id"), 0), runUser.optString("sign"));
        }
        Map<Long, List<JSONObject>> posters = posters(request);
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<Long, String> e : signs.entrySet()) {
            long snsId = e.getKey();
            SocialPages.Poster user = user(request, snsId);
            if (user == null || word.isEmpty() || !user.nick.toLowerCase().contains(word.toLowerCase())) {
                continue;
            }
            int type = officialType(snsId);
            found.add(new JSONObject().put("sns_id", snsId).put("user_id", snsId).put("nick", user.nick).put("face_url", user.face)
                    .put("sign", e.getValue()).put("offical_type", type)
                    .put("officla_title", type > 0 ? user.nick : "").put("is_vip", false)
                    .put("praise_num", praiseOf(request, posters.getOrDefault(snsId, new ArrayList<>())))
                    .put("is_followed", viewer != null && UserForumPages.follows(viewer.snsId, snsId))
                    .put("is_fans", viewer != null && UserForumPages.follows(snsId, viewer.snsId)));
        }
        List<JSONObject> page = numbered(found, request.params).items;
        return SocialPages.ok().put("count", page.size()).put("user_list", new JSONArray(page));
    }

    /** A subject's photos: those of its block (none for a subject without one). */
    private static List<JSONObject> subjectPhotos(LocalServer.Request request, Object[] subject) throws JSONException {
        return (Long) subject[1] == 0 ? new ArrayList<>() : LivePages.photos(request, 0, (Long) subject[1]);
    }

    /** forum/subject/json/subject_list_v1: the subjects, most photos first, page by cursor. */
    static JSONObject subjects(LocalServer.Request request) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] subject : SUBJECTS) {
            List<JSONObject> photos = subjectPhotos(request, subject);
            SocialPages.Poster host = SocialPages.held(request, (Long) subject[6]);
            list.add(new JSONObject().put("id", subject[0]).put("title", SocialPages.text(request, (String) subject[2], (String) subject[3]))
                    .put("desc", SocialPages.text(request, (String) subject[4], (String) subject[5]))
                    .put("banner_url", pictureUrl("subject_" + subject[0])).put("banner_width", 640).put("banner_height", 320)
                    .put("praise_num", subjectPraisers(request, (Long) subject[0]).size())
                    .put("comment_num", SUBJECT_COMMENTS.of(request, (Long) subject[0]).size()).put("picture_num", photos.size())
                    .put("sns_id", host.snsId).put("nick", host.nick).put("face", host.face)
                    .put("offical_type", officialType(host.snsId)).put("is_vip", false));
        }
        list.sort((a, b) -> b.optInt("picture_num") - a.optInt("picture_num"));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", i + 1);
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put("subject_list", new JSONArray(page.items)).put("has_more", page.more).put("page_cursor", page.cursor());
    }

    /** A held subject by its id; null for another. */
    private static Object[] subject(long id) {
        for (Object[] subject : SUBJECTS) {
            if ((Long) subject[0] == id) {
                return subject;
            }
        }
        return null;
    }

    /** forum/subject/json/subject_detail (SubjectDetailResult): the subject with its photos, newest first, who praised it, and the other subjects. */
    private static JSONObject subjectDetail(LocalServer.Request request) throws JSONException {
        Object[] subject = subject(SocialPages.number(request.params, "subject_id", 0));
        if (subject == null) {
            return SocialPages.refused(request, 404, "The subject is gone", "专题已不存在");
        }
        JSONArray pictures = new JSONArray();
        for (JSONObject photo : subjectPhotos(request, subject)) {
            JSONObject item = LivePages.waterfallItem(request, photo);
            pictures.put(item.put("picture_id", item.get("id")).put("picture_url", item.get("path")).put("picture_width", item.get("width"))
                    .put("picture_height", item.get("height")).put("picture_description", photo.optString("message"))
                    .put("sns_id", photo.getLong("sns_id")).put("nick", photo.getString("nick")));
        }
        List<Object[]> praisers = subjectPraisers(request, (Long) subject[0]);
        String title = SocialPages.text(request, (String) subject[2], (String) subject[3]);
        String desc = SocialPages.text(request, (String) subject[4], (String) subject[5]);
        return SocialPages.ok().put("subject_detail", new JSONObject().put("id", subject[0]).put("cover_url", pictureUrl("subject_" + subject[0]))
                .put("cover_width", 640).put("cover_height", 320).put("title", title).put("subject_description", desc)
                .put("praise_num", praisers.size()).put("is_praise", subjectPraised(request, praisers))
                .put("share_picture_url", pictureUrl("subject_" + subject[0])).put("share_title", title).put("share_content", desc))
                .put("picture_list", pictures).put("praise_list", praiseItems(request, praisers))
                .put("recommend_subject_list", recommended(request, (Long) subject[0]));
    }

    /** The held subjects other than this one, as a subject page recommends them (SubjectRecommend). */
    private static JSONArray recommended(LocalServer.Request request, long id) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object[] subject : SUBJECTS) {
            if ((Long) subject[0] != id) {
                out.put(new JSONObject().put("id", subject[0]).put("title", SocialPages.text(request, (String) subject[2], (String) subject[3]))
                        .put("banner_url", pictureUrl("subject_" + subject[0])).put("banner_width", 640).put("banner_height", 320));
            }
        }
        return out;
    }

    /** Who praised a subject, newest first: {subject, sns id, time}. */
    private static List<Object[]> subjectPraisers(LocalServer.Request request, long id) {
        List<Object[]> out = new ArrayList<>();
        for (int i = PRAISED_SUBJECTS.size() - 1; i >= 0; i--) {
            if ((Long) PRAISED_SUBJECTS.get(i)[0] == id) {
                out.add(PRAISED_SUBJECTS.get(i));
            }
        }
        for (Object[] held : SUBJECT_PRAISES) {
            if ((Long) held[0] == id) {
                out.add(new Object[]{id, held[1], request.now - (Integer) held[2] * 3600_000L});
            }
        }
        return out;
    }

    private static boolean subjectPraised(LocalServer.Request request, List<Object[]> praisers) {
        SocialPages.Poster viewer = SocialPages.poster(request);
        for (Object[] praiser : praisers) {
            if (viewer != null && (Long) praiser[1] == viewer.snsId) {
                return true;
            }
        }
        return false;
    }

    /** The praisers as the praise lists read them (SubjectPraise, PraiseItem): each one's face, nick and signature as their user page gives them. */
    private static JSONArray praiseItems(LocalServer.Request request, List<Object[]> praisers) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] praiser : praisers) {
            SocialPages.Poster user = user(request, (Long) praiser[1]);
            if (user == null) {
                continue;
            }
            int type = officialType(user.snsId);
            list.put(new JSONObject().put("sns_id", user.snsId).put("nick", user.nick).put("face", user.face).put("sign", UserForumPages.sign(user.snsId))
                    .put("create_time", praiser[2]).put("offical_type", type).put("offical_title", type > 0 ? user.nick : "").put("is_vip", false));
        }
        return list;
    }

    /** forum/subject/json/subject_praise: a signed-in user praises a subject once; again is refused, as the page tells it. */
    private static JSONObject praiseSubject(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "subject_id", 0);
        if (subject(id) == null) {
            return SocialPages.refused(request, 404, "The subject is gone", "专题已不存在");
        } else if (subjectPraised(request, subjectPraisers(request, id))) {
            return SocialPages.refused(request, 409, "Liked", "已赞");
        }
        PRAISED_SUBJECTS.add(new Object[]{id, poster.snsId, request.now});
        return SocialPages.ok().put("praise_num", subjectPraisers(request, id).size());
    }

    /** forum/subject/json/subject_praise_list (PraiseItemListResp): who praised the subject, newest first, page by cursor. */
    private static JSONObject subjectPraiseList(LocalServer.Request request) throws JSONException {
        List<Object[]> praisers = subjectPraisers(request, SocialPages.number(request.params, "subject_id", 0));
        SocialPages.Page<Object[]> page = new SocialPages.Page<>(praisers, request.params, 20);
        return SocialPages.ok().put("praise_list", praiseItems(request, page.items)).put("has_more", page.more).put("page_cursor", page.cursor());
    }

    /** forum/subjectcomment/json/add_subject_comment: a signed-in user's comment on a subject, or a reply to a comment posted there. */
    private static JSONObject addSubjectComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "subject_id", 0);
        String text = request.params.optString("comment").trim();
        if (subject(id) == null) {
            return SocialPages.refused(request, 404, "The subject is gone", "专题已不存在");
        } else if (text.isEmpty()) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        JSONObject added = SUBJECT_COMMENTS.add(request, poster, id, text);
        if (added == null) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        }
        return SocialPages.ok().put(added.getBoolean("reply") ? "add_picture_comment_reply_bean" : "add_picture_comment_bean", added.get("comment"));
    }

    /** forum/subjectcomment/json/del_subject_comment: the signed-in user deletes a comment of theirs on the subject, or with reply_id a reply of theirs. */
    private static JSONObject deleteSubjectComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        return SUBJECT_COMMENTS.delete(poster, SocialPages.number(request.params, "subject_id", 0), SocialPages.number(request.params, "comment_id", 0),
                SocialPages.number(request.params, "reply_id", 0)) ? SocialPages.ok() : SocialPages.refused(request, 404, "No such comment of yours", "没有你的这条评论");
    }

    /** The one whose page it is: other_snsid, or the signed-in viewer (0 for a guest). */
    private static long owner(LocalServer.Request request) {
        SocialPages.Poster viewer = SocialPages.poster(request);
        return SocialPages.number(request.params, "other_snsid", viewer != null ? viewer.snsId : 0);
    }

    /** hot_picture (the user's photos, most praised first) and praise_picture (those praised, newest praise first). */
    private static JSONObject honours(LocalServer.Request request, boolean hot) throws JSONException {
        long snsId = owner(request);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            List<Object[]> praisers = LivePages.praisers(request, photo.getLong("id"));
            if (photo.optLong("sns_id") == snsId && (hot || !praisers.isEmpty())) {
                list.add(new JSONObject().put("id", photo.getLong("id")).put("path", photo.getString("path")).put("width", photo.getInt("width"))
                        .put("height", photo.getInt("height")).put("create_time", photo.getLong("create_time"))
                        .put("praise_num", praisers.size()).put("comment_num", LivePages.COMMENTS.of(request, photo.getLong("id")).size())
                        .put("praised", praisers.isEmpty() ? 0L : (Long) praisers.get(0)[4]));
            }
        }
        list.sort(hot ? (a, b) -> b.optInt("praise_num") - a.optInt("praise_num") : (a, b) -> Long.compare(b.optLong("praised"), a.optLong("praised")));
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put(hot ? "hot_picture_list" : "praise_picture_list", new JSONArray(page.items))
                .put("page_cursor", page.cursor()).put("has_more", page.more);
    }

    /** user/dynamic/json/friend_picture_list: the photos of those the signed-in user follows, newest first. */
    private static JSONObject friendPhotos(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            long snsId = photo.optLong("sns_id");
            if (UserForumPages.follows(viewer.snsId, snsId)) {
                list.add(LivePages.waterfallItem(request, photo).put("snsId", snsId).put("nick", photo.optString("nick"))
                        .put("face", photo.optString("face")).put("offical_type", officialType(snsId)).put("is_vip", false));
            }
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put("picture_list", new JSONArray(page.items)).put("page_cursor", page.cursor()).put("is_more", page.more ? 1 : 0);
    }

    /**
     * sns/json/dynamic/getFriendDynamicList (DynamicListResp): the topics (type 1, dynamicType 82) and
     * the photos (dynamicType 81, their picture under images/sthumb/) of those the signed-in user
     * follows as dynamics, newest first, by page_no (a page past the last without the lists); when
     * there are none, the other topics' authors as users to follow.
     */
    private static JSONObject friendTopics(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> list = new ArrayList<>();
        Map<String, JSONObject> others = new LinkedHashMap<>();
        for (JSONObject topic : UserForumPages.topics(request, null, 0)) {
            long snsId = topic.optLong("sns_id");
            if (UserForumPages.follows(viewer.snsId, snsId)) {
                list.add(new JSONObject().put("type", 1).put("dynamicType", 82).put("id", topic.getString("id"))
                        .put("dynamicId", topic.getString("id")).put("snsId", String.valueOf(snsId)).put("nick", topic.optString("nick"))
                        .put("face", topic.optString("face")).put("createTime", topic.optLong("create_time")));
            } else if (snsId != viewer.snsId) {
                others.put(String.valueOf(snsId), new JSONObject().put("snsId", String.valueOf(snsId)).put("nick", topic.optString("nick"))
                        .put("face", topic.optString("face")).put("remark", "").put("is_following", false));
            }
        }
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            long snsId = photo.optLong("sns_id");
            long id = photo.getLong("id");
            if (UserForumPages.follows(viewer.snsId, snsId)) {
                list.add(new JSONObject().put("type", 1).put("dynamicType", 81).put("id", String.valueOf(id)).put("dynamicId", String.valueOf(id))
                        .put("snsId", String.valueOf(snsId)).put("nick", photo.optString("nick")).put("face", photo.optString("face"))
                        .put("createTime", photo.getLong("create_time")).put("content", photo.optString("message"))
                        .put("location", photo.optString("location")).put("picturePath", id + ".jpg")
                        .put("praiseNum", LivePages.praisers(request, id).size()).put("isPraise", LivePages.praised(request, id))
                        .put("commentNum", LivePages.COMMENTS.of(request, id).size()));
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        int followed = 0;
        for (long[] follow : UserForumPages.FOLLOWS) {
            followed += follow[0] == viewer.snsId ? 1 : 0;
        }
        SocialPages.Page<JSONObject> page = numbered(list, request.params);
        if (page.items.isEmpty() && !list.isEmpty()) {
            return SocialPages.ok().put("fcount", followed);
        }
        return SocialPages.ok().put("fcount", followed).put("dynamicBeanList", new JSONArray(page.items))
                .put("userBeanList", new JSONArray(list.isEmpty() ? others.values() : new ArrayList<JSONObject>()));
    }

    /** topic/json/batch_topic_list (TopicListResp): the topics of tids ("id_type,..."), each a DynamicBean. */
    private static JSONObject batchTopics(LocalServer.Request request) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (String tid : request.params.optString("tids").split(",")) {
            ids.add(tid.split("_")[0].trim());
        }
        JSONArray list = new JSONArray();
        for (JSONObject topic : UserForumPages.topics(request, null, 0)) {
            if (ids.contains(topic.getString("id"))) {
                list.put(new JSONObject(topic.toString()).put("is_praise", false));
            }
        }
        return SocialPages.ok().put("list", list);
    }

    /** officalQua/json/user_certificate_v2: a signed-in user's application is kept, in review (no one reviews it here). */
    private static JSONObject apply(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        String name = request.params.optString("certificate_name").trim();
        if (name.isEmpty()) {
            return SocialPages.refused(request, 400, "The name is empty", "认证名称为空");
        }
        APPLIED.put(viewer.snsId, new JSONObject().put("offical_qua_id", SocialPages.newId()).put("type", SocialPages.number(request.params, "type", 1))
                .put("status", 0).put("certificate_name", name).put("fail_reason", ""));
        return SocialPages.ok();
    }

    /** the user's certification status: 0 in review, 3 never applied */
    static int certificateStatus(long snsId) {
        JSONObject applied = APPLIED.get(snsId);
        return applied == null ? 3 : applied.optInt("status");
    }

    /** officalQua/json/user_certificate_detail: the signed-in user's application. */
    private static JSONObject certificate(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject applied = APPLIED.get(viewer.snsId);
        if (applied == null) {
            return SocialPages.refused(request, 404, "You have not applied", "你还没有申请认证");
        }
        return SocialPages.ok().put("offical_qua_detail", applied);
    }

    /**
     * message/msg/json/msg_list_v1: the signed-in user's newest live-view message (another's comment on
     * the user's photo or reply to the user's comment, or praise of the user's photo) and new fans,
     * forum and article messages, each row of those the user has not deleted (MessagePages).
     */
    private static JSONObject messages(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject live = null;
        List<Object[]> praise = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            long id = photo.getLong("id");
            boolean own = photo.optLong("sns_id") == viewer.snsId;
            for (JSONObject comment : LivePages.COMMENTS.of(request, id)) {
                if (own && comment.optLong("sns_id") != viewer.snsId
                        && !MessagePages.deleted(viewer.snsId, 1, comment.optLong("comment_id"), comment.optLong("create_time"))) {
                    live = newer(live, comment, 1, 1);
                }
                JSONArray replies = comment.optJSONArray("reply_comment_list");
                for (int i = 0; replies != null && i < replies.length(); i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    if (comment.optLong("sns_id") == viewer.snsId && reply.optLong("sns_id") != viewer.snsId
                            && !MessagePages.deleted(viewer.snsId, 1, reply.optLong("id"), reply.optLong("create_time"))) {
                        live = newer(live, reply, 1, 2);
                    }
                }
            }
            for (JSONObject mention : mentioning(LivePages.COMMENTS.of(request, id), viewer.snsId)) {
                long message = mention.has("id") ? mention.optLong("id") : mention.optLong("comment_id");
                if (MessagePages.deleted(viewer.snsId, 3, message, mention.optLong("create_time"))) {
                    continue;
                }
                String text = mention.optString("comment");
                JSONArray named = mentioned(request, text);
                for (int i = 0; i < named.length(); i++) {
                    text = text.replace("@" + named.getJSONObject(i).getString("sns_id") + " ", "@" + named.getJSONObject(i).getString("nick") + " ");
                }
                live = newer(live, new JSONObject(mention.toString()).put("comment", text), 3, 0);
            }
            for (Object[] praiser : own ? LivePages.praisers(request, id) : new ArrayList<Object[]>()) {
                if ((Long) praiser[1] != viewer.snsId && !MessagePages.deleted(viewer.snsId, 2, (Long) praiser[4], (Long) praiser[4])) {
                    praise.add(praiser);
                }
            }
        }
        praise.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
        if (!praise.isEmpty() && (live == null || (Long) praise.get(0)[4] > live.getLong("create_time"))) {
            JSONArray nicks = new JSONArray();
            for (Object[] praiser : praise) {
                nicks.put(new JSONObject().put("nick", praiser[2]));
            }
            live = new JSONObject().put("create_time", praise.get(0)[4]).put("type", 2).put("comment_type", 0).put("message", "")
                    .put("from_nick", praise.get(0)[2]).put("to_nick", viewer.nick).put("nick_list", nicks);
        }
        JSONObject answer = SocialPages.ok();
        if (live != null) {
            answer.put("live_msg", live.put("to_nick", viewer.nick));
        }
        JSONArray fans = new JSONArray();
        long time = 0;
        for (int i = UserForumPages.FOLLOWS.size() - 1; i >= 0; i--) {
            long[] follow = UserForumPages.FOLLOWS.get(i);
            boolean deleted = MessagePages.deleted(viewer.snsId, 12, follow[0], follow.length > 2 ? follow[2] : 0);
            SocialPages.Poster fan = follow[1] == viewer.snsId && !deleted ? user(request, follow[0]) : null;
            if (fan != null) {
                fans.put(new JSONObject().put("nick", fan.nick));
                time = Math.max(time, follow.length > 2 ? follow[2] : 0);
            }
        }
        if (fans.length() > 0) {
            answer.put("friend_msg", new JSONObject().put("create_time", time).put("followed_count_all", fans.length()).put("nick_list", fans));
        }
        List<JSONObject> forum = UserForumPages.forumMessages(request, viewer);
        forum.removeIf(message -> MessagePages.deleted(viewer.snsId, 11, message.optLong("id"), message.optLong("create_time")));
        if (!forum.isEmpty()) {
            answer.put("moquan_msg", new JSONObject().put("create_time", forum.get(0).getLong("create_time"))
                    .put("message", forum.get(0).getString("from_nick") + ": " + forum.get(0).getString("content")));
        }
        List<JSONObject> feed = FeedPages.feedMessages(request, viewer);
        feed.removeIf(message -> MessagePages.deleted(viewer.snsId, 15, message.optLong("id"), message.optLong("create_time")));
        if (!feed.isEmpty()) {
            answer.put("feed_msg", new JSONObject().put("create_time", feed.get(0).getLong("create_time"))
                    .put("message", feed.get(0).getString("from_nick") + ": " + feed.get(0).getString("comment_content")));
        }
        return answer;
    }

    /**
     * message/msg/json/comment_list: others' comments on the signed-in user's photos (type 3) and
     * replies to the user's comments (type 4), newest first, by cursor.
     */
    private static JSONObject commentMessages(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            boolean own = photo.optLong("sns_id") == viewer.snsId;
            for (JSONObject comment : LivePages.COMMENTS.of(request, photo.getLong("id"))) {
                if (own && comment.optLong("sns_id") != viewer.snsId) {
                    list.add(commentMessage(request, photo, comment, 3, comment.optLong("comment_id"), viewer));
                }
                JSONArray replies = comment.optJSONArray("reply_comment_list");
                for (int i = 0; replies != null && i < replies.length(); i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    if (comment.optLong("sns_id") == viewer.snsId && reply.optLong("sns_id") != viewer.snsId) {
                        list.add(commentMessage(request, photo, reply, 4, reply.optLong("id"), viewer));
                    }
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put("comment_list", new JSONArray(page.items)).put("page_cursor", page.cursor()).put("req_time", request.now);
    }

    private static JSONObject commentMessage(LocalServer.Request request, JSONObject photo, JSONObject comment, int type, long id, SocialPages.Poster viewer) throws JSONException {
        return new JSONObject().put("id", id).put("comment_id", id).put("type", type).put("content", comment.optString("comment"))
                .put("create_time", comment.optLong("create_time")).put("path", photo.getString("path")).put("face", comment.optString("face"))
                .put("from_nick", comment.optString("nick")).put("sns_id", comment.optLong("sns_id")).put("target_id", photo.getLong("id"))
                .put("to_sns_id", viewer.snsId).put("to_nick", viewer.nick).put("is_del", 0).put("is_read", 1).put("is_vip", false)
                .put("offical_type", officialType(comment.optLong("sns_id"))).put("refer_user_list", mentioned(request, comment.optString("comment")));
    }

    /** message/msg/json/praise_list: others' praise of the signed-in user's photos (type 1), newest first, by cursor. */
    private static JSONObject praiseMessages(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            for (Object[] praiser : photo.optLong("sns_id") == viewer.snsId ? LivePages.praisers(request, photo.getLong("id")) : new ArrayList<Object[]>()) {
                if ((Long) praiser[1] != viewer.snsId) {
                    list.add(new JSONObject().put("id", (Long) praiser[4]).put("type", 1).put("create_time", praiser[4]).put("path", photo.getString("path"))
                            .put("face", praiser[3]).put("nick", praiser[2]).put("sns_id", praiser[1]).put("target_id", photo.getLong("id"))
                            .put("is_read", 1).put("is_vip", false).put("offical_type", officialType((Long) praiser[1])));
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put("praise_list", new JSONArray(page.items)).put("page_cursor", page.cursor()).put("req_time", request.now);
    }

    /**
     * message/msg/json/at_list: others' comments and replies on the photos that mention the signed-in
     * user ("@sns_id " in their text), newest first, by cursor.
     */
    private static JSONObject mentionMessages(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            for (JSONObject comment : mentioning(LivePages.COMMENTS.of(request, photo.getLong("id")), viewer.snsId)) {
                boolean reply = comment.has("id");
                list.add(commentMessage(request, photo, comment, reply ? 4 : 3, reply ? comment.getLong("id") : comment.getLong("comment_id"), viewer)
                        .put("comment_id", comment.getLong("comment_id")).put("reply_id", comment.optLong("reply_id")));
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 10);
        return SocialPages.ok().put("at_list", new JSONArray(page.items)).put("page_cursor", page.cursor()).put("req_time", request.now);
    }

    /** Others' replies to the user's comments among these comments. */
    static List<JSONObject> replies(List<JSONObject> comments, long snsId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject comment : comments) {
            JSONArray replies = comment.optJSONArray("reply_comment_list");
            for (int i = 0; comment.optLong("sns_id") == snsId && replies != null && i < replies.length(); i++) {
                if (replies.getJSONObject(i).optLong("sns_id") != snsId) {
                    out.add(replies.getJSONObject(i));
                }
            }
        }
        return out;
    }

    /** Others' comments and replies among these comments that mention the user ("@sns_id " in their text). */
    static List<JSONObject> mentioning(List<JSONObject> comments, long snsId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject comment : comments) {
            List<JSONObject> posts = new ArrayList<>();
            posts.add(comment);
            JSONArray replies = comment.optJSONArray("reply_comment_list");
            for (int i = 0; replies != null && i < replies.length(); i++) {
                posts.add(replies.getJSONObject(i));
            }
            for (JSONObject post : posts) {
                if (post.optLong("sns_id") != snsId && post.optString("comment").contains("@" + snsId + " ")) {
                    out.add(post);
                }
            }
        }
        return out;
    }

    /** The known users a text mentions ("@sns_id "), as AtInfo objects (sns_id, nick). */
    static JSONArray mentioned(LocalServer.Request request, String text) throws JSONException {
        JSONArray out = new JSONArray();
        Matcher m = Pattern.compile("@(\\d{1,18}) ").matcher(text);
        while (m.find()) {
            SocialPages.Poster user = user(request, SocialPages.parseLong(m.group(1), 0));
            if (user != null) {
                out.put(new JSONObject().put("sns_id", m.group(1)).put("nick", user.nick));
            }
        }
        return out;
    }

    /** message/msg/json/followed_list: the signed-in user's fans, newest follow first, by cursor. */
    private static JSONObject fanMessages(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = UserForumPages.FOLLOWS.size() - 1; i >= 0; i--) {
            long[] follow = UserForumPages.FOLLOWS.get(i);
            SocialPages.Poster fan = follow[1] == viewer.snsId ? user(request, follow[0]) : null;
            if (fan != null) {
                list.add(new JSONObject().put("id", fan.snsId).put("sns_id", fan.snsId).put("nick", fan.nick).put("face", fan.face)
                        .put("create_time", follow.length > 2 ? follow[2] : 0).put("is_read", 1).put("is_vip", false)
                        .put("offical_type", officialType(fan.snsId)));
            }
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put("followed_list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /** The newer of a live message and a comment (as a comment message of that comment_type). */
    private static JSONObject newer(JSONObject live, JSONObject comment, int type, int commentType) throws JSONException {
        if (live != null && live.getLong("create_time") >= comment.optLong("create_time")) {
            return live;
        }
        return new JSONObject().put("create_time", comment.optLong("create_time")).put("type", type).put("comment_type", commentType)
                .put("message", comment.optString("comment")).put("from_nick", comment.optString("nick")).put("nick_list", new JSONArray());
    }

    /**
     * Those who took part in a coterie or square: the topics' authors and commenters, each with its
     * topics, comments and comments received; most posts first.
     */
    private static List<JSONObject> members(LocalServer.Request request, String group) throws JSONException {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (JSONObject topic : UserForumPages.topics(request, group, 0)) {
            JSONObject author = member(out, topic);
            author.put("topics", author.getInt("topics") + 1);
            for (JSONObject comment : UserForumPages.comments(request, topic.getLong("id"))) {
                JSONObject commenter = member(out, comment);
                commenter.put("comments", commenter.getInt("comments") + 1);
                author.put("received", author.getInt("received") + 1);
            }
        }
        List<JSONObject> list = new ArrayList<>(out.values());
        list.sort((a, b) -> b.optInt("topics") + b.optInt("comments") - a.optInt("topics") - a.optInt("comments"));
        return list;
    }

    private static JSONObject member(Map<String, JSONObject> members, JSONObject post) throws JSONException {
        String snsId = post.optString("sns_id");
        JSONObject member = members.get(snsId);
        if (member == null) {
            member = new JSONObject().put("sns_id", snsId).put("nick", post.optString("nick")).put("face", post.optString("face"))
                    .put("sex", "0").put("rank_icon", "").put("topics", 0).put("comments", 0).put("received", 0);
            members.put(snsId, member);
        }
        return member;
    }

    /** coterie/json/get_coterie_rank_list (CelebrityInfo): the coterie, its most active member as moderator, and all members. */
    private static JSONObject celebrities(LocalServer.Request request) throws JSONException {
        String id = request.params.optString("coterie_id");
        JSONArray coteries = UserForumPages.coteries(request);
        JSONObject coterie = null;
        for (int i = 0; i < coteries.length(); i++) {
            coterie = id.equals(coteries.getJSONObject(i).optString("id")) ? coteries.getJSONObject(i) : coterie;
        }
        if (coterie == null) {
            return SocialPages.refused(request, 404, "No such coterie", "圈子不存在");
        }
        JSONArray moderators = new JSONArray();
        JSONArray members = new JSONArray();
        for (JSONObject member : members(request, id)) {
            JSONObject user = new JSONObject().put("sns_id", member.getString("sns_id")).put("nick", member.getString("nick"))
                    .put("face", member.getString("face")).put("sex", "0").put("rank_icon", "")
                    .put("rank_name", SocialPages.text(request, "Lv " + (1 + member.getInt("topics") + member.getInt("comments")),
                            (1 + member.getInt("topics") + member.getInt("comments")) + "级"))
                    .put("topic_num", String.valueOf(member.getInt("topics"))).put("hot_num", String.valueOf(member.getInt("received")))
                    .put("cream_num", "0");
            (moderators.length() == 0 ? moderators : members).put(user.put("type", moderators.length() == 0 ? 1 : 2));
        }
        return SocialPages.ok().put("name", coterie.optString("name")).put("desc", coterie.optString("desc")).put("icon", coterie.optString("icon"))
                .put("mo_list", moderators).put("ma_list", members);
    }

    private static Object[] squareOf(long id) {
        for (Object[] square : SQUARES) {
            if ((Long) square[0] == id) {
                return square;
            }
        }
        return null;
    }

    /** a square's name, "" when the id is no square's */
    static String squareName(LocalServer.Request request, String id) {
        Object[] square = squareOf(SocialPages.parseLong(id, 0));
        return square == null ? "" : SocialPages.text(request, (String) square[1], (String) square[2]);
    }

    /** The squares as the recommended list's items (Coterie with a path). */
    static List<JSONObject> squares(LocalServer.Request request) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] square : SQUARES) {
            list.add(new JSONObject().put("id", String.valueOf(square[0])).put("square_id", String.valueOf(square[0]))
                    .put("name", SocialPages.text(request, (String) square[1], (String) square[2]))
                    .put("desc", SocialPages.text(request, (String) square[3], (String) square[4]))
                    .put("path", pictureUrl("square_" + square[0])).put("icon", pictureUrl("square_" + square[0])).put("colour", "4294ea"));
        }
        return list;
    }

    private static int commentCount(LocalServer.Request request, List<JSONObject> topics) throws JSONException {
        int n = 0;
        for (JSONObject topic : topics) {
            n += UserForumPages.comments(request, topic.getLong("id")).size();
        }
        return n;
    }

    /** topic/json/get_square_detail (TopicSquareInfo); each answer counts a view of the square. */
    private static JSONObject square(LocalServer.Request request) throws JSONException {
        Object[] square = squareOf(SocialPages.number(request.params, "square_id", 0));
        if (square == null) {
            return SocialPages.refused(request, 404, "The square is gone", "话题已不存在");
        }
        List<JSONObject> topics = UserForumPages.topics(request, String.valueOf(square[0]), 0);
        return SocialPages.ok().put("id", square[0]).put("type", 0).put("name", SocialPages.text(request, (String) square[1], (String) square[2]))
                .put("content", SocialPages.text(request, (String) square[3], (String) square[4]))
                .put("path", pictureUrl("square_" + square[0])).put("path_blur", pictureUrl("square_blur_" + square[0]))
                .put("comment_count", String.valueOf(topics.size() + commentCount(request, topics)))
                .put("browse_count", String.valueOf(SQUARE_VIEWS.merge((Long) square[0], 1, Integer::sum))).put("is_recommend", false);
    }

    /** topic/json/get_square_topic_list (TopicSquareList): the square's topics, newest first, by cursor. */
    private static JSONObject squareTopics(LocalServer.Request request) throws JSONException {
        Object[] square = squareOf(SocialPages.number(request.params, "square_id", 0));
        if (square == null) {
            return SocialPages.refused(request, 404, "The square is gone", "话题已不存在");
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(UserForumPages.topics(request, String.valueOf(square[0]), 0), request.params, 20);
        return SocialPages.ok().put("hot_list", new JSONArray()).put("topic_list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /** get_detail_joinlist (TopicInfo: the square and its members) and get_joinuser_list (SquareTopicMember: members and the viewer's place). */
    private static JSONObject joined(LocalServer.Request request, boolean detail) throws JSONException {
        Object[] square = squareOf(SocialPages.number(request.params, "square_id", 0));
        if (square == null) {
            return SocialPages.refused(request, 404, "The square is gone", "话题已不存在");
        }
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject member : members(request, String.valueOf(square[0]))) {
            members.add(new JSONObject().put("sns_id", member.getLong("sns_id")).put("nick", member.getString("nick"))
                    .put("face", member.getString("face")).put("sex", "0").put("rank_icon", "").put("type", 0)
                    .put("count", String.valueOf(member.getInt("topics") + member.getInt("comments"))));
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(members, request.params, 20);
        JSONObject answer = SocialPages.ok().put("list", new JSONArray(page.items)).put("page_cursor", page.cursor());
        if (detail) {
            List<JSONObject> topics = UserForumPages.topics(request, String.valueOf(square[0]), 0);
            SocialPages.Poster host = SocialPages.held(request, (Long) square[5]);
            return answer.put("sns_id", host.snsId).put("name", SocialPages.text(request, (String) square[1], (String) square[2]))
                    .put("content", SocialPages.text(request, (String) square[3], (String) square[4])).put("path", pictureUrl("square_" + square[0]))
                    .put("create_time", request.now - 30 * 86_400_000L).put("comment_count", commentCount(request, topics))
                    .put("browse_count", members.size());
        }
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer != null) {
            int index = -1;
            for (int i = 0; i < members.size(); i++) {
                index = members.get(i).getLong("sns_id") == viewer.snsId ? i + 1 : index;
            }
            answer.put("sns_id", viewer.snsId).put("nick", viewer.nick).put("face", viewer.face).put("rank_icon", "").put("my_index", index);
        }
        return answer;
    }

    /**
     * json/activity/list: the live view's subjects (type 101; those taking part: the photos) and the
     * forum's squares (103; the members), running ones first, the one with most taking part "hot".
     */
    private static JSONObject activities(LocalServer.Request request) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] subject : SUBJECTS) {
            list.add(activity(request, (String) subject[2], (String) subject[3], (String) subject[4], (String) subject[5], "101",
                    "subject_" + subject[0], (Integer) subject[7], subjectPhotos(request, subject).size()));
        }
        for (Object[] square : SQUARES) {
            list.add(activity(request, (String) square[1], (String) square[2], (String) square[3], (String) square[4], "103",
                    "square_" + square[0], (Integer) square[6], members(request, String.valueOf(square[0])).size()));
        }
        list.sort((a, b) -> b.optInt("isEnd") != a.optInt("isEnd") ? b.optInt("isEnd") - a.optInt("isEnd")
                : Long.compare(a.optLong("endTime"), b.optLong("endTime")));
        JSONObject hot = null;
        for (JSONObject activity : list) {
            if (activity.getInt("isEnd") == 1 && (hot == null || activity.getInt("attendNum") > hot.getInt("attendNum"))) {
                hot = activity;
            }
        }
        for (JSONObject activity : list) {
            activity.put("activityTab", activity == hot ? "1" : activity.getInt("isEnd") == 1 ? "2" : "0")
                    .put("attendNum", String.valueOf(activity.getInt("attendNum")));
        }
        return SocialPages.ok().put("list", new JSONArray(list));
    }

    private static JSONObject activity(LocalServer.Request request, String english, String chinese, String englishDesc, String chineseDesc,
                                       String type, String picture, int days, int attend) throws JSONException {
        return new JSONObject().put("title", SocialPages.text(request, english, chinese)).put("desc", SocialPages.text(request, englishDesc, chineseDesc))
                .put("bannerUrl", pictureUrl(picture)).put("periodicalsTypeId", type).put("isEnd", days > 0 ? 1 : 0)
                .put("endTime", request.now + days * 86_400_000L).put("attendNum", attend);
    }
}
