// Stands in for the app's own servers: the live view's moments (dynamic_detail, dynamic_praise, dynamic_del, the group comments, friends' and a user's moments, the ugc new_like), a user's photos of a month and their deletion, the photo comments' praise and deletion, the photo activities (activity_detail and their hot and new photos) and the sakura spots' nearby photos.
package example.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The moments: the live view's photos, those published in one go (group_id) as one moment, whose
 * praise and comments are those of its first photo; what a user deletes (photos, moments) is gone
 * from every list for the run. The photo activities are held, their photos held ones and those
 * published to them in the run (activity_id).
 */
final class MomentPages {
    /** held activities: id, English, Chinese, days from today to its start, its length in days */
    private static final Object[][] ACTIVITIES = {
            {7001L, "Snow in the city", "城市雪景", -10, 30},
            {7002L, "Autumn leaves", "秋日红叶", -60, 30},
    };
    /** the held photos of the activities: photo, activity */
    private static final long[][] ACTIVITY_PHOTOS = {{3001L, 7001L}, {3003L, 7001L}, {3002L, 7002L}, {3004L, 7002L}};
    /** the activities' awards: level (English, Chinese), prize (English, Chinese) */
    private static final String[][] AWARDS = {
            {"First prize", "一等奖", "A camera", "相机一台"},
            {"Second prize", "二等奖", "A tripod", "三脚架一个"},
    };
    /** the ids of the photos deleted in this run */
    private static final Set<Long> DELETED = ConcurrentHashMap.newKeySet();
    /** the photo comments' praise in this run: comment id, the praisers' sns ids */
    private static final Map<Long, Set<Long>> COMMENT_PRAISES = new ConcurrentHashMap<>();

