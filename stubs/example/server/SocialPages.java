// Stands in for the app's own servers: the social server (feed, short video, live view, photo upload, cloud identification, user pages, forum, me-tab services, feedback).
package example.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The social pages' answers: a few held items and what the app posted in this run. Asks the feed and
 * video part, the live-view part, the user and forum part and the me-tab part in turn; holds what
 * they share: the held users, the poster of a request, ids and pages.
 */
final class SocialPages {
    /** held users: sns id, nick (English, Chinese), sign, official type (0 none) */
    static final Object[][] USERS = {
            {1001L, "Cloud Watcher", "看云的人", "Photos of the sky every morning.", 0},
            {1002L, "Weather Station", "气象站", "Official weather notes.", 1},
    };
    /** ids of what is posted in this run */
    private static final AtomicLong IDS = new AtomicLong(90000);

    private SocialPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        Object answer = FeedPages.answer(request);
        if (answer == null) {
            answer = LivePages.answer(request);
        }
        if (answer == null) {
            answer = UserForumPages.answer(request);
        }
        if (answer == null) {
            answer = MePages.answer(request);
        }
        return answer;
    }

    static long newId() {
        return IDS.incrementAndGet();
    }

    /** the "rc" success status */
    static JSONObject ok() throws JSONException {
        return LocalServer.rc(0, "");
    }

    /** an "rc" failure status with its message */
    static JSONObject refused(LocalServer.Request request, int code, String english, String chinese) throws JSONException {
        return LocalServer.rc(code, text(request, english, chinese));
    }

    /** the answer to a guest who posts */
    static JSONObject signInFirst(LocalServer.Request request) throws JSONException {
        return refused(request, 401, "Please sign in first", "请先登录");
    }

    static String text(LocalServer.Request request, String english, String chinese) {
        return request.lang == 0 ? chinese : english;
    }

    /** The signed-in poster of a request, {sns id, nick, face}, or null for a guest. */
    static Poster poster(LocalServer.Request request) {
        JSONObject user = AccountPages.signedIn(request);
        if (user == null) {
            return null;
        }
        long snsId = parseLong(request.common.optString("snsid"), 0);
        String nick = user.optString("nick", user.optString("nick_name", user.optString("nickName", "")));
        return new Poster(snsId, nick.isEmpty() ? "User " + snsId : nick, user.optString("face", ""));
    }

    /** A held user as a poster, or null when the id is not held. */
    static Poster held(LocalServer.Request request, long snsId) {
        for (Object[] user : USERS) {
            if ((Long) user[0] == snsId) {
                return new Poster(snsId, text(request, (String) user[1], (String) user[2]), face(snsId));
            }
        }
        return null;
    }

    static String face(long snsId) {
        return "http://sns.api.weather.example/face/" + snsId + ".png";
    }

    /** The number a parameter holds (also as text), or the given value. */
    static long number(JSONObject params, String key, long otherwise) {
        Object value = params.opt(key);
        return value instanceof Number ? ((Number) value).longValue() : parseLong(String.valueOf(value), otherwise);
    }

    static long parseLong(String value, long otherwise) {
        return value != null && value.matches("-?\\d+") ? Long.parseLong(value) : otherwise;
    }

    /** The numbers of a list parameter: a JSON array, its text, or a serialized list object ({"values": [...]}). */
    static List<Long> numbers(JSONObject params, String key) {
        Object value = params.opt(key);
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            value = object.has("values") ? object.opt("values") : object.opt("myArrayList");
        }
        if (value instanceof String) {
            try {
                value = new JSONArray((String) value);
            } catch (JSONException e) {
                value = new JSONArray();
                for (String part : ((String) value).split(",")) {
                    ((JSONArray) value).put(part.trim());
                }
            }
        }
        List<Long> out = new ArrayList<>();
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            long n = parseLong(String.valueOf(array.opt(i)), Long.MIN_VALUE);
            if (n != Long.MIN_VALUE) {
                out.add(n);
            }
        }
        return out;
    }

    /** The first index of the page asked: 0 without a cursor (or page_past 0), else the cursor. */
    static int start(JSONObject params) {
        if (number(params, "page_past", 1) == 0) {
            return 0;
        }
        return (int) Math.max(0, parseLong(params.optString("page_cursor"), 0));
    }

    /** The page asked of a list: from the cursor, page_length items (or the given number); the next cursor is where it ends. */
    static final class Page<T> {
        final List<T> items;
        final int end;
        final boolean more;

        Page(List<T> all, JSONObject params, int length) {
            this(all, start(params), params, length);
        }

        Page(List<T> all, int start, JSONObject params, int length) {
            start = Math.min(all.size(), start);
            end = Math.min(all.size(), start + (int) Math.max(1, number(params, "page_length", length)));
            items = all.subList(start, end);
            more = end < all.size();
        }

        String cursor() {
            return String.valueOf(end);
        }
    }

    /**
     * The comments on videos or photos: held ones and those posted in this run (newest first), each a
     * comment object (comment_id, sns_id, nick, face, create_time, comment, location,
     * reply_comment_list), a reply added to the posted comment it answers.
     */
    static final class Comments {
        /** target, author, hours old, English, Chinese */
        private final Object[][] held;
        private final String target;
        private final List<JSONObject> posted = new CopyOnWriteArrayList<>();

        Comments(String target, Object[][] held) {
            this.target = target;
            this.held = held;
        }

        List<JSONObject> of(LocalServer.Request request, long id) throws JSONException {
            List<JSONObject> out = new ArrayList<>();
            for (int i = posted.size() - 1; i >= 0; i--) {
                if (posted.get(i).optLong(target) == id) {
                    out.add(posted.get(i));
                }
            }
            long number = 0;
            for (Object[] comment : held) {
                number++;
                if ((Long) comment[0] == id) {
                    Poster author = held(request, (Long) comment[1]);
                    out.add(new JSONObject().put("comment_id", id * 100 + number).put("sns_id", author.snsId).put("nick", author.nick)
                            .put("face", author.face).put("create_time", request.now - (Integer) comment[2] * 3600_000L)
                            .put("comment", text(request, (String) comment[3], (String) comment[4])).put("praise_num", 0)
                            .put("reply_comment_list", new JSONArray()));
                }
            }
            return out;
        }

        /** a page of a target's comments: comment_list, comment_number, has_more, page_cursor */
        JSONObject page(LocalServer.Request request) throws JSONException {
            List<JSONObject> all = of(request, number(request.params, target, 0));
            Page<JSONObject> page = new Page<>(all, request.params, 20);
            return ok().put("comment_list", new JSONArray(page.items)).put("comment_number", all.size())
                    .put("has_more", page.more).put("page_cursor", page.cursor());
        }

        /**
         * A comment by the poster on the target, or with comment_id a reply to a comment posted here:
         * {"comment": the comment, "reply": true for a reply}; null when the answered comment is gone.
         */
        JSONObject add(LocalServer.Request request, Poster poster, long id, String text) throws JSONException {
            JSONObject comment = new JSONObject().put("sns_id", poster.snsId).put("nick", poster.nick).put("face", poster.face)
                    .put("create_time", request.now).put("comment", text).put("location", request.params.optString("city_name"))
                    .put("refer_user_list", CommunityPages.mentioned(request, text));
            long commentId = number(request.params, "comment_id", -1);
            if (commentId > 0) {
                for (JSONObject answered : posted) {
                    if (answered.optLong("comment_id") == commentId) {
                        comment.put("id", newId()).put("comment_id", commentId).put("reply_id", number(request.params, "reply_id", 0));
                        answered.getJSONArray("reply_comment_list").put(comment);
                        return new JSONObject().put("comment", comment).put("reply", true);
                    }
                }
                return null;
            }
            comment.put("comment_id", newId()).put(target, id).put("praise_num", 0).put("reply_comment_list", new JSONArray());
            posted.add(comment);
            return new JSONObject().put("comment", comment).put("reply", false);
        }

        /** Deletes the poster's own comment on the target posted here, or with a reply id above 0 their reply to it; false when there is none of theirs. */
        boolean delete(Poster poster, long id, long commentId, long replyId) throws JSONException {
            for (JSONObject comment : posted) {
                if (comment.optLong(target) != id || comment.optLong("comment_id") != commentId) {
                    continue;
                } else if (replyId <= 0) {
                    return comment.optLong("sns_id") == poster.snsId && posted.remove(comment);
                }
                JSONArray replies = comment.getJSONArray("reply_comment_list");
                for (int i = 0; i < replies.length(); i++) {
                    if (replies.getJSONObject(i).optLong("id") == replyId && replies.getJSONObject(i).optLong("sns_id") == poster.snsId) {
                        replies.remove(i);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** One who posts: the signed-in user or a held one. */
    static final class Poster {
        final long snsId;
        final String nick;
        final String face;

        Poster(long snsId, String nick, String face) {
            this.snsId = snsId;
            this.nick = nick;
            this.face = face;
        }
    }
}
