// Stands in for the app's own servers: the user pages (profiles, photos, collections, follows) and the forum (coteries, their tags (forum/json/get_tag), topics, comments, votes, and its messages in the message center).
package example.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The held users' and the signed-in user's home pages (profile, photos, topics, collected photos,
 * follows and fans), and the forum: its coteries, their tags, their topics, a topic's comments and its vote, with
 * what was posted, collected, followed and voted in this run.
 */
final class UserForumPages {
    /** who follows whom: {follower, followed} and, for a follow of this run, its time; the held follow first */
    static final List<long[]> FOLLOWS = new CopyOnWriteArrayList<>(new long[][]{{1001L, 1002L}});
    /** each user's collected photos, newest last */
    private static final Map<Long, List<Long>> COLLECTED = new ConcurrentHashMap<>();
    /** coteries: id, English name, Chinese name, English desc, Chinese desc, colour (hex without '#', as the new topic page parses it) */
    private static final Object[][] COTERIES = {
            {"51", "Weather chat", "天气闲聊", "Talk about today's weather", "聊聊今天的天气", "4294ea"},
            {"52", "Sky photos", "天空摄影", "Share how you shoot the sky", "分享拍天空的心得", "f5a623"},
    };
    /** the tags a coterie's topic can carry: id, coterie, English name, Chinese name, colour (hex, as the topic lists read tag_colour) */
    private static final Object[][] TAGS = {
            {701L, "51", "Rain", "下雨", "3a7bd5"},
            {702L, "51", "Snow", "下雪", "5fa8d3"},
            {703L, "51", "Haze", "雾霾", "8c8c8c"},
            {704L, "51", "Heat", "高温", "e8603c"},
            {705L, "52", "Sunset", "日落", "f5a623"},
            {706L, "52", "Clouds", "云彩", "4a90e2"},
            {707L, "52", "Stars", "星空", "5b4fa8"},
    };
    /** held topics: id, coterie, author, hours old, English title, Chinese title, English text, Chinese text, vote (English ask, red, blue; Chinese ...) */
    private static final Object[][] TOPICS = {
            {6001L, "51", 1001L, 5, "Will it snow this week?", "这周会下雪吗？", "The forecast says maybe on Friday.",
                    "预报说周五可能下。", new String[]{"Snow this week?", "Yes", "No", "这周下雪吗？", "会", "不会"}},
            {6002L, "52", 1002L, 9, "Clouds at sunset", "日落时的云", "Shot from the roof, no filter.", "在楼顶拍的，没加滤镜。", null},
            {6003L, "81", 1002L, 30, "My first rainbow this year", "今年的第一道彩虹", "Right after the shower, over the river.",
                    "阵雨刚过，在江面上。", null},
    };
    /** held comments: topic, author, hours old, English, Chinese */
    private static final Object[][] TOPIC_COMMENTS = {{6001L, 1002L, 3, "Only in the hills, I think.", "我觉得只有山区会下。"}};
    /** held votes: {topic, user, side (1 red, 2 blue)} */
    private static final Object[][] VOTES = {{6001L, 1002L, 2}};
    /** topics posted in this run (TopicList.Topic objects with coterie_id), newest last */
    private static final List<JSONObject> POSTED_TOPICS = new CopyOnWriteArrayList<>();
    /** comments posted in this run (TopicComment objects with topic_id), oldest first */
    private static final List<JSONObject> POSTED_COMMENTS = new CopyOnWriteArrayList<>();
    /** votes given in this run: {topic, user, side} */
    private static final List<long[]> POSTED_VOTES = new CopyOnWriteArrayList<>();