    private MomentPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        switch (request.path) {
            case "/user/dynamic/json/dynamic_detail":
                return detail(request);
            case "/user/dynamic/json/dynamic_praise":
                return praise(request, SocialPages.number(request.params, "dynamic_id", 0));
            case "/sns/json/liveview/new_like":
                return praise(request, SocialPages.parseLong(request.params.optString("source_id"), 0));
            case "/user/dynamic/json/dynamic_del":
                return deleteMoments(request);
            case "/user/dynamic/json/friend_dynamic_list":
                return friendMoments(request);
            case "/user/personal/json/dynamic_list":
                return userMoments(request);
            case "/user/groupcomment/json/get_group_comment_list":
                return comments(request);
            case "/user/groupcomment/json/add_group_comment":
                return addComment(request);
            case "/user/groupcomment/json/del_group_comment":
            case "/forum/picturecomment/json/del_picture_comment":
                return deleteComment(request);
            case "/forum/praise/json/picture_comment_praise":
                return praiseComment(request);
            case "/user/personal/json/personal_picture_more":
                return monthPhotos(request);
            case "/forum/picture/json/del_picture":
                return deletePhotos(request);
            case "/forum/activity/json/activity_detail":
                return activity(request);
            case "/forum/activity/json/get_hot_flow":
            case "/forum/activity/json/get_new_flow":
                return activityPhotos(request, request.path.contains("hot"));
            case "/forum/warn/json/yh_plist":
                return nearbyPhotos(request);
            default:
                return null;
        }
    }

    /** whether the photo was deleted in this run */
    static boolean deleted(long id) {
        return DELETED.contains(id);
    }

    /**
     * The photos as moments (PictureDynamic), newest first: those published in one go (group_id) as
     * one, with the praise and comments of its first photo and the viewer's follow of its author.
     */
    static List<JSONObject> moments(LocalServer.Request request, List<JSONObject> photos) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        List<JSONObject> list = new ArrayList<>();
        Map<Long, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject photo : photos) {
            long id = photo.getLong("id");
            long group = photo.optLong("group_id", id);
            JSONObject moment = groups.get(group);
            if (moment == null) {
                long snsId = photo.getLong("sns_id");
                List<JSONObject> comments = comments(request, group, id);
                moment = new JSONObject().put("dynamic_id", group).put("cover_id", id).put("sns_id", snsId).put("sns_nick", photo.getString("nick"))
                        .put("face", photo.optString("face")).put("sign", UserForumPages.sign(snsId)).put("city_id", photo.getLong("city_id"))
                        .put("city_name", LivePages.cityName(request, photo.getLong("city_id"))).put("is_city_show", 1)
                        .put("group_message", photo.optString("message")).put("create_time", photo.getLong("create_time"))
                        .put("praise_number", LivePages.praisers(request, id).size()).put("is_praised", LivePages.praised(request, id))
                        .put("activity_id", activityOf(photo))
                        .put("is_concern", viewer != null && UserForumPages.follows(viewer.snsId, snsId))
                        .put("is_followed", viewer != null && UserForumPages.follows(snsId, viewer.snsId))
                        .put("picture_list", new JSONArray()).put("comment_list", new JSONArray(comments.subList(0, Math.min(3, comments.size()))))
                        .put("comment_count", comments.size()).put("is_more_comment", comments.size() > 3 ? 1 : 0);
                groups.put(group, moment);
                list.add(moment);
            }
            moment.getJSONArray("picture_list").put(new JSONObject().put("picture_id", id).put("picture_url", photo.getString("path"))
                    .put("original_url", photo.getString("path")).put("width", photo.getInt("width")).put("height", photo.getInt("height"))
                    .put("nick", photo.getString("nick")));
        }
        return list;
    }

    /** A page of moments as PictureDynamicListResult. */
    static JSONObject momentPage(LocalServer.Request request, List<JSONObject> photos) throws JSONException {
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(moments(request, photos), request.params, 20);
        return SocialPages.ok().put("dynamic_list", new JSONArray(page.items)).put("page_cursor", page.cursor()).put("has_more", page.more);
    }

    /** The moment of a group (or of a photo by its id), or null when it is gone. */
    private static JSONObject moment(LocalServer.Request request, long id) throws JSONException {
        List<JSONObject> photos = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            if (photo.optLong("group_id", photo.getLong("id")) == id) {
                photos.add(photo);
            }
        }
        if (photos.isEmpty()) {
            JSONObject photo = LivePages.photo(request, id);
            if (photo == null) {
                return null;
            }
            photos.add(photo);
        }
        return moments(request, photos).get(0);
    }

    /** A moment's comments (those of its first photo), as DynamicComment objects with the moment's id. */
    private static List<JSONObject> comments(LocalServer.Request request, long group, long cover) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject comment : LivePages.COMMENTS.of(request, cover)) {
            out.add(new JSONObject(comment.toString()).put("dynamic_id", group));
        }
        return out;
    }

    private static JSONObject gone(LocalServer.Request request) throws JSONException {
        return SocialPages.refused(request, 404, "The moment is gone", "动态已不存在");
    }

    /** user/dynamic/json/dynamic_detail (DynamicDetailResp) */
    private static JSONObject detail(LocalServer.Request request) throws JSONException {
        JSONObject moment = moment(request, SocialPages.number(request.params, "dynamic_id", 0));
        return moment == null ? gone(request) : SocialPages.ok().put("dynamic_detail", moment);
    }

    /** user/dynamic/json/dynamic_praise and the ugc liveview/new_like: a signed-in user praises a moment (its first photo) once; a second is refused. */
    private static JSONObject praise(LocalServer.Request request, long id) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject moment = moment(request, id);
        if (moment == null) {
            return gone(request);
        } else if (moment.getBoolean("is_praised")) {
            return SocialPages.refused(request, 409, "Liked", "已赞");
        }
        LivePages.POSTED_PRAISES.add(new Object[]{moment.getLong("cover_id"), poster.snsId, poster.nick, poster.face, request.now});
        return SocialPages.ok().put("praise_num", moment.getInt("praise_number") + 1);
    }

    /** user/dynamic/json/dynamic_del: deletes the signed-in user's own moments (dynamic_ids), all their photos. */
    private static JSONObject deleteMoments(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        List<Long> ids = SocialPages.numbers(request.params, "dynamic_ids");
        List<Long> photos = new ArrayList<>();
        for (long id : ids) {
            JSONObject moment = moment(request, id);
            if (moment == null) {
                return gone(request);
            } else if (moment.getLong("sns_id") != poster.snsId) {
                return SocialPages.refused(request, 403, "Only your own moments can be deleted", "只能删除自己的动态");
            }
            JSONArray pictures = moment.getJSONArray("picture_list");
            for (int i = 0; i < pictures.length(); i++) {
                photos.add(pictures.getJSONObject(i).getLong("picture_id"));
            }
        }
        if (ids.isEmpty()) {
            return SocialPages.refused(request, 400, "Nothing to delete", "没有要删除的动态");
        }
        DELETED.addAll(photos);
        return SocialPages.ok();
    }

    /** user/dynamic/json/friend_dynamic_list: the moments of those the signed-in user follows. */
    private static JSONObject friendMoments(LocalServer.Request request) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> photos = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            if (UserForumPages.follows(viewer.snsId, photo.optLong("sns_id"))) {
                photos.add(photo);
            }
        }
        return momentPage(request, photos);
    }

    /** The user a personal page asks about: other_snsid, or the signed-in user. */
    private static long user(LocalServer.Request request) {
        SocialPages.Poster viewer = SocialPages.poster(request);
        return SocialPages.number(request.params, "other_snsid", viewer != null ? viewer.snsId : 0);
    }

    /** user/personal/json/dynamic_list: a user's moments (the Moments tab of a user's page). */
    private static JSONObject userMoments(LocalServer.Request request) throws JSONException {
        return momentPage(request, UserForumPages.photosOf(request, user(request)));
    }

    /** The photo whose comments a moment's comment request means: the moment's first photo, or the photo of that id. */
    private static long cover(LocalServer.Request request, long id) throws JSONException {
        JSONObject moment = moment(request, id);
        return moment == null ? 0 : moment.getLong("cover_id");
    }

    /** user/groupcomment/json/get_group_comment_list (DynamicCommentListResult) */
    private static JSONObject comments(LocalServer.Request request) throws JSONException {
        long group = SocialPages.number(request.params, "group_id", 0);
        long cover = cover(request, group);
        if (cover == 0) {
            return gone(request);
        }
        List<JSONObject> all = comments(request, group, cover);
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(all, request.params, 20);
        return SocialPages.ok().put("comment_list", new JSONArray(page.items)).put("comment_number", all.size())
                .put("has_more", page.more).put("page_cursor", page.cursor());
    }

    /** user/groupcomment/json/add_group_comment: a comment on a moment, or with comment_id a reply (reply_id: to that reply). */
    private static JSONObject addComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long group = SocialPages.number(request.params, "group_id", 0);
        long cover = cover(request, group);
        String text = request.params.optString("comment").trim();
        if (cover == 0) {
            return gone(request);
        } else if (text.isEmpty()) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        JSONObject answered = null;
        long replyId = SocialPages.number(request.params, "reply_id", 0);
        for (JSONObject comment : LivePages.COMMENTS.of(request, cover)) {
            if (comment.optLong("comment_id") == SocialPages.number(request.params, "comment_id", -1)) {
                answered = comment;
                JSONArray replies = comment.getJSONArray("reply_comment_list");
                for (int i = 0; replyId > 0 && i < replies.length(); i++) {
                    answered = replies.getJSONObject(i).optLong("id") == replyId ? replies.getJSONObject(i) : answered;
                }
            }
        }
        JSONObject added = LivePages.COMMENTS.add(request, poster, cover, text);
        if (added == null) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        }
        JSONObject comment = added.getJSONObject("comment").put("dynamic_id", group);
        if (added.getBoolean("reply") && replyId > 0 && answered != null) {
            comment.put("to_sns_id", answered.optLong("sns_id")).put("to_nick", answered.optString("nick"));
        }
        return SocialPages.ok().put(added.getBoolean("reply") ? "back_group_comment_reply_bean" : "back_group_comment_bean", comment);
    }

    /** del_group_comment and del_picture_comment: the signed-in user's own comment (or with reply_id their reply) is deleted. */
    private static JSONObject deleteComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long cover = request.params.has("group_id") ? cover(request, SocialPages.number(request.params, "group_id", 0))
                : SocialPages.number(request.params, "picture_id", 0);
        if (!LivePages.COMMENTS.delete(poster, cover, SocialPages.number(request.params, "comment_id", 0),
                SocialPages.number(request.params, "reply_id", 0))) {
            return SocialPages.refused(request, 403, "Only your own comments can be deleted", "只能删除自己的评论");
        }
        return SocialPages.ok();
    }

    /** forum/praise/json/picture_comment_praise: a signed-in user praises a photo's comment once; a second is refused. */
    private static JSONObject praiseComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "comment_id", 0);
        boolean found = false;
        for (JSONObject comment : LivePages.COMMENTS.of(request, SocialPages.number(request.params, "picture_id", 0))) {
            found |= comment.optLong("comment_id") == id;
        }
        if (!found) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        } else if (!COMMENT_PRAISES.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(poster.snsId)) {
            return SocialPages.refused(request, 409, "Liked", "已赞");
        }
        return SocialPages.ok();
    }

    /** A page of photo comments with each comment's praise in this run (praise_num, the viewer's is_praise). */
    static JSONObject withPraise(LocalServer.Request request, JSONObject page) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        JSONArray list = page.optJSONArray("comment_list");
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject comment = new JSONObject(list.getJSONObject(i).toString());
            Set<Long> praisers = COMMENT_PRAISES.getOrDefault(comment.optLong("comment_id"), Set.of());
            out.put(comment.put("praise_num", praisers.size()).put("is_praise", viewer != null && praisers.contains(viewer.snsId)));
        }
        return list == null ? page : page.put("comment_list", out);
    }

    /** user/personal/json/personal_picture_more: a user's photos of one month (year_month: the year and the month, as 20265 or 202612), newest first. */
    private static JSONObject monthPhotos(LocalServer.Request request) throws JSONException {
        String month = request.params.optString("year_month");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject photo : UserForumPages.photosOf(request, user(request))) {
            LocalDate day = Instant.ofEpochMilli(photo.getLong("create_time")).atZone(ZoneId.systemDefault()).toLocalDate();
            if (month.equals(day.getYear() + "" + day.getMonthValue())) {
                items.add(new JSONObject().put("picture_id", photo.getLong("id")).put("picture_url", photo.getString("path"))
                        .put("width", photo.getInt("width")).put("height", photo.getInt("height")).put("create_time", photo.getLong("create_time"))
                        .put("is_hot", !LivePages.praisers(request, photo.getLong("id")).isEmpty()));
            }
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(items, request.params, 20);
        return SocialPages.ok().put("picture_list", new JSONArray(page.items)).put("has_more", page.more).put("page_cursor", page.cursor());
    }

    /** forum/picture/json/del_picture: deletes the signed-in user's own photos (picture_ids). */
    private static JSONObject deletePhotos(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        List<Long> ids = SocialPages.numbers(request.params, "picture_ids");
        for (long id : ids) {
            JSONObject photo = LivePages.photo(request, id);
            if (photo == null) {
                return SocialPages.refused(request, 404, "The photo is gone", "图片已不存在");
            } else if (photo.optLong("sns_id") != poster.snsId) {
                return SocialPages.refused(request, 403, "Only your own photos can be deleted", "只能删除自己的图片");
            }
        }
        if (ids.isEmpty()) {
            return SocialPages.refused(request, 400, "Nothing to delete", "没有要删除的图片");
        }
        DELETED.addAll(ids);
        return SocialPages.ok();
    }

    /** The activity a photo was published to: activity_id of a photo of this run, or the held one's; 0 for none. */
    private static long activityOf(JSONObject photo) {
        long id = photo.optLong("activity_id");
        for (long[] held : ACTIVITY_PHOTOS) {
            id = held[0] == photo.optLong("id") ? held[1] : id;
        }
        return id;
    }

    private static Object[] heldActivity(long id) {
        for (Object[] activity : ACTIVITIES) {
            if ((Long) activity[0] == id) {
                return activity;
            }
        }
        return null;
    }

    /** An activity's photos as waterfall items: newest first, or the most praised first (hot). */
    private static List<JSONObject> activityItems(LocalServer.Request request, long id, boolean hot) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            if (activityOf(photo) == id) {
                items.add(LivePages.waterfallItem(request, photo).put("sns_id", photo.getLong("sns_id")).put("nick", photo.getString("nick"))
                        .put("face", photo.optString("face")));
            }
        }
        items.sort(hot ? (a, b) -> b.optInt("praise_num") - a.optInt("praise_num") : (a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        return items;
    }

    /** forum/activity/json/get_hot_flow and get_new_flow (WaterFallPictureResult): an activity's photos page by page. */
    private static JSONObject activityPhotos(LocalServer.Request request, boolean hot) throws JSONException {
        long id = SocialPages.number(request.params, "activity_id", 0);
        if (heldActivity(id) == null) {
            return SocialPages.refused(request, 404, "No such activity", "活动不存在");
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(activityItems(request, id, hot), request.params, 20);
        return SocialPages.ok().put("picture_list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /**
     * forum/activity/json/activity_detail (PromotionDetailResult): the activity, its awards, rules,
     * the number of its photographers and its hot photos; once it has ended, the most praised photos
     * as its winners.
     */
    private static JSONObject activity(LocalServer.Request request) throws JSONException {
        long id = SocialPages.number(request.params, "activity_id", 0);
        Object[] held = heldActivity(id);
        if (held == null) {
            return SocialPages.refused(request, 404, "No such activity", "活动不存在");
        }
        long today = Instant.ofEpochMilli(request.now).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long start = today + (Integer) held[3] * 86400_000L;
        long end = start + (Integer) held[4] * 86400_000L;
        List<JSONObject> hot = activityItems(request, id, true);
        Set<Long> authors = ConcurrentHashMap.newKeySet();
        for (JSONObject item : hot) {
            authors.add(item.getLong("sns_id"));
        }
        JSONArray rules = new JSONArray().put(SocialPages.text(request, "Photos taken during the activity, published to it.", "活动期间拍摄并发布到本活动的照片。"))
                .put(SocialPages.text(request, "The most liked photos win when it ends.", "活动结束时获赞最多的照片获奖。"));
        JSONObject detail = new JSONObject().put("id", id).put("title", SocialPages.text(request, (String) held[1], (String) held[2]))
                .put("start_time", start).put("end_time", end).put("banner_url", CommunityPages.pictureUrl("activity_" + id))
                .put("banner_width", 720).put("banner_height", 360).put("rule_list", rules).put("participant_num", authors.size())
                .put("publication_num", 1).put("provider_desc", "").put("next_title", "");
        JSONArray awards = new JSONArray();
        JSONArray winners = new JSONArray();
        for (int i = 0; i < AWARDS.length; i++) {
            String level = SocialPages.text(request, AWARDS[i][0], AWARDS[i][1]);
            awards.put(new JSONObject().put("level", level).put("title", SocialPages.text(request, AWARDS[i][2], AWARDS[i][3])).put("url", ""));
            if (end <= request.now && i < hot.size()) {
                JSONObject photo = hot.get(i);
                long snsId = photo.getLong("sns_id");
                winners.put(new JSONObject().put("sns_id", snsId).put("nick", photo.getString("nick")).put("face", photo.optString("face"))
                        .put("sign", UserForumPages.sign(snsId)).put("level", level).put("picture_id", photo.getLong("id"))
                        .put("path", photo.getString("path")).put("width", photo.getInt("width")).put("height", photo.getInt("height"))
                        .put("thumb_width", photo.getInt("thumb_width")).put("thumb_height", photo.getInt("thumb_height"))
                        .put("praise_num", photo.getInt("praise_num")).put("comment_num", LivePages.COMMENTS.of(request, photo.getLong("id")).size()));
            }
        }
        return SocialPages.ok().put("activity_detail", detail).put("award_list", awards).put("take_type", 0).put("activity_type", 0)
                .put("picture_hot_list", new JSONArray(hot.subList(0, Math.min(3, hot.size())))).put("award_picture_list", winners)
                .put("user_type", 0).put("is_activity_work", request.now >= start && request.now < end);
    }

    /** forum/warn/json/yh_plist (SakuraLiveResp): the photos within 50 km of the place, nearest first. */
    private static JSONObject nearbyPhotos(LocalServer.Request request) throws JSONException {
        double latitude = request.params.optDouble("latitude", 0);
        double longitude = request.params.optDouble("longitude", 0);
        List<Object[]> near = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            double lat = photo.optDouble("latitude", 0);
            double lon = photo.optDouble("longitude", 0);
            double km = distance(latitude, longitude, lat, lon);
            if ((lat != 0 || lon != 0) && km <= 50) {
                near.add(new Object[]{km, photo});
            }
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        JSONArray list = new JSONArray();
        for (Object[] item : near) {
            JSONObject photo = (JSONObject) item[1];
            list.put(new JSONObject().put("picture_id", photo.getLong("id")).put("path", photo.getString("path"))
                    .put("width", photo.getInt("width")).put("height", photo.getInt("height")));
        }
        return SocialPages.ok().put("list", list);
    }

    /** great-circle distance in km */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
