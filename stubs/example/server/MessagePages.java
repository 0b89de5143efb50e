// Stands in for the app's own message server (msg.api.weatherapp.example, message/msg/json/): the unread counts behind the red dots (msg_count_v1), the announcements (notice_list), clearing the counts (clr_msg_ct, offline_click) and deleting messages (clear_msg), over the message lists that CommunityPages, UserForumPages and FeedPages fill.
package example.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each signed-in user's messages as the message lists give them (the comments, replies, praise,
 * mentions and follows of the run), less those the user deleted: unread are those newer than the
 * time the user last opened that list or cleared the counts (kept for the run); a few held
 * announcements, unread while newer than the last one the app saw.
 */
final class MessagePages {
    /** the message lists: type (clear_msg's msg_type), path, the answer's list key */
    private static final Object[][] LISTS = {
            {1, "/message/msg/json/comment_list", "comment_list"},
            {2, "/message/msg/json/praise_list", "praise_list"},
            {3, "/message/msg/json/at_list", "at_list"},
            {11, "/message/msg/json/mq_msg_list", "moquan_list"},
            {12, "/message/msg/json/followed_list", "followed_list"},
            {15, "/message/msg/json/fd_msg_list", "feed_list"},
            {31, "/message/msg/json/video_at_list", "at_list"},
            {32, "/message/msg/json/video_reply_list", "reply_list"},
    };
    /** the announcements: id, hours old, English title, Chinese title, English text, Chinese text */
    private static final Object[][] NOTICES = {
            {3, 2, "Your messages in one place", "消息都在这里", "Likes, comments, mentions and new followers of your photos show in the message center.", "照片收到的赞、评论、@和新粉丝都会出现在消息中心。"},
            {2, 30, "Share today's sky", "分享今天的天空", "Post a photo of the sky where you are in the live view.", "在实景里发一张你所在地的天空照片。"},
            {1, 80, "Rain alerts for your cities", "城市降雨提醒", "Turn on the notifications to hear of rain before it comes.", "打开通知，雨来之前就能知道。"},
    };
    /** when each user last read each list (type 0: the announcements) */
    private static final Map<Long, Map<Integer, Long>> READ = new ConcurrentHashMap<>();
    /** each user's deleted messages by type */
    private static final Map<Long, Map<Integer, Set<Long>>> DELETED = new ConcurrentHashMap<>();
    /** each user's "delete all" of a type: the messages up to that time are gone */
    private static final Map<Long, Map<Integer, Long>> CLEARED = new ConcurrentHashMap<>();

