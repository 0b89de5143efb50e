// Stands in for the app's own servers: the live-view server (home page, city and block waterfalls, photos, comments, praise), the photo upload and the cloud identification.
package example.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live view's held photos and those published in this run (upload keeps the file, new_picture
 * records the photo): the home page, the city and block waterfalls, a photo's detail, comments and
 * praise; the cloud pages, whose identification reads the uploaded picture's colours.
 */
final class LivePages {
    /** cities: id, English, Chinese */
    static final Object[][] CITIES = {{1L, "Beijing", "北京"}, {2L, "Shanghai", "上海"}};
    /** blocks (home categories): id, English, Chinese */
    private static final Object[][] BLOCKS = {{11L, "Sky", "天空"}, {12L, "Clouds", "云彩"}};
    /** cloud types: id, English, Chinese, weather (English, Chinese) */
    private static final Object[][] CLOUDS = {
            {21L, "Cirrus", "卷云", "Fair now; a change may come within a day.", "天气晴好，一天内可能转变。"},
            {22L, "Cumulus", "积云", "Fair weather.", "晴好天气。"},
            {23L, "Stratus", "层云", "Overcast, light drizzle possible.", "阴天，可能有毛毛雨。"},
            {24L, "Nimbostratus", "雨层云", "Steady rain or snow.", "持续性降雨或降雪。"},
    };
    /** held photos: id, city, block, author, hours old, width, height, place (English, Chinese), message (English, Chinese), cloud type, latitude, longitude */
    private static final Object[][] PHOTOS = {
            {3001L, 1L, 11L, 1001L, 3, 800, 600, "Chaoyang Park", "朝阳公园", "Blue sky after the rain", "雨后的蓝天", 0L, 39.944, 116.478},
            {3002L, 1L, 12L, 1002L, 6, 600, 800, "Olympic Park", "奥林匹克公园", "Clouds piling up", "云层堆积", 22L, 39.993, 116.391},
            {3003L, 2L, 11L, 1001L, 10, 800, 600, "The Bund", "外滩", "Evening glow over the river", "江上晚霞", 0L, 31.240, 121.490},
            {3004L, 2L, 12L, 1002L, 20, 800, 800, "Century Park", "世纪公园", "Thin clouds at noon", "正午的薄云", 21L, 31.217, 121.551},
            {3005L, 1L, 11L, 1002L, 30, 600, 800, "Jingshan Park", "景山公园", "A rainbow after the shower", "阵雨过后的彩虹", 0L, 39.925, 116.397},
    };
    /** the held photos' labels: photo, label */
    private static final Object[][] LABELS = {{3005L, "彩虹"}};
    /** the photos' comments; held: photo, author, hours old, English, Chinese */
    static final SocialPages.Comments COMMENTS = new SocialPages.Comments("picture_id",
            new Object[][]{{3001L, 1002L, 2, "What a clear sky!", "好蓝的天！"}});
    /** held praise: photo, user, hours old */
    private static final Object[][] PRAISES = {{3001L, 1002L, 1}, {3003L, 1002L, 4}};
    /** uploaded files by name */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** photos published in this run, newest last */
    private static final List<JSONObject> POSTED = new CopyOnWriteArrayList<>();
    /** praise given in this run: {photo id, sns id, nick, face, time} */
    static final List<Object[]> POSTED_PRAISES = new CopyOnWriteArrayList<>();

