// Stands in for the app's own servers: the forum's likes and deletes of topics and comments (topic_praise, del_topic, praise_comment, del_comment), a topic's host-only and picture comments and its pictures, a coterie's banners, the topic squares' list, reports and mutes, and the forum's picture uploads (share/mqup).
package example.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What users did to the forum's topics and comments in this run, on the topics and comments that
 * {@link UserForumPages} holds: likes (once a user), deletes (by the author, or a comment by the
 * topic's author), reports, and the pictures posted with topics and comments.
 */
final class ForumPages {
    /** likes of topics and of comments: {id, user} */
    private static final List<long[]> TOPIC_PRAISES = new CopyOnWriteArrayList<>();
    private static final List<long[]> COMMENT_PRAISES = new CopyOnWriteArrayList<>();
    /** the topics and comments deleted in this run */
    private static final Set<Long> DELETED = ConcurrentHashMap.newKeySet();
    /** reports: reporter, topic_id or comment_id, reason, time */
    private static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();
    /** the pictures uploaded in this run, by file name */
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    private ForumPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        if (path.equals("/share/mqup")) {
            return upload(request);
        } else if (path.startsWith("/share/mqup/")) {
            return PICTURES.get(path.substring(12));
        } else if (!request.host.equals("api.forum.example")) {
            return null;
        }
        switch (path) {
            case "/topiccomment/json/get_host_comment_list":
            case "/topiccomment/json/get_image_comment_list":
                return filteredComments(request, path.contains("host"));
            case "/topiccomment/json/praise_comment":
                return praiseComment(request);
            case "/topiccomment/json/del_comment":
                return deleteComment(request);
            case "/topic/json/topic_praise":
                return praiseTopic(request);
            case "/topic/json/del_topic":
                return deleteTopic(request);
            case "/topic/json/get_image_list":
                return images(request);
            case "/banner/json/list_banner":
                return banners(request);
            case "/square/json/get_square_list":
                return squares(request);
            case "/user/json/report":
                return report(request);
            case "/user/json/gag_user":
                return gag(request);
            default:
                return null;
        }
    }

    /** whether a topic or comment was deleted in this run */
    static boolean deleted(long id) {
        return DELETED.contains(id);
    }

    /** Sets praise_count and is_praise (the viewer's like) of a topic (comment false) or comment. */
    static JSONObject praised(LocalServer.Request request, JSONObject item, boolean comment) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        long id = item.getLong("id");
        int count = 0;
        boolean mine = false;
        for (long[] praise : comment ? COMMENT_PRAISES : TOPIC_PRAISES) {
            if (praise[0] == id) {
                count++;
                mine |= viewer != null && praise[1] == viewer.snsId;
            }
        }
        return item.put("praise_count", String.valueOf(count)).put("is_praise", mine);
    }

    /**
     * The pictures of an image_info parameter ("address,width,height" each, ';' between), as
     * CommentImage objects with new ids; only the addresses of pictures uploaded here.
     */
    static JSONArray pictures(String imageInfo) throws JSONException {
        JSONArray list = new JSONArray();
        for (String entry : imageInfo == null ? new String[0] : imageInfo.split(";")) {
            String[] parts = entry.split(",");
            if (parts.length == 3 && parts[0].contains("/share/mqup/") && PICTURES.containsKey(parts[0].substring(parts[0].lastIndexOf('/') + 1))) {
                list.put(new JSONObject().put("id", SocialPages.newId()).put("path", parts[0])
                        .put("width", SocialPages.parseLong(parts[1].trim(), 0)).put("height", SocialPages.parseLong(parts[2].trim(), 0)));
            }
        }
        return list;
    }

    /** share/mqup: keeps the multipart body's picture and answers its address (a .jpg), as the upload's plain text. */
    private static String upload(LocalServer.Request request) {
        byte[] file = LivePages.filePart(request);
        if (file == null || file.length == 0) {
            return "";
        }
        String name = SocialPages.newId() + ".jpg";
        PICTURES.put(name, file);
        return "http://" + request.host + "/share/mqup/" + name;
    }

    private static JSONObject topicOf(LocalServer.Request request, long id) throws JSONException {
        for (JSONObject topic : UserForumPages.topics(request, null, 0)) {
            if (topic.getLong("id") == id) {
                return topic;
            }
        }
        return null;
    }

    /** A comment (with its topic_id) of any topic, or null. */
    private static JSONObject commentOf(LocalServer.Request request, long id) throws JSONException {
        for (JSONObject topic : UserForumPages.topics(request, null, 0)) {
            for (JSONObject comment : UserForumPages.comments(request, topic.getLong("id"))) {
                if (comment.getLong("id") == id) {
                    return comment.put("topic_id", topic.getLong("id")).put("topic_sns_id", topic.getLong("sns_id"));
                }
            }
        }
        return null;
    }

    /**
     * get_host_comment_list: the comments of the topic's author (sns_id); get_image_comment_list: the
     * comments with pictures, own_type 1 the author's only; page page_no (from 1) of page_length.
     */
    private static JSONObject filteredComments(LocalServer.Request request, boolean host) throws JSONException {
        long topicId = SocialPages.number(request.params, "topic_id", 0);
        JSONObject topic = topicOf(request, topicId);
        if (topic == null) {
            return SocialPages.refused(request, 404, "The topic is gone", "帖子已不存在");
        }
        long author = topic.getLong("sns_id");
        boolean authorOnly = host || SocialPages.number(request.params, "own_type", 2) == 1;
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject comment : UserForumPages.comments(request, topicId)) {
            if ((!authorOnly || comment.optLong("sns_id") == author) && (host || comment.getJSONArray("imageList").length() > 0)) {
                kept.add(comment);
            }
        }
        int length = (int) Math.max(1, SocialPages.number(request.params, "page_length", 20));
        int start = (int) Math.max(0, (SocialPages.number(request.params, "page_no", 1) - 1) * length);
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(kept, start, request.params, length);
        return SocialPages.ok().put("comment_count", String.valueOf(kept.size())).put("comment_list", new JSONArray(page.items));
    }

    /** A like, once a user: the count with it (TopicPraise), or a refusal. */
    private static JSONObject praise(LocalServer.Request request, List<long[]> praises, JSONObject item) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        } else if (item == null) {
            return SocialPages.refused(request, 404, "It is gone", "内容已不存在");
        }
        long id = item.getLong("id");
        int count = 0;
        for (long[] praise : praises) {
            if (praise[0] == id && praise[1] == viewer.snsId) {
                return SocialPages.refused(request, 409, "You have liked it", "您已经赞过了");
            }
            count += praise[0] == id ? 1 : 0;
        }
        praises.add(new long[]{id, viewer.snsId});
        return SocialPages.ok().put("count", count + 1);
    }

    /** topiccomment/json/praise_comment (comment_id) */
    private static JSONObject praiseComment(LocalServer.Request request) throws JSONException {
        return praise(request, COMMENT_PRAISES, commentOf(request, SocialPages.number(request.params, "comment_id", 0)));
    }

    /** topic/json/topic_praise (topic_id) */
    private static JSONObject praiseTopic(LocalServer.Request request) throws JSONException {
        return praise(request, TOPIC_PRAISES, topicOf(request, SocialPages.number(request.params, "topic_id", 0)));
    }

    /** topiccomment/json/del_comment: the comment's author, or its topic's author, deletes it. */
    private static JSONObject deleteComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject comment = commentOf(request, SocialPages.number(request.params, "comment_id", 0));
        if (comment == null || comment.getLong("topic_id") != SocialPages.number(request.params, "topic_id", 0)) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        } else if (comment.optLong("sns_id") != viewer.snsId && comment.getLong("topic_sns_id") != viewer.snsId) {
            return SocialPages.refused(request, 403, "Only its author can delete it", "只能删除自己的评论");
        }
        DELETED.add(comment.getLong("id"));
        return SocialPages.ok();
    }

    /** topic/json/del_topic: the topic's author deletes it. */
    private static JSONObject deleteTopic(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject topic = topicOf(request, SocialPages.number(request.params, "topic_id", 0));
        if (topic == null) {
            return SocialPages.refused(request, 404, "The topic is gone", "帖子已不存在");
        } else if (topic.getLong("sns_id") != viewer.snsId) {
            return SocialPages.refused(request, 403, "Only its author can delete it", "只能删除自己的帖子");
        }
        DELETED.add(topic.getLong("id"));
        return SocialPages.ok();
    }

    /**
     * topic/json/get_image_list (ImageList): the topic's pictures, then its comments', in order; seat
     * (from 1) the first picture of the comment (comment_id) or the picture (image_id, comment_image_id) asked.
     */
    private static JSONObject images(LocalServer.Request request) throws JSONException {
        long topicId = SocialPages.number(request.params, "topic_id", 0);
        JSONObject topic = topicOf(request, topicId);
        if (topic == null) {
            return SocialPages.refused(request, 404, "The topic is gone", "帖子已不存在");
        }
        long commentId = SocialPages.number(request.params, "comment_id", 0);
        long imageId = SocialPages.number(request.params, "image_id", SocialPages.number(request.params, "comment_image_id", 0));
        JSONArray list = new JSONArray();
        int seat = 0;
        List<JSONArray> groups = new ArrayList<>();
        List<Long> owners = new ArrayList<>();
        groups.add(topic.getJSONArray("image_list"));
        owners.add(0L);
        for (JSONObject comment : UserForumPages.comments(request, topicId)) {
            groups.add(comment.getJSONArray("imageList"));
            owners.add(comment.getLong("id"));
        }
        for (int g = 0; g < groups.size(); g++) {
            for (int i = 0; i < groups.get(g).length(); i++) {
                JSONObject image = groups.get(g).getJSONObject(i);
                list.put(new JSONObject().put("path", image.getString("path")));
                if (seat == 0 && ((commentId != 0 && owners.get(g) == commentId) || (imageId != 0 && image.getLong("id") == imageId))) {
                    seat = list.length();
                }
            }
        }
        return SocialPages.ok().put("seat", Math.max(seat, 1)).put("image_list", list);
    }

    /** banner/json/list_banner (TopicBanner): the coterie's most commented topics (three at most), each opening its topic. */
    private static JSONObject banners(LocalServer.Request request) throws JSONException {
        String coterie = request.params.optString("coterie_id");
        List<JSONObject> topics = coterie.isEmpty() ? new ArrayList<>() : UserForumPages.topics(request, coterie, 0);
        topics.sort((a, b) -> b.optInt("comment_count") - a.optInt("comment_count"));
        JSONArray list = new JSONArray();
        for (JSONObject topic : topics.subList(0, Math.min(3, topics.size()))) {
            list.put(new JSONObject().put("type", 1).put("topic_id", topic.getLong("id"))
                    .put("title", topic.optString("name").isEmpty() ? topic.optString("content") : topic.optString("name"))
                    .put("img_path", CommunityPages.pictureUrl("banner_" + topic.getLong("id"))));
        }
        return SocialPages.ok().put("banner_list", list);
    }

    /** square/json/get_square_list (AllTopic): the topic squares, each with how many took part (posted or commented), by cursor. */
    private static JSONObject squares(LocalServer.Request request) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject square : CommunityPages.squares(request)) {
            Set<Long> joined = ConcurrentHashMap.newKeySet();
            for (JSONObject topic : UserForumPages.topics(request, square.getString("id"), 0)) {
                joined.add(topic.getLong("sns_id"));
                for (JSONObject comment : UserForumPages.comments(request, topic.getLong("id"))) {
                    joined.add(comment.getLong("sns_id"));
                }
            }
            list.add(new JSONObject().put("id", square.getLong("id")).put("name", square.getString("name"))
                    .put("path", square.getString("path")).put("count", String.valueOf(joined.size())));
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put("list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /** user/json/report: a signed-in user's report of a topic (topic_id) or comment (comment_id), kept once a user. */
    private static JSONObject report(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject params = request.params;
        boolean topic = params.has("topic_id");
        String key = topic ? "topic_id" : "comment_id";
        long id = SocialPages.number(params, key, 0);
        if ((topic ? topicOf(request, id) : commentOf(request, id)) == null) {
            return SocialPages.refused(request, 404, "It is gone", "内容已不存在");
        } else if (params.optString("reason").trim().isEmpty()) {
            return SocialPages.refused(request, 400, "Please choose a reason", "请选择举报原因");
        }
        for (JSONObject report : REPORTS) {
            if (report.getLong("reporter") == viewer.snsId && report.optLong(key) == id) {
                return SocialPages.refused(request, 409, "You have reported it", "您已经举报过了");
            }
        }
        REPORTS.add(new JSONObject().put("reporter", viewer.snsId).put(key, id).put("reason", params.optString("reason")).put("time", request.now));
        return SocialPages.ok();
    }

    /** user/json/gag_user: only a coterie's host may mute a user, and no user of this server hosts one. */
    private static JSONObject gag(LocalServer.Request request) throws JSONException {
        if (SocialPages.poster(request) == null) {
            return SocialPages.signInFirst(request);
        }
        return SocialPages.refused(request, 403, "Only a coterie's host can mute users", "只有圈主可以禁言");
    }
}