    private UserForumPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        JSONObject params = request.params;
        if (path.equals("/user/personal/json/information")) {
            return information(request);
        } else if (path.equals("/user/personal/json/personal_picture")) {
            return userPhotos(request);
        } else if (path.equals("/user/personal/json/collection_list")) {
            return collections(request);
        } else if (path.equals("/forum/collection/json/add_collect") || path.equals("/user/personal/json/del_collect")) {
            return collect(request, path.endsWith("add_collect"));
        } else if (path.startsWith("/sns/json/attentionfans/")) {
            return follows(request, path.substring(24));
        } else if (path.equals("/forum/json/get_homepage_info")) {
            return SocialPages.ok().put("coterie_list", coteries(request)).put("banner_list", new JSONArray())
                    .put("tabloid_list", new JSONArray());
        } else if (path.equals("/coterie/json/get_coterie_list")) {
            return SocialPages.ok().put("list", coteries(request)).put("page_cursor", "");
        } else if (path.equals("/square/json/get_recommend_list")) {
            return recommended(request);
        } else if (path.equals("/forum/json/get_tag")) {
            return tags(request);
        } else if (path.equals("/forum/json/get_topic_list")) {
            List<JSONObject> topics = topics(request, params.optString("coterie_id"), 0);
            // a tag's page (tag_id) lists the topics posted with that tag
            topics.removeIf(topic -> !params.optString("tag_id").isEmpty() && !params.optString("tag_id").equals(topic.optString("tag_id")));
            return topicList(request, topics);
        } else if (path.equals("/user/json/get_my_topic")) {
            long snsId = SocialPages.number(params, "sns_id", 0);
            // a guest (no sns id) has no topics of its own
            return topicList(request, snsId == 0 ? new ArrayList<>() : topics(request, null, snsId));
        } else if (path.equals("/topic/json/new_topic")) {
            return newTopic(request);
        } else if (path.equals("/topic/json/get_topic")) {
            return topic(request, SocialPages.number(params, "topic_id", 0));
        } else if (path.equals("/topiccomment/json/get_comment_list")) {
            return topicComments(request);
        } else if (path.equals("/topiccomment/json/new_comment")) {
            return newComment(request);
        } else if (path.equals("/vote/json/get_topic_vote")) {
            return votes(request);
        } else if (path.equals("/vote/json/topic_vote")) {
            return vote(request);
        } else if (path.equals("/message/msg/json/mq_msg_list")) {
            return forumMessages(request);
        }
        return null;
    }

    /** The held user, the signed-in one or one signed up in this run with that id, or null. */
    private static SocialPages.Poster user(LocalServer.Request request, long snsId) {
        return CommunityPages.user(request, snsId);
    }

    static boolean follows(long follower, long followed) {
        for (long[] follow : FOLLOWS) {
            if (follow[0] == follower && follow[1] == followed) {
                return true;
            }
        }
        return false;
    }

    /** A user's signature: a held user's held one, a user signed up in this run the one set in the profile. */
    static String sign(long snsId) {
        JSONObject runUser = AccountPages.user(snsId);
        String sign = runUser == null ? "" : runUser.optString("sign");
        for (Object[] held : SocialPages.USERS) {
            sign = (Long) held[0] == snsId ? (String) held[3] : sign;
        }
        return sign;
    }

    /** user/personal/json/information: a user's profile (other_snsid, or the signed-in user's own); exist 0 for an unknown id. */
    private static JSONObject information(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        long snsId = SocialPages.number(request.params, "other_snsid", viewer != null ? viewer.snsId : 0);
        SocialPages.Poster user = user(request, snsId);
        if (user == null) {
            return SocialPages.ok().put("exist", 0);
        }
        int official = 0;
        for (Object[] held : SocialPages.USERS) {
            if ((Long) held[0] == snsId) {
                official = (Integer) held[4];
            }
        }
        int fans = 0;
        int following = 0;
        for (long[] follow : FOLLOWS) {
            fans += follow[1] == snsId ? 1 : 0;
            following += follow[0] == snsId ? 1 : 0;
        }
        List<JSONObject> photos = photosOf(request, snsId);
        // hot: the photos praised (those of the honours' likes received), praise: their praise in all, as the honours count it
        int hot = 0;
        int praise = 0;
        for (JSONObject photo : photos) {
            int n = LivePages.praisers(request, photo.getLong("id")).size();
            hot += n == 0 ? 0 : 1;
            praise += n;
        }
        JSONObject credit = MemberPages.grade(snsId);
        JSONObject profile = new JSONObject().put("sns_id", snsId).put("nick", user.nick).put("face", user.face).put("sign", sign(snsId))
                .put("grade", credit.getInt("grade")).put("star", credit.getInt("star")).putOpt("bg_url", MeAccountPages.background(AccountPages.user(snsId)))
                .put("offical_type", official).put("offical_title", official > 0 ? user.nick : "")
                .put("offical_status", CommunityPages.certificateStatus(snsId)).put("user_flag", true)
                .put("upload_num", photos.size()).put("hot_count", hot)
                .put("praise_count", praise).put("fans_count", fans).put("attention_count", following)
                .put("collection_count", COLLECTED.getOrDefault(snsId, new ArrayList<>()).size()).put("tag_list", new JSONArray())
                .put("is_following", viewer != null && follows(viewer.snsId, snsId))
                .put("is_followed", viewer != null && follows(snsId, viewer.snsId));
        return SocialPages.ok().put("exist", 1).put("personal_profile", profile);
    }

    static List<JSONObject> photosOf(LocalServer.Request request, long snsId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            if (photo.optLong("sns_id") == snsId) {
                out.add(photo);
            }
        }
        return out;
    }

    private static JSONObject picItem(JSONObject photo) throws JSONException {
        return new JSONObject().put("picture_id", photo.getLong("id")).put("picture_url", photo.getString("path"))
                .put("width", photo.getInt("width")).put("height", photo.getInt("height")).put("create_time", photo.getLong("create_time"));
    }

    /** user/personal/json/personal_picture: a user's photos, newest first, by month (personal_picture_list). */
    private static JSONObject userPhotos(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        long snsId = SocialPages.number(request.params, "other_snsid", viewer != null ? viewer.snsId : 0);
        List<JSONObject> photos = photosOf(request, snsId);
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(photos, request.params, 20);
        JSONArray months = new JSONArray();
        JSONObject month = null;
        for (JSONObject photo : page.items) {
            LocalDate day = Instant.ofEpochMilli(photo.getLong("create_time")).atZone(ZoneId.systemDefault()).toLocalDate();
            String year = String.valueOf(day.getYear());
            String monthNumber = String.valueOf(day.getMonthValue());
            if (month == null || !month.getString("year").equals(year) || !month.getString("month").equals(monthNumber)) {
                month = new JSONObject().put("year", year).put("month", monthNumber).put("count", 0).put("picture_list", new JSONArray());
                months.put(month);
            }
            month.getJSONArray("picture_list").put(picItem(photo));
            month.put("count", month.getInt("count") + 1);
        }
        return SocialPages.ok().put("personal_picture_list", months).put("has_more", page.more).put("page_cursor", page.cursor());
    }

    /** user/personal/json/collection_list: the signed-in user's collected photos, newest first. */
    private static JSONObject collections(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<Long> ids = COLLECTED.getOrDefault(viewer.snsId, new ArrayList<>());
        JSONArray list = new JSONArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JSONObject photo = LivePages.photo(request, ids.get(i));
            if (photo != null) {
                list.put(new JSONObject().put("id", photo.getLong("id")).put("sns_id", photo.getLong("sns_id")).put("nick", photo.getString("nick"))
                        .put("face", photo.optString("face")).put("url", photo.getString("path")).put("width", photo.getInt("width"))
                        .put("height", photo.getInt("height")));
            }
        }
        return SocialPages.ok().put("collection_list", list).put("is_more", 0).put("page_cursor", "");
    }

    /** whether the signed-in user collected the photo */
    static boolean collected(LocalServer.Request request, long id) {
        SocialPages.Poster viewer = SocialPages.poster(request);
        return viewer != null && COLLECTED.getOrDefault(viewer.snsId, new ArrayList<>()).contains(id);
    }

    /** add_collect (picture_id) and del_collect (picture_ids): the signed-in user's collection. */
    private static JSONObject collect(LocalServer.Request request, boolean add) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<Long> ids = COLLECTED.computeIfAbsent(viewer.snsId, k -> new CopyOnWriteArrayList<>());
        if (add) {
            long id = SocialPages.number(request.params, "picture_id", 0);
            if (LivePages.photo(request, id) == null) {
                return SocialPages.refused(request, 404, "The photo is gone", "图片已不存在");
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        } else {
            ids.removeAll(SocialPages.numbers(request.params, "picture_ids"));
        }
        return SocialPages.ok();
    }

    /** attentionfans: follow lists (attention_list, fans_list and the other_ forms) and addAttention / delAttention. */
    private static JSONObject follows(LocalServer.Request request, String what) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (what.equals("addAttention") || what.equals("delAttention")) {
            long followed = SocialPages.number(request.params, "AttentionSnsID", 0);
            if (viewer == null) {
                return SocialPages.signInFirst(request);
            } else if (user(request, followed) == null || followed == viewer.snsId) {
                return SocialPages.refused(request, 404, "No such user", "用户不存在");
            }
            FOLLOWS.removeIf(f -> f[0] == viewer.snsId && f[1] == followed);
            if (what.equals("addAttention")) {
                FOLLOWS.add(new long[]{viewer.snsId, followed, request.now});
            }
            return SocialPages.ok();
        }
        long snsId = SocialPages.number(request.params, what.startsWith("other_") ? "otherSnsId" : "snsId", viewer != null ? viewer.snsId : 0);
        boolean fans = what.endsWith("fans_list");
        JSONArray list = new JSONArray();
        for (int i = FOLLOWS.size() - 1; i >= 0; i--) {
            long[] follow = FOLLOWS.get(i);
            long other = fans ? follow[0] : follow[1];
            SocialPages.Poster user = (fans ? follow[1] : follow[0]) == snsId ? user(request, other) : null;
            if (user != null) {
                list.put(new JSONObject().put("snsId", String.valueOf(other)).put("userId", String.valueOf(other)).put("nickName", user.nick)
                        .put("faceUrl", user.face).put("isFollewing", viewer != null && follows(viewer.snsId, other))
                        .put("isFollewed", viewer != null && follows(other, viewer.snsId)).put("pictureCount", photosOf(request, other).size()));
            }
        }
        return SocialPages.ok().put("list", list).put("page_cursor", "");
    }

    static JSONArray coteries(LocalServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        String forum = request.params.optString("forum_id");
        for (Object[] coterie : COTERIES) {
            // a coterie (plate) has its id; a topic square has a square_id, or a path in the recommended list
            list.put(new JSONObject().put("id", coterie[0]).put("forum_id", forum)
                    .put("name", SocialPages.text(request, (String) coterie[1], (String) coterie[2]))
                    .put("desc", SocialPages.text(request, (String) coterie[3], (String) coterie[4])).put("colour", coterie[5])
                    .put("icon", "http://api.forum.example/coterie/" + coterie[0] + ".png"));
        }
        return list;
    }

    /**
     * square/json/get_recommend_list: the recommended topic squares, which the group tab lists after the
     * coteries (get_coterie_list).
     */
    private static JSONObject recommended(LocalServer.Request request) throws JSONException {
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(CommunityPages.squares(request), request.params, 20);
        return SocialPages.ok().put("list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /** forum/json/get_tag (TagList): the tags of the coterie asked; a square or an unknown coterie has none. */
    private static JSONObject tags(LocalServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] tag : TAGS) {
            if (tag[1].equals(request.params.optString("coterie_id"))) {
                list.put(new JSONObject().put("id", tag[0]).put("name", SocialPages.text(request, (String) tag[2], (String) tag[3])));
            }
        }
        return SocialPages.ok().put("tag_list", list);
    }

    private static String coterieName(LocalServer.Request request, String id) {
        for (Object[] coterie : COTERIES) {
            if (coterie[0].equals(id)) {
                return SocialPages.text(request, (String) coterie[1], (String) coterie[2]);
            }
        }
        return CommunityPages.squareName(request, id);
    }

    /** The topics (TopicList.Topic objects) of a coterie (null: any) or of a user (0: any), newest first: posted ones, then the held. */
    static List<JSONObject> topics(LocalServer.Request request, String coterie, long snsId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = POSTED_TOPICS.size() - 1; i >= 0; i--) {
            out.add(POSTED_TOPICS.get(i));
        }
        for (Object[] held : TOPICS) {
            SocialPages.Poster author = SocialPages.held(request, (Long) held[2]);
            long time = request.now - (Integer) held[3] * 3600_000L;
            out.add(new JSONObject().put("id", String.valueOf(held[0])).put("sns_id", String.valueOf(author.snsId)).put("nick", author.nick)
                    .put("face", author.face).put("name", SocialPages.text(request, (String) held[4], (String) held[5]))
                    .put("content", SocialPages.text(request, (String) held[6], (String) held[7])).put("create_time", time)
                    .put("reply_time", time).put("coterie_id", held[1]).put("coterie_name", coterieName(request, (String) held[1]))
                    .put("vote", held[8] != null).put("image_list", new JSONArray()));
        }
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject topic : out) {
            if (ForumPages.deleted(topic.getLong("id"))) {
                continue;
            }
            // the lists of no coterie (the forum home's) leave out the topic squares' topics
            if ((coterie == null || (coterie.isEmpty() ? CommunityPages.squareName(request, topic.optString("coterie_id")).isEmpty()
                    : coterie.equals(topic.optString("coterie_id"))))
                    && (snsId == 0 || snsId == topic.optLong("sns_id"))) {
                kept.add(ForumPages.praised(request, topic.put("comment_count", String.valueOf(comments(request, topic.getLong("id")).size()))
                        .put("browse_count", "0").put("img_list", topic.getJSONArray("image_list")), false));
            }
        }
        return kept;
    }

    /** get_topic_list and get_my_topic: topics page by page, page page_no (from 1) when it is given, else from the cursor. */
    private static JSONObject topicList(LocalServer.Request request, List<JSONObject> topics) throws JSONException {
        SocialPages.Page<JSONObject> page = request.params.has("page_no") ? numbered(topics, request.params)
                : new SocialPages.Page<>(topics, request.params, 20);
        // the forum is the user's city's: its name heads the coterie's city topics
        Object[] city = WeatherData.find((int) SocialPages.number(request.params, "forum_id", 0));
        return SocialPages.ok().put("forum_id", request.params.optString("forum_id")).put("name", city == null ? "" : city[1 + request.lang])
                .put("topic_count", String.valueOf(topics.size())).put("page_cursor", page.cursor())
                .put("has_more", page.more ? 1 : 0).put("top_list", new JSONArray()).put("hot_list", new JSONArray())
                .put("topic_list", new JSONArray(page.items));
    }

    /** topic/json/new_topic: a signed-in user's topic (name, content and the coterie's tag_id, if one is chosen) in a coterie. */
    private static JSONObject newTopic(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject params = request.params;
        String coterie = params.optString("coterie_id", params.optString("square_id"));
        String name = params.optString("name").trim();
        String content = params.optString("content").trim();
        JSONArray pictures = ForumPages.pictures(params.optString("image_info"));
        if (coterieName(request, coterie).isEmpty()) {
            return SocialPages.refused(request, 404, "No such coterie", "圈子不存在");
        } else if (name.isEmpty() && content.isEmpty() && pictures.length() == 0) {
            return SocialPages.refused(request, 400, "The topic is empty", "帖子内容为空");
        }
        JSONObject topic = new JSONObject().put("id", String.valueOf(SocialPages.newId())).put("sns_id", String.valueOf(poster.snsId))
                .put("nick", poster.nick).put("face", poster.face).put("name", name).put("content", content)
                .put("create_time", request.now).put("reply_time", request.now).put("coterie_id", coterie)
                .put("coterie_name", coterieName(request, coterie)).put("is_new", true).put("image_list", pictures);
        for (Object[] tag : TAGS) {
            if (String.valueOf(tag[0]).equals(params.optString("tag_id")) && tag[1].equals(coterie)) {
                topic.put("tag_id", String.valueOf(tag[0])).put("tag_name", SocialPages.text(request, (String) tag[2], (String) tag[3]))
                        .put("tag_colour", tag[4]);
            }
        }
        POSTED_TOPICS.add(topic);
        return SocialPages.ok();
    }

    /** A topic (TopicList.Topic, with its pictures in image_list), or null. */
    static JSONObject topicOf(LocalServer.Request request, long id) throws JSONException {
        for (JSONObject topic : topics(request, null, 0)) {
            if (topic.getLong("id") == id) {
                return topic;
            }
        }
        return null;
    }

    /** topic/json/get_topic (Topic) */
    private static JSONObject topic(LocalServer.Request request, long id) throws JSONException {
        JSONObject topic = topicOf(request, id);
        if (topic == null) {
            return SocialPages.refused(request, 404, "The topic is gone", "帖子已不存在");
        }
        return SocialPages.ok().put("id", topic.getString("id")).put("sns_id", topic.getString("sns_id")).put("face", topic.optString("face"))
                .put("name", topic.optString("name")).put("content", topic.optString("content")).put("image_list", topic.getJSONArray("image_list"));
    }

    /** A topic's comments (TopicComment objects), oldest first, each with its floor. */
    static List<JSONObject> comments(LocalServer.Request request, long topicId) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        List<JSONObject> out = new ArrayList<>();
        long number = 0;
        for (Object[] held : TOPIC_COMMENTS) {
            number++;
            if ((Long) held[0] == topicId) {
                SocialPages.Poster author = SocialPages.held(request, (Long) held[1]);
                out.add(new JSONObject().put("id", topicId * 100 + number).put("sns_id", String.valueOf(author.snsId)).put("nick", author.nick)
                        .put("face", author.face).put("comment", SocialPages.text(request, (String) held[3], (String) held[4]))
                        .put("create_time", request.now - (Integer) held[2] * 3600_000L).put("imageList", new JSONArray()));
            }
        }
        for (JSONObject comment : POSTED_COMMENTS) {
            if (comment.getLong("topic_id") == topicId) {
                out.add(new JSONObject(comment.toString()));
            }
        }
        out.removeIf(comment -> ForumPages.deleted(comment.optLong("id")));
        for (int i = 0; i < out.size(); i++) {
            JSONObject comment = out.get(i);
            ForumPages.praised(request, comment.put("floor", i + 1), true)
                    .put("is_own", viewer != null && comment.optLong("sns_id") == viewer.snsId);
        }
        return out;
    }

    /** The page page_no (from 1) of page_length items (20). */
    private static <T> SocialPages.Page<T> numbered(List<T> all, JSONObject params) {
        int length = (int) Math.max(1, SocialPages.number(params, "page_length", 20));
        int start = (int) Math.max(0, (SocialPages.number(params, "page_no", 1) - 1) * length);
        return new SocialPages.Page<>(all, start, params, length);
    }

    /** topiccomment/json/get_comment_list: page page_no (from 1) of page_length. */
    private static JSONObject topicComments(LocalServer.Request request) throws JSONException {
        List<JSONObject> comments = comments(request, SocialPages.number(request.params, "topic_id", 0));
        SocialPages.Page<JSONObject> page = numbered(comments, request.params);
        return SocialPages.ok().put("comment_count", String.valueOf(comments.size())).put("comment_list", new JSONArray(page.items));
    }

    /** topiccomment/json/new_comment: a signed-in user's comment on a topic. */
    private static JSONObject newComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long topicId = SocialPages.number(request.params, "topic_id", 0);
        String content = request.params.optString("content").trim();
        JSONArray pictures = ForumPages.pictures(request.params.optString("image_info"));
        if (topicOf(request, topicId) == null) {
            return SocialPages.refused(request, 404, "The topic is gone", "帖子已不存在");
        } else if (content.isEmpty() && pictures.length() == 0) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        POSTED_COMMENTS.add(new JSONObject().put("id", SocialPages.newId()).put("topic_id", topicId)
                .put("sns_id", String.valueOf(poster.snsId)).put("nick", poster.nick).put("face", poster.face)
                .put("comment", content).put("create_time", request.now).put("imageList", pictures));
        return SocialPages.ok();
    }

    /**
     * The signed-in user's forum messages (ForumMsg): others' comments on the user's topics, newest
     * first.
     */
    static List<JSONObject> forumMessages(LocalServer.Request request, SocialPages.Poster viewer) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject topic : topics(request, null, viewer.snsId)) {
            for (JSONObject comment : comments(request, topic.getLong("id"))) {
                if (comment.optLong("sns_id") != viewer.snsId) {
                    out.add(new JSONObject().put("id", comment.getLong("id")).put("create_time", comment.optLong("create_time"))
                            .put("from_sns_id", comment.optLong("sns_id")).put("from_nick", comment.optString("nick"))
                            .put("from_face", comment.optString("face")).put("from_is_vip", false).put("mq_msg_type", 2)
                            .put("content", comment.optString("comment")).put("source_id", topic.getLong("id"))
                            .put("msg", topic.optString("name").isEmpty() ? topic.optString("content") : topic.optString("name"))
                            .put("tab_name", topic.optString("coterie_name")));
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        return out;
    }

    /** message/msg/json/mq_msg_list: the signed-in user's forum messages by cursor. */
    private static JSONObject forumMessages(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(forumMessages(request, viewer), request.params, 10);
        return SocialPages.ok().put("moquan_list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /** The topics with a vote, of a coterie or one topic. */
    private static JSONObject votes(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        long topicId = SocialPages.number(request.params, "topic_id", 0);
        String coterie = request.params.optString("coterie_id");
        JSONArray list = new JSONArray();
        for (Object[] held : TOPICS) {
            String[] vote = (String[]) held[8];
            if (vote != null && ((Long) held[0] == topicId || coterie.equals(held[1]))) {
                int red = 0;
                int total = 0;
                long side = 0;
                List<long[]> all = new ArrayList<>(POSTED_VOTES);
                for (Object[] v : VOTES) {
                    all.add(new long[]{(Long) v[0], (Long) v[1], (Integer) v[2]});
                }
                for (long[] v : all) {
                    if (v[0] == (Long) held[0]) {
                        total++;
                        red += v[2] == 1 ? 1 : 0;
                        side = viewer != null && v[1] == viewer.snsId ? v[2] : side;
                    }
                }
                int redPercent = total == 0 ? 50 : Math.round(red * 100f / total);
                int o = request.lang == 0 ? 3 : 0;
                list.put(new JSONObject().put("id", String.valueOf(held[0])).put("topic_id", String.valueOf(held[0]))
                        .put("name", SocialPages.text(request, (String) held[4], (String) held[5])).put("ask_name", vote[o])
                        .put("red_name", vote[o + 1]).put("blue_name", vote[o + 2]).put("red_count", red).put("total_count", total)
                        .put("red_percent", redPercent).put("blue_percent", 100 - redPercent).put("is_vote", side != 0).put("vote_type", side));
            }
        }
        return SocialPages.ok().put("list", list);
    }

    /** vote/json/topic_vote: a signed-in user's vote (type 1 red, 2 blue), once a topic. */
    private static JSONObject vote(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long topicId = SocialPages.number(request.params, "topic_id", 0);
        long side = SocialPages.number(request.params, "type", 0);
        boolean held = false;
        for (Object[] topic : TOPICS) {
            held |= (Long) topic[0] == topicId && topic[8] != null;
        }
        if (!held || (side != 1 && side != 2)) {
            return SocialPages.refused(request, 404, "No such vote", "投票不存在");
        }
        for (long[] v : POSTED_VOTES) {
            if (v[0] == topicId && v[1] == poster.snsId) {
                return SocialPages.refused(request, 409, "You have voted", "您已经投过票了");
            }
        }
        POSTED_VOTES.add(new long[]{topicId, poster.snsId, side});
        return SocialPages.ok();
    }
}