    private LivePages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        JSONObject params = request.params;
        if (path.equals("/forum/homepage/v1/json/homepage")) {
            return home(request);
        } else if (path.equals("/forum/homepage/v1/json/city_change")) {
            return cityChange(request);
        } else if (path.equals("/forum/homepage/v1/json/video_change")) {
            return FeedPages.homeVideos(request, SocialPages.number(params, "page_cursor", -1));
        } else if (path.equals("/user/dynamic/json/dynamic_list")) {
            return MomentPages.momentPage(request, photos(request, 0, 0));
        } else if (path.equals("/forum/city/json/get_city_flow")) {
            return CommunityPages.cityFlow(request);
        } else if (path.equals("/forum/block/json/get_block_flow")) {
            return SocialPages.ok();
        } else if (path.equals("/forum/city/json/get_hot_flow") || path.equals("/forum/city/json/get_new_flow")) {
            return waterfall(request, photos(request, SocialPages.number(params, "city_id", 0), 0), path.contains("hot"));
        } else if (path.equals("/forum/block/json/get_hot_flow") || path.equals("/forum/block/json/get_new_flow")) {
            return waterfall(request, photos(request, 0, SocialPages.number(params, "block_id", 0)), path.contains("hot"));
        } else if (path.equals("/forum/picture/json/picture_detail")) {
            return detail(request, SocialPages.number(params, "picture_id", 0));
        } else if (path.equals("/forum/picturecomment/json/get_picture_comment_list") || path.equals("/sns/json/liveview/get_comment")) {
            return MomentPages.withPraise(request, COMMENTS.page(request));
        } else if (path.equals("/forum/picturecomment/json/add_picture_comment")) {
            return addComment(request);
        } else if (path.equals("/forum/praise/json/picture_praise")) {
            return praise(request);
        } else if (path.equals("/forum/praise/json/picture_praise_list")) {
            return praiseList(request);
        } else if (path.equals("/snsupload/upload/json/upload")) {
            return upload(request);
        } else if (path.startsWith("/snsupload/file/")) {
            return FILES.get(path.substring(16));
        } else if (path.equals("/forum/picture/json/new_picture") || path.equals("/forum/picture/json/feedback_picture")) {
            return newPicture(request);
        } else if (path.equals("/forum/rainbow/json/get_picture_list")) {
            return rainbowPictures(request);
        } else if (path.equals("/forum/cloudweather/json/cloud_weather_homepage")) {
            return cloudHome(request, 0);
        } else if (path.equals("/forum/cloudweather/json/cloud_weather_category_flow")) {
            return cloudHome(request, SocialPages.number(params, "category_id", 0));
        } else if (path.equals("/forum/cloudweather/json/cloud_weather_picture_identify")
                || path.equals("/forum/cloudweather/json/cloud_weather_picture_detail")) {
            return cloudDetail(request, SocialPages.number(params, "picture_id", 0));
        }
        return null;
    }

    static String cityName(LocalServer.Request request, long id) {
        for (Object[] city : CITIES) {
            if ((Long) city[0] == id) {
                return SocialPages.text(request, (String) city[1], (String) city[2]);
            }
        }
        return "";
    }

    private static String photoUrl(long id) {
        return "http://sns.api.weather.example/forum/photo/" + id + ".jpg";
    }

    /**
     * The photos (newest first) of a city or a block (0: any), published ones first, each as a
     * record: id, sns_id, nick, face, city_id, block_id, path, width, height, location, message,
     * create_time, cloud, latitude, longitude (0 for a photo sent without a place), labels.
     */
    static List<JSONObject> photos(LocalServer.Request request, long city, long block) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = POSTED.size() - 1; i >= 0; i--) {
            JSONObject photo = POSTED.get(i);
            if ((city == 0 || photo.optLong("city_id") == city) && block == 0 && !MomentPages.deleted(photo.optLong("id"))) {
                out.add(photo);
            }
        }
        for (Object[] held : PHOTOS) {
            if ((city == 0 || (Long) held[1] == city) && (block == 0 || (Long) held[2] == block) && !MomentPages.deleted((Long) held[0])) {
                out.add(heldPhoto(request, held));
            }
        }
        return out;
    }

    private static JSONObject heldPhoto(LocalServer.Request request, Object[] held) throws JSONException {
        SocialPages.Poster author = SocialPages.held(request, (Long) held[3]);
        JSONArray labels = new JSONArray();
        for (Object[] label : LABELS) {
            if (label[0].equals(held[0])) {
                labels.put(label[1]);
            }
        }
        return new JSONObject().put("id", held[0]).put("sns_id", author.snsId).put("nick", author.nick)
                .put("face", author.face).put("city_id", held[1]).put("block_id", held[2])
                .put("path", photoUrl((Long) held[0])).put("width", held[5]).put("height", held[6])
                .put("location", SocialPages.text(request, (String) held[7], (String) held[8]))
                .put("message", SocialPages.text(request, (String) held[9], (String) held[10]))
                .put("create_time", request.now - (Integer) held[4] * 3600_000L).put("cloud", held[11])
                .put("latitude", held[12]).put("longitude", held[13]).put("labels", labels);
    }

    /** The photos labelled 彩虹 (rainbow), newest first. */
    static List<JSONObject> rainbowPhotos(LocalServer.Request request) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject photo : photos(request, 0, 0)) {
            JSONArray labels = photo.optJSONArray("labels");
            for (int i = 0; labels != null && i < labels.length(); i++) {
                if (labels.optString(i).equals("彩虹")) {
                    out.add(photo);
                    break;
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        return out;
    }

    /** forum/rainbow/json/get_picture_list: the rainbow photos page by page. */
    private static JSONObject rainbowPictures(LocalServer.Request request) throws JSONException {
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(rainbowPhotos(request), request.params, 20);
        JSONArray pictures = new JSONArray();
        for (JSONObject photo : page.items) {
            long id = photo.getLong("id");
            pictures.put(new JSONObject().put("picture_id", id).put("path", photo.getString("path")).put("width", photo.getInt("width"))
                    .put("height", photo.getInt("height")).put("praise_num", praisers(request, id).size()).put("is_praise", praised(request, id)));
        }
        return SocialPages.ok().put("pictures", pictures).put("page_cursor", page.cursor()).put("has_more_pics", page.more ? 1 : 0);
    }

    static JSONObject photo(LocalServer.Request request, long id) throws JSONException {
        for (JSONObject photo : photos(request, 0, 0)) {
            if (photo.optLong("id") == id) {
                return photo;
            }
        }
        return null;
    }

    /** A photo as a waterfall item (WaterFallPicture). */
    static JSONObject waterfallItem(LocalServer.Request request, JSONObject photo) throws JSONException {
        long id = photo.getLong("id");
        return new JSONObject().put("id", id).put("path", photo.getString("path")).put("full_path", photo.getString("path"))
                .put("width", photo.getInt("width")).put("height", photo.getInt("height"))
                .put("thumb_width", photo.getInt("width") / 2).put("thumb_height", photo.getInt("height") / 2)
                .put("location", photo.optString("location")).put("create_time", photo.getLong("create_time"))
                .put("praise_num", praisers(request, id).size()).put("is_praise", praised(request, id));
    }

    /** A hot city: its name and its newest photo. */
    private static JSONObject cityItem(LocalServer.Request request, long id) throws JSONException {
        JSONObject photo = photos(request, id, 0).get(0);
        return new JSONObject().put("id", id).put("name", cityName(request, id)).put("path", photo.getString("path"))
                .put("width", photo.getInt("width")).put("height", photo.getInt("height"));
    }

    /**
     * forum/homepage: the cities (with the current one first), the blocks, the photos near the current city,
     * and from the community's pages the cities' ranking, the subjects, the certified and official
     * photographers and the world moments.
     */
    private static JSONObject home(LocalServer.Request request) throws JSONException {
        long current = SocialPages.number(request.params, "city_id", 1);
        List<JSONObject> cities = new ArrayList<>();
        for (Object[] city : CITIES) {
            cities.add((Long) city[0] == current ? 0 : cities.size(), cityItem(request, (Long) city[0]));
        }
        JSONArray blocks = new JSONArray();
        for (Object[] block : BLOCKS) {
            JSONArray pictures = new JSONArray();
            for (JSONObject photo : photos(request, 0, (Long) block[0])) {
                pictures.put(new JSONObject().put("id", photo.getLong("id")).put("picture_id", photo.getLong("id"))
                        .put("path", photo.getString("path")).put("picture_url", photo.getString("path"))
                        .put("width", photo.getInt("width")).put("height", photo.getInt("height")));
            }
            blocks.put(new JSONObject().put("id", block[0]).put("name", SocialPages.text(request, (String) block[1], (String) block[2]))
                    .put("picture_list", pictures));
        }
        JSONArray nearby = new JSONArray();
        for (JSONObject photo : photos(request, current, 0)) {
            nearby.put(waterfallItem(request, photo));
        }
        JSONArray cityRanks = CommunityPages.cityRanks(request).getJSONArray("city_list");
        for (int i = 0; i < cityRanks.length(); i++) {
            // HomeCityRank's picture: the city's newest photo
            cityRanks.getJSONObject(i).put("url", cityRanks.getJSONObject(i).getJSONArray("picture_list").getJSONObject(0).getString("path"));
        }
        JSONArray subjects = CommunityPages.subjects(request).getJSONArray("subject_list");
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject subject = subjects.getJSONObject(i);
            subject.put("url", subject.get("banner_url")).put("width", subject.get("banner_width")).put("height", subject.get("banner_height"));
        }
        return SocialPages.ok().put("city_list", new JSONArray(cities)).put("block_list", blocks).put("nearby_list", nearby)
                .put("city_rank_list", cityRanks).put("subject_list", subjects)
                .put("certification_list", CommunityPages.userRanks(request, "certification").get("offical_list"))
                .put("offical_list", CommunityPages.userRanks(request, "official").get("offical_list"))
                .put("world_picture_list", CommunityPages.worldMoments(request).get("picture_list"))
                .put("video_list", FeedPages.homeVideos(request, 0).get("video_list"))
                .put("banner_list", new JSONArray()).put("module_list", new JSONArray()).put("page_cursor", "")
                .put("show_type", 0).put("msg_type", 0);
    }

    /**
     * homepage/v1/json/city_change ("change" of the hot cities): the cities, the one with the newest
     * photo first, nine from the cursor; after the last page the next one starts over.
     */
    private static JSONObject cityChange(LocalServer.Request request) throws JSONException {
        List<JSONObject> cities = new ArrayList<>();
        Map<Long, Long> newest = new ConcurrentHashMap<>();
        for (Object[] city : CITIES) {
            cities.add(cityItem(request, (Long) city[0]));
            newest.put((Long) city[0], photos(request, (Long) city[0], 0).get(0).getLong("create_time"));
        }
        cities.sort((a, b) -> Long.compare(newest.get(b.optLong("id")), newest.get(a.optLong("id"))));
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(cities, request.params, 9);
        return SocialPages.ok().put("city_list", new JSONArray(page.items)).put("page_cursor", page.more ? page.cursor() : "0");
    }

    /** city and block waterfalls: newest first, or the most praised first (hot). */
    private static JSONObject waterfall(LocalServer.Request request, List<JSONObject> photos, boolean hot) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject photo : photos) {
            items.add(waterfallItem(request, photo));
        }
        if (hot) {
            items.sort((a, b) -> Long.compare(b.optLong("praise_num"), a.optLong("praise_num")));
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(items, request.params, 20);
        return SocialPages.ok().put("picture_list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /** forum/picture/json/picture_detail: the photo, its author (the viewer's follow of them, and theirs of the viewer) and praise. */
    private static JSONObject detail(LocalServer.Request request, long id) throws JSONException {
        JSONObject photo = photo(request, id);
        if (photo == null) {
            return SocialPages.refused(request, 404, "The photo is gone", "图片已不存在");
        }
        List<Object[]> praisers = praisers(request, id);
        SocialPages.Poster viewer = SocialPages.poster(request);
        JSONObject picture = new JSONObject().put("id", id).put("sns_id", photo.getLong("sns_id")).put("nick", photo.getString("nick"))
                .put("face", photo.optString("face")).put("city_id", photo.getLong("city_id"))
                .put("city_name", cityName(request, photo.getLong("city_id"))).put("message", photo.optString("message"))
                .put("remark", photo.optString("message")).put("create_time", photo.getLong("create_time")).put("path", photo.getString("path"))
                .put("original_url", photo.getString("path")).put("width", photo.getInt("width")).put("height", photo.getInt("height"))
                .put("location", photo.optString("location")).put("praise_num", praisers.size()).put("is_praise", praised(request, id))
                .put("tag_list", new JSONArray()).put("picture_status", 0).put("is_collected", UserForumPages.collected(request, id) ? 1 : 0)
                .put("is_from_weather", SkyPages.tagIds(photo) != null).put("msg", photo.optString("message"))
                .put("is_following", viewer != null && UserForumPages.follows(viewer.snsId, photo.getLong("sns_id")))
                .put("is_followed", viewer != null && UserForumPages.follows(photo.getLong("sns_id"), viewer.snsId));
        JSONArray likes = new JSONArray();
        for (Object[] praiser : praisers) {
            likes.put(new JSONObject().put("sns_id", praiser[1]).put("nick", praiser[2]).put("face", praiser[3]).put("create_time", praiser[4]));
        }
        return SocialPages.ok().put("picture", picture).put("like_list", likes);
    }

    /** forum/picturecomment/json/add_picture_comment: a signed-in user's comment, or a reply to a comment posted here. */
    private static JSONObject addComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "picture_id", 0);
        String text = request.params.optString("comment").trim();
        if (photo(request, id) == null) {
            return SocialPages.refused(request, 404, "The photo is gone", "图片已不存在");
        } else if (text.isEmpty()) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        JSONObject added = COMMENTS.add(request, poster, id, text);
        if (added == null) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        }
        return SocialPages.ok().put(added.getBoolean("reply") ? "add_picture_comment_reply_bean" : "add_picture_comment_bean",
                added.get("comment"));
    }

    /** Who praised a photo, newest first: {photo, sns id, nick, face, time}. */
    static List<Object[]> praisers(LocalServer.Request request, long id) {
        List<Object[]> out = new ArrayList<>();
        for (int i = POSTED_PRAISES.size() - 1; i >= 0; i--) {
            if ((Long) POSTED_PRAISES.get(i)[0] == id) {
                out.add(POSTED_PRAISES.get(i));
            }
        }
        for (Object[] held : PRAISES) {
            if ((Long) held[0] == id) {
                SocialPages.Poster user = SocialPages.held(request, (Long) held[1]);
                out.add(new Object[]{id, user.snsId, user.nick, user.face, request.now - (Integer) held[2] * 3600_000L});
            }
        }
        return out;
    }

    static boolean praised(LocalServer.Request request, long id) {
        SocialPages.Poster poster = SocialPages.poster(request);
        for (Object[] praiser : praisers(request, id)) {
            if (poster != null && (Long) praiser[1] == poster.snsId) {
                return true;
            }
        }
        return false;
    }

    /** forum/praise/json/picture_praise: a signed-in user praises a photo once. */
    private static JSONObject praise(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "picture_id", 0);
        if (photo(request, id) == null) {
            return SocialPages.refused(request, 404, "The photo is gone", "图片已不存在");
        }
        if (!praised(request, id)) {
            POSTED_PRAISES.add(new Object[]{id, poster.snsId, poster.nick, poster.face, request.now});
        }
        return SocialPages.ok().put("praise_num", praisers(request, id).size());
    }

    /** forum/praise/json/picture_praise_list */
    private static JSONObject praiseList(LocalServer.Request request) throws JSONException {
        List<Object[]> praisers = praisers(request, SocialPages.number(request.params, "picture_id", 0));
        SocialPages.Page<Object[]> page = new SocialPages.Page<>(praisers, request.params, 20);
        JSONArray list = new JSONArray();
        for (Object[] praiser : page.items) {
            list.put(new JSONObject().put("sns_id", praiser[1]).put("nick", praiser[2]).put("face", praiser[3]).put("create_time", praiser[4]));
        }
        return SocialPages.ok().put("praise_list", list).put("has_more", page.more).put("page_cursor", page.cursor());
    }

    /** snsupload/upload/json/upload: keeps the multipart body's file and gives its address (UploadResult). */
    private static JSONObject upload(LocalServer.Request request) throws JSONException {
        byte[] file = filePart(request);
        if (file == null || file.length == 0) {
            return new JSONObject().put("code", 400).put("msg", SocialPages.text(request, "No file", "没有文件"));
        }
        String name = SocialPages.newId() + ".jpg";
        FILES.put(name, file);
        String path = "http://upload.example/snsupload/file/" + name;
        return new JSONObject().put("code", 0).put("msg", "").put("path", path).put("full_path", path);
    }

    /** The bytes of the first file part of a multipart body, or null. */
    static byte[] filePart(LocalServer.Request request) {
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + request.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        for (int part = find(body, boundary, 0); part >= 0; part = find(body, boundary, part + boundary.length)) {
            int headersEnd = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), part);
            int next = find(body, boundary, part + boundary.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, part, headersEnd - part, StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                byte[] file = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, file, 0, file.length);
                return file;
            }
        }
        return null;
    }

    private static int find(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** forum/picture/json/new_picture: records a signed-in user's uploaded photos (picture_list) as one group. */
    private static JSONObject newPicture(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        JSONArray pictures = request.params.optJSONArray("picture_list");
        if (pictures == null || pictures.length() == 0) {
            return SocialPages.refused(request, 400, "No photo", "没有图片");
        }
        long group = SocialPages.newId();
        long city = SocialPages.number(request.params, "city_id", 0);
        // a photo sent without a city (no location) is filed under the sender's current city
        city = city > 0 ? city : SocialPages.number(request.common, "current_city", 0);
        JSONArray ids = new JSONArray();
        for (int i = 0; i < pictures.length(); i++) {
            JSONObject picture = pictures.getJSONObject(i);
            String path = picture.optString("path");
            if (!path.startsWith("http://upload.example/snsupload/file/") || !FILES.containsKey(path.substring(37))) {
                return SocialPages.refused(request, 400, "The photo was not uploaded", "图片未上传");
            }
            long id = SocialPages.newId();
            String location = request.params.optString("location");
            JSONArray labels = new JSONArray();
            JSONArray tags = picture.optJSONArray("tag_list");
            for (int t = 0; tags != null && t < tags.length(); t++) {
                labels.put(tags.getJSONObject(t).optString("tag_name"));
            }
            POSTED.add(new JSONObject().put("id", id).put("group_id", group).put("sns_id", poster.snsId).put("nick", poster.nick)
                    .put("face", poster.face).put("city_id", city).put("block_id", 0).put("path", path)
                    .put("width", picture.optInt("width", 500)).put("height", picture.optInt("height", 500))
                    .put("location", location.isEmpty() ? picture.optString("location") : location)
                    .put("message", request.params.optString("message")).put("create_time", request.now)
                    .put("type", SocialPages.number(request.params, "type", 1)).put("activity_id", SocialPages.number(request.params, "activity_id", 0)).put("tag_ids", request.params.optString("tag_ids")).put("cloud", 0L)
                    .put("latitude", picture.optDouble("latitude", 0) != 0 ? picture.optDouble("latitude") : request.params.optDouble("latitude", 0))
                    .put("longitude", picture.optDouble("longitude", 0) != 0 ? picture.optDouble("longitude") : request.params.optDouble("longitude", 0))
                    .put("labels", labels));
            ids.put(id);
        }
        return SocialPages.ok().put("pic_ids", ids).put("group_id", group);
    }

    /** The cloud pages' photos, newest first: held cloud photos and those identified in this run, of one type (0: all). */
    private static List<JSONObject> cloudPhotos(LocalServer.Request request, long type) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject photo : photos(request, 0, 0)) {
            if (photo.optLong("cloud") > 0 && (type == 0 || photo.optLong("cloud") == type)) {
                out.add(photo);
            }
        }
        return out;
    }

    /** cloud_weather_homepage and cloud_weather_category_flow: the cloud types and the cloud photos page by page. */
    private static JSONObject cloudHome(LocalServer.Request request, long type) throws JSONException {
        List<JSONObject> photos = cloudPhotos(request, type);
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(photos, request.params, 20);
        JSONArray pictures = new JSONArray();
        for (JSONObject photo : page.items) {
            pictures.put(new JSONObject().put("id", photo.getLong("id")).put("url", photo.getString("path"))
                    .put("width", photo.getInt("width")).put("height", photo.getInt("height")).put("location", photo.optString("location")));
        }
        JSONArray categories = new JSONArray();
        for (Object[] cloud : CLOUDS) {
            List<JSONObject> ofType = cloudPhotos(request, (Long) cloud[0]);
            categories.put(new JSONObject().put("id", cloud[0]).put("title", SocialPages.text(request, (String) cloud[1], (String) cloud[2]))
                    .put("url", ofType.isEmpty() ? "" : ofType.get(0).getString("path")));
        }
        return SocialPages.ok().put("picture_list", pictures).put("category_list", categories)
                .put("banner_list", new JSONArray()).put("page_cursor", page.cursor()).put("has_more", page.more ? 1 : 0);
    }

    /**
     * cloud_weather_picture_identify and cloud_weather_picture_detail: the photo's cloud type. A photo
     * published in this run is identified from its file's colours: the share of cloud pixels (bright,
     * little colour) and how dark they are.
     */
    private static JSONObject cloudDetail(LocalServer.Request request, long id) throws Exception {
        JSONObject photo = photo(request, id);
        if (photo == null) {
            return SocialPages.refused(request, 404, "The photo is gone", "图片已不存在");
        }
        JSONObject answer = SocialPages.ok().put("id", id).put("url", photo.getString("path")).put("width", photo.getInt("width"))
                .put("height", photo.getInt("height")).put("location", photo.optString("location"))
                .put("take_time", photo.getLong("create_time")).put("tag_list", new JSONArray());
        long type = photo.optLong("cloud");
        String chance = "90%";
        if (type == 0 && photo.getString("path").startsWith("http://upload.example/snsupload/file/")) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(FILES.get(photo.getString("path").substring(37))));
            long[] colours = image == null ? null : colours(image);
            if (colours != null && colours[1] * 10 >= colours[0]) {
                double share = (double) colours[1] / colours[0];
                double brightness = colours[2] / (double) colours[1];
                type = share < 0.3 ? 21 : share < 0.7 ? 22 : brightness >= 150 ? 23 : 24;
                chance = Math.round(60 + 39 * Math.min(1, Math.abs(share - 0.5) * 2)) + "%";
                photo.put("cloud", type);
            }
        }
        Object[] cloud = null;
        for (Object[] c : CLOUDS) {
            cloud = (Long) c[0] == type ? c : cloud;
        }
        if (cloud == null) {
            return answer.put("is_cloud", 0).put("anti_cloud_msg", SocialPages.text(request, "No cloud found in the picture", "图片中没有找到云"));
        }
        return answer.put("is_cloud", 1).put("cloud_id", String.valueOf(cloud[0]))
                .put("cloud_title", SocialPages.text(request, (String) cloud[1], (String) cloud[2])).put("cloud_chance", chance)
                .put("cloud_desc", SocialPages.text(request, (String) cloud[3], (String) cloud[4]))
                .put("cloud_weather", SocialPages.text(request, (String) cloud[3], (String) cloud[4]));
    }

    /** {pixels, cloud pixels (bright, at most a little colour), their brightness summed} of a picture, every fourth pixel each way. */
    private static long[] colours(BufferedImage image) {
        long[] out = new long[3];
        for (int y = 0; y < image.getHeight(); y += 4) {
            for (int x = 0; x < image.getWidth(); x += 4) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                int max = Math.max(r, Math.max(g, b));
                int min = Math.min(r, Math.min(g, b));
                out[0]++;
                if (max >= 60 && max - min <= 40) {
                    out[1]++;
                    out[2] += (r + g + b) / 3;
                }
            }
        }
        return out;
    }
}
