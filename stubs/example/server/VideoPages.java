// Stands in for the app's own short-video server (sns.api.weatherapp.example, video/json/): the featured list of the short-video home (compet_video_list), praise of a video (video_praise) and of a comment (comment_praise), and deleting one's own comment (comment_delete), over FeedPages' videos and comments.
package example.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The short videos and their comments as FeedPages holds them, with the praise given in this run
 * (each signed-in user's once, kept for the run): the featured list puts the most praised first.
 */
final class VideoPages {
    /** who praised each video */
    private static final Map<Long, Set<Long>> PRAISED = new ConcurrentHashMap<>();
    /** who praised each comment */
    private static final Map<Long, Set<Long>> COMMENT_PRAISED = new ConcurrentHashMap<>();

    private VideoPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        switch (request.path) {
            case "/video/json/compet_video_list":
                return featured(request);
            case "/video/json/video_list":
                return withPraise(request, FeedPages.answer(request));
            case "/video/json/video_praise":
                return praise(request);
            case "/video/json/comment_list":
                return commentsWithPraise(request);
            case "/video/json/comment_praise":
                return praiseComment(request);
            case "/video/json/comment_delete":
                return deleteComment(request);
            default:
                return null;
        }
    }

    private static Set<Long> of(Map<Long, Set<Long>> map, long id) {
        return map.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    /** The videos of a list answer with their praise and the viewer's own. */
    private static Object withPraise(LocalServer.Request request, Object answer) throws JSONException {
        JSONArray videos = answer instanceof JSONObject ? ((JSONObject) answer).optJSONArray("video_list") : null;
        SocialPages.Poster viewer = SocialPages.poster(request);
        for (int i = 0; videos != null && i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            Set<Long> praised = of(PRAISED, video.getLong("video_id"));
            video.put("praise_num", praised.size()).put("is_praise", viewer != null && praised.contains(viewer.snsId));
        }
        return answer;
    }

    /** Every held video, with its praise. */
    private static List<JSONObject> videos(LocalServer.Request request) throws Exception {
        LocalServer.Request all = new LocalServer.Request(request, "/video/json/video_list", new JSONObject().put("page_length", 10000));
        JSONArray videos = ((JSONObject) withPraise(request, FeedPages.answer(all))).getJSONArray("video_list");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            out.add(videos.getJSONObject(i));
        }
        return out;
    }

    /** video/json/compet_video_list: the featured videos, the most praised first (then as held, newest first), by page_cursor and page_length. */
    private static JSONObject featured(LocalServer.Request request) throws Exception {
        List<JSONObject> videos = videos(request);
        videos.sort((a, b) -> b.optInt("praise_num") - a.optInt("praise_num"));
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(videos, request.params, 20);
        return SocialPages.ok().put("video_list", new JSONArray(page.items)).put("page_cursor", page.cursor())
                .put("has_more", page.more ? 1 : 0).put("show_at_button", 0).put("tab_flag", 0);
    }

    private static JSONObject video(LocalServer.Request request, long id) throws Exception {
        for (JSONObject video : videos(request)) {
            if (video.getLong("video_id") == id) {
                return video;
            }
        }
        return null;
    }

    /** video/json/video_praise: a signed-in user praises a video once (a second praise leaves the count as it is); its praise count. */
    private static JSONObject praise(LocalServer.Request request) throws Exception {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "video_id", 0);
        if (video(request, id) == null) {
            return SocialPages.refused(request, 404, "The video is gone", "视频已不存在");
        }
        of(PRAISED, id).add(poster.snsId);
        return SocialPages.ok().put("praise_num", of(PRAISED, id).size());
    }

    /** video/json/comment_list: FeedPages' page of a video's comments with each comment's praise and the viewer's own. */
    private static Object commentsWithPraise(LocalServer.Request request) throws Exception {
        Object answer = FeedPages.answer(request);
        JSONArray comments = answer instanceof JSONObject ? ((JSONObject) answer).optJSONArray("comment_list") : null;
        SocialPages.Poster viewer = SocialPages.poster(request);
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            Set<Long> praised = of(COMMENT_PRAISED, comment.getLong("comment_id"));
            comment.put("praise_num", praised.size()).put("is_praise", viewer != null && praised.contains(viewer.snsId));
        }
        return answer;
    }

    /** video/json/comment_praise: a signed-in user praises a comment on the video once; a second is refused. */
    private static JSONObject praiseComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long videoId = SocialPages.number(request.params, "video_id", 0);
        long commentId = SocialPages.number(request.params, "comment_id", 0);
        boolean found = false;
        for (JSONObject comment : FeedPages.COMMENTS.of(request, videoId)) {
            found |= comment.optLong("comment_id") == commentId;
        }
        if (!found) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        } else if (!of(COMMENT_PRAISED, commentId).add(poster.snsId)) {
            return SocialPages.refused(request, 400, "You liked it already", "已经赞过了");
        }
        return SocialPages.ok();
    }

    /** video/json/comment_delete: a signed-in user deletes their own comment on the video, or with reply_id their own reply. */
    private static JSONObject deleteComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        if (!FeedPages.COMMENTS.delete(poster, SocialPages.number(request.params, "video_id", 0),
                SocialPages.number(request.params, "comment_id", 0), SocialPages.number(request.params, "reply_id", 0))) {
            return SocialPages.refused(request, 403, "Only your own comment can be deleted", "只能删除自己的评论");
        }
        return SocialPages.ok();
    }
}