    private MessagePages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        if (!path.startsWith("/message/msg/json/")) {
            return null;
        }
        switch (path) {
            case "/message/msg/json/msg_count_v1":
                return counts(request);
            case "/message/msg/json/notice_list":
                return notices(request);
            case "/message/msg/json/clr_msg_ct":
                return clearCounts(request);
            case "/message/msg/json/offline_click":
                return offlineRead(request);
            case "/message/msg/json/clear_msg":
                return delete(request);
            case "/message/msg/json/msg_list_v1":
                return summary(request);
            default:
                Object[] list = list(path);
                return list == null ? null : read(request, list);
        }
    }

    private static Object[] list(String path) {
        for (Object[] list : LISTS) {
            if (list[1].equals(path)) {
                return list;
            }
        }
        return null;
    }

    /** The answer of the part that owns this path. */
    private static Object owner(LocalServer.Request request) throws Exception {
        Object answer = SocialPages.answer(request);
        return answer != null ? answer : CommunityPages.answer(request);
    }

    /** A message list as its part gives it, less the user's deleted messages; the list counts as read now. */
    private static Object read(LocalServer.Request request, Object[] list) throws Exception {
        SocialPages.Poster viewer = SocialPages.poster(request);
        Object answer = owner(request);
        if (viewer == null || !(answer instanceof JSONObject)) {
            return answer;
        }
        JSONObject page = (JSONObject) answer;
        JSONArray items = page.optJSONArray((String) list[2]);
        if (items != null) {
            page.put((String) list[2], new JSONArray(kept(viewer.snsId, (Integer) list[0], items)));
        }
        of(READ, viewer.snsId).put((Integer) list[0], request.now);
        return page;
    }

    private static <V> Map<Integer, V> of(Map<Long, Map<Integer, V>> map, long snsId) {
        return map.computeIfAbsent(snsId, k -> new ConcurrentHashMap<>());
    }

    /** The messages of a list that the user has not deleted. */
    private static List<JSONObject> kept(long snsId, int type, JSONArray items) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!deleted(snsId, type, item.optLong("id"), item.optLong("create_time"))) {
                out.add(item);
            }
        }
        return out;
    }

    /** Whether the user deleted the message of that type with this id, alone or by a "delete all" after its time. */
    static boolean deleted(long snsId, int type, long id, long createTime) {
        return of(DELETED, snsId).getOrDefault(type, Set.of()).contains(id) || createTime <= of(CLEARED, snsId).getOrDefault(type, 0L);
    }

    /** The user's unread messages of a list: those kept that are newer than the list's last reading. */
    private static int unread(LocalServer.Request request, long snsId, Object[] list) throws Exception {
        JSONObject all = new JSONObject().put("page_length", 10000);
        Object answer = owner(new LocalServer.Request(request, (String) list[1], all));
        JSONArray items = answer instanceof JSONObject ? ((JSONObject) answer).optJSONArray((String) list[2]) : null;
        if (items == null) {
            return 0;
        }
        long read = of(READ, snsId).getOrDefault((Integer) list[0], 0L);
        int count = 0;
        for (JSONObject item : kept(snsId, (Integer) list[0], items)) {
            if (item.optLong("create_time") > read) {
                count++;
            }
        }
        return count;
    }

    /** An announcement's time: its hours before the current hour. */
    private static long noticeTime(LocalServer.Request request, Object[] notice) {
        return request.now / 3600_000L * 3600_000L - (Integer) notice[1] * 3600_000L;
    }

    /**
     * message/msg/json/msg_count_v1: the signed-in user's unread comments, praise, mentions, new
     * fans, forum, article and video messages, and the announcements newer than last_click_time
     * (or the user's last reading) when the app asks for them (is_notice).
     */
    private static JSONObject counts(LocalServer.Request request) throws Exception {
        SocialPages.Poster viewer = SocialPages.poster(request);
        Map<Integer, Integer> counts = new ConcurrentHashMap<>();
        for (Object[] list : LISTS) {
            counts.put((Integer) list[0], viewer == null ? 0 : unread(request, viewer.snsId, list));
        }
        long seen = Math.max(SocialPages.number(request.params, "last_click_time", 0),
                viewer == null ? 0 : of(READ, viewer.snsId).getOrDefault(0, 0L));
        int notices = 0;
        for (Object[] notice : NOTICES) {
            notices += noticeTime(request, notice) > seen ? 1 : 0;
        }
        if (!request.params.optString("is_notice", "true").equals("true")) {
            notices = 0;
        }
        int live = counts.get(1) + counts.get(2) + counts.get(3);
        int video = counts.get(31) + counts.get(32);
        int total = live + video + counts.get(11) + counts.get(12) + counts.get(15) + notices;
        return SocialPages.ok().put("comment_count", counts.get(1)).put("praise_count", counts.get(2)).put("at_count", counts.get(3))
                .put("liview_count", live).put("moquan_count", counts.get(11)).put("followed_count", counts.get(12))
                .put("feed_count", counts.get(15)).put("video_at_count", counts.get(31)).put("video_reply_count", counts.get(32))
                .put("video_count", video).put("xiaomo_count", notices).put("friend_dynamic_count", 0).put("total_count", total)
                .put("last_click_time", seen).put("redpoint_me_flag", 0).put("redpoint_pd_flag", 0).put("redpoint_ring_flag", 0)
                .put("module_red_point_list", new JSONArray()).put("server_time", request.now);
    }

    /**
     * message/msg/json/notice_list: the announcements older than lastTimestamp (all without it),
     * newest first, pageSize of them; last_click_time is the newest one's time, which the app keeps
     * as seen.
     */
    private static JSONObject notices(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        long before = SocialPages.number(request.params, "lastTimestamp", Long.MAX_VALUE);
        long size = Math.max(1, SocialPages.number(request.params, "pageSize", 10));
        long seen = viewer == null ? 0 : of(READ, viewer.snsId).getOrDefault(0, 0L);
        JSONArray list = new JSONArray();
        for (Object[] notice : NOTICES) {
            long time = noticeTime(request, notice);
            if (time < before && list.length() < size) {
                list.put(new JSONObject().put("id", notice[0]).put("gotoType", 0).put("gotoParam", "")
                        .put("title", SocialPages.text(request, (String) notice[2], (String) notice[3]))
                        .put("content", SocialPages.text(request, (String) notice[4], (String) notice[5]))
                        .put("imgPath", CommunityPages.pictureUrl("notice_" + notice[0])).put("width", 650).put("height", 338)
                        .put("isLooked", time <= seen).put("createTime", time));
            }
        }
        long newest = noticeTime(request, NOTICES[0]);
        if (viewer != null) {
            of(READ, viewer.snsId).put(0, newest);
        }
        return SocialPages.ok().put("last_click_time", newest).put("messageList", list);
    }

    /** message/msg/json/msg_list_v1: the message center's rows as CommunityPages gives them (the user's deleted messages left out), with the newest announcement's row. */
    private static Object summary(LocalServer.Request request) throws Exception {
        Object answer = CommunityPages.answer(request);
        if (answer instanceof JSONObject && ((JSONObject) answer).getJSONObject("rc").optInt("c") == 0) {
            Object[] newest = NOTICES[0];
            ((JSONObject) answer).put("xiaomo_msg", new JSONObject().put("create_time", noticeTime(request, newest))
                    .put("message", SocialPages.text(request, (String) newest[2], (String) newest[3])));
        }
        return answer;
    }

    /** message/msg/json/clr_msg_ct: every list of the signed-in user counts as read now. */
    private static JSONObject clearCounts(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        Map<Integer, Long> read = of(READ, viewer.snsId);
        for (Object[] list : LISTS) {
            read.put((Integer) list[0], request.now);
        }
        read.put(0, Math.max(read.getOrDefault(0, 0L), noticeTime(request, NOTICES[0])));
        return SocialPages.ok();
    }

    /** message/msg/json/offline_click: the lists of these types (0: the announcements) count as read now. */
    private static JSONObject offlineRead(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        for (String type : request.params.optString("types").split(",")) {
            int code = (int) SocialPages.parseLong(type.trim(), -1);
            if (code == 0 || lists(code)) {
                of(READ, viewer.snsId).put(code, code == 0 ? noticeTime(request, NOTICES[0]) : request.now);
            }
        }
        return SocialPages.ok();
    }

    private static boolean lists(int type) {
        for (Object[] list : LISTS) {
            if ((Integer) list[0] == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * message/msg/json/clear_msg: deletes the signed-in user's messages of msg_type with the ids in
     * msg_ids, or without ids all of that type up to now; they are gone from the list and its count.
     */
    private static JSONObject delete(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        int type = (int) SocialPages.number(request.params, "msg_type", -1);
        if (!lists(type)) {
            return SocialPages.refused(request, 400, "No such messages", "没有这类消息");
        }
        Object ids = request.params.opt("msg_ids");
        Matcher m = Pattern.compile("\\d+").matcher(ids == null || ids == JSONObject.NULL ? "" : String.valueOf(ids));
        if (!m.find()) {
            of(CLEARED, viewer.snsId).put(type, request.now);
            return SocialPages.ok();
        }
        Set<Long> deleted = of(DELETED, viewer.snsId).computeIfAbsent(type, k -> ConcurrentHashMap.newKeySet());
        do {
            deleted.add(Long.parseLong(m.group()));
        } while (m.find());
        return SocialPages.ok();
    }
}
