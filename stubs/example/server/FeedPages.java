// Stands in for the app's own servers: the feed server (channels, articles, search), the short-video server and the message center's article and video messages.
package example.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed tab's channels (each signed-in user's order kept), their articles and the article pages,
 * the search and its hot words; the short videos and their comments, with what was posted in this run
 * (the videos are the video channel's list as well, each opening its page);
 * the replies (and video mentions) to a user that those comments make.
 */
final class FeedPages {
    /** channels: category id, show type (0 recommend, 3 list), English, Chinese, subscribed at first */
    private static final Object[][] CHANNELS = {
            {1, 0, "Recommend", "推荐", true},
            {2, 3, "Weather", "天气", true},
            {3, 3, "Travel", "旅行", true},
            {4, 3, "Science", "科普", false},
    };
    /** articles: feed id, channel, hours old, English title, Chinese title, source, keyword (English, Chinese), from type (4: an outside page, 1: a card of the feed's own) */
    private static final Object[][] ARTICLES = {
            {101L, 2, 2, "Cold front brings rain to the north", "冷空气南下 北方迎来降雨", "Weather desk", "rain", "降雨", 4},
            {102L, 2, 5, "How to read a typhoon track", "如何看懂台风路径图", "Weather desk", "typhoon", "台风", 4},
            {103L, 3, 8, "Five lakes to visit in autumn", "秋季五个值得一去的湖泊", "Travel notes", "autumn", "秋季", 1},
            {104L, 3, 12, "Packing for a rainy trip", "雨季出行打包指南", "Travel notes", "rain", "降雨", 1},
            {105L, 4, 20, "Why the sky is blue", "天空为什么是蓝色的", "Science corner", "sky", "天空", 4},
            {106L, 4, 30, "How clouds form", "云是怎样形成的", "Science corner", "clouds", "云", 4},
            {107L, 4, 36, "Meteors, planets and the Moon: this month's night sky", "流星、行星与月亮：本月星空看点", "Science corner", "stars", "星空", 4},
    };
    /** the sky news that the stargazing page's news row opens (SkyPages) */
    static final long SKY_NEWS = 107L;
    /** the articles' comments; held: feed id, author, hours old, English, Chinese */
    static final SocialPages.Comments ARTICLE_COMMENTS = new SocialPages.Comments("feed_id", new Object[][]{
            {102L, 1001L, 3, "The cone of the track finally makes sense.", "终于看懂路径图上的圆锥了。"},
            {103L, 1002L, 6, "The second lake is best at dawn.", "第二个湖清晨最美。"},
    });
    /** videos: video id, hours old, English text, Chinese text, author (a held user) */
    private static final Object[][] VIDEOS = {
            {7001L, 3, "Storm clouds rolling over the hills", "山间翻滚的雷雨云", 1001L},
            {7002L, 9, "Sunrise above the sea of clouds", "云海上的日出", 1002L},
            {7003L, 26, "First snow in the park", "公园里的第一场雪", 1001L},
    };
    /** the video channel (channel/channel_list type 1, the feed's Video switch): its list is the held videos */
    static final int VIDEO_CHANNEL = 11;
    /** the videos' comments; held: video id, author, hours old, English, Chinese */
    static final SocialPages.Comments COMMENTS = new SocialPages.Comments("video_id", new Object[][]{
            {7001L, 1002L, 2, "The light on the hills is lovely.", "山上的光线真美。"},
            {7001L, 1001L, 1, "Shot just before the rain.", "下雨前拍的。"},
    });
    /** each signed-in user's channels in their order */
    private static final Map<Long, List<Integer>> SUBSCRIBED = new ConcurrentHashMap<>();

    private FeedPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        JSONObject params = request.params;
        if (path.equals("/card/subscribe")) {
            return subscribe(request);
        } else if (path.equals("/card/saveSubscribe")) {
            return saveSubscribe(request);
        } else if (path.equals("/feed_rcm/recommend")) {
            return recommend(request);
        } else if (path.equals("/channel/channel_feed_list")) {
            int channel = (int) SocialPages.number(params, "channel_id", 1);
            return channel == VIDEO_CHANNEL ? videoFeedList(request) : feedList(request, articles(channel, null), 20);
        } else if (path.equals("/search/hot_words")) {
            return hotWords(request);
        } else if (path.equals("/search/search_feed_list")) {
            return feedList(request, articles(1, params.optString("keyword").trim()), 20);
        } else if (path.startsWith("/article/") && path.endsWith(".html")) {
            return article(SocialPages.parseLong(path.substring(9, path.length() - 5), 0), LocalServer.lang(request.query.getOrDefault("language", "")));
        } else if (path.equals("/card/detail")) {
            return detail(request);
        } else if (path.equals("/card/comment/list")) {
            return FeedCommentPages.comments(request, SocialPages.number(params, "feed_id", 0));
        } else if (path.equals("/card/comment/add")) {
            return addArticleComment(request);
        } else if (path.equals("/video/json/video_list")) {
            return videoList(request);
        } else if (path.equals("/video/json/comment_list")) {
            return COMMENTS.page(request);
        } else if (path.equals("/video/json/comment_add")) {
            return addVideoComment(request);
        } else if (path.equals("/message/msg/json/fd_msg_list")) {
            SocialPages.Poster viewer = SocialPages.poster(request);
            if (viewer == null) {
                return SocialPages.signInFirst(request);
            }
            SocialPages.Page<JSONObject> page = new SocialPages.Page<>(feedMessages(request, viewer), params, 10);
            return SocialPages.ok().put("feed_list", new JSONArray(page.items)).put("page_cursor", page.cursor());
        } else if (path.equals("/message/msg/json/video_reply_list") || path.equals("/message/msg/json/video_at_list")) {
            return videoMessages(request, path.endsWith("at_list"));
        }
        return null;
    }

    private static JSONObject channel(LocalServer.Request request, Object[] channel) throws JSONException {
        return new JSONObject().put("id", channel[0]).put("categoryId", channel[0]).put("show_type", channel[1])
                .put("name", SocialPages.text(request, (String) channel[2], (String) channel[3])).put("status", 1);
    }

    /** card/subscribe: the subscribed channels in the user's order (add_card_list) and the others (delete_card_list). */
    private static JSONObject subscribe(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        List<Integer> order = poster != null ? SUBSCRIBED.get(poster.snsId) : null;
        JSONArray added = new JSONArray();
        JSONArray others = new JSONArray();
        if (order != null) {
            for (int id : order) {
                added.put(channel(request, channelOf(id)));
            }
        }
        for (Object[] channel : CHANNELS) {
            boolean subscribed = order != null ? order.contains((Integer) channel[0]) : (Boolean) channel[4];
            if (order == null && subscribed) {
                added.put(channel(request, channel));
            } else if (!subscribed) {
                others.put(channel(request, channel));
            }
        }
        return SocialPages.ok().put("add_card_list", added).put("delete_card_list", others);
    }

    /** card/saveSubscribe: a signed-in user's channels (add_list, category ids in order) are kept. */
    private static JSONObject saveSubscribe(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        List<Integer> order = new ArrayList<>();
        for (long id : SocialPages.numbers(request.params, "add_list")) {
            if (channelOf((int) id) != null && !order.contains((int) id)) {
                order.add((int) id);
            }
        }
        if (order.isEmpty()) {
            return SocialPages.refused(request, 400, "No channel chosen", "没有选择频道");
        }
        SUBSCRIBED.put(poster.snsId, order);
        return SocialPages.ok();
    }

    private static Object[] channelOf(int id) {
        for (Object[] channel : CHANNELS) {
            if ((Integer) channel[0] == id) {
                return channel;
            }
        }
        return null;
    }

    /** The articles of a channel (the recommend channel: all), newest first, that hold the keyword when one is given. */
    static List<Object[]> articles(int channel, String keyword) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] article : ARTICLES) {
            boolean inChannel = channel == 1 || (Integer) article[1] == channel;
            boolean matches = keyword == null || (!keyword.isEmpty() && (contains(article[3], keyword)
                    || contains(article[4], keyword) || contains(article[6], keyword) || contains(article[7], keyword)));
            if (inChannel && matches) {
                out.add(article);
            }
        }
        return out;
    }

    private static boolean contains(Object text, String keyword) {
        return ((String) text).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** an article's page, in the language of the list that gives it */
    static String articleUrl(LocalServer.Request request, Object[] article) {
        return "http://fds.api.weatherapp.example/article/" + article[0] + ".html?language=" + request.language;
    }

    /** feed_rcm/recommend: the channel's articles (ZakerBaseFeed) page by page, with its subjects as banners. */
    private static JSONObject recommend(LocalServer.Request request) throws JSONException {
        List<Object[]> articles = articles((int) SocialPages.number(request.params, "category_id", 1), null);
        SocialPages.Page<Object[]> page = new SocialPages.Page<>(articles, request.params, 10);
        JSONArray list = new JSONArray();
        for (Object[] article : page.items) {
            long published = request.now - (Integer) article[2] * 3600_000L;
            String title = SocialPages.text(request, (String) article[3], (String) article[4]);
            list.put(new JSONObject().put("id", article[0]).put("feed_id", article[0]).put("category_id", article[1])
                    .put("title", title).put("feed_title", title).put("source", article[5])
                    .put("feed_url", articleUrl(request, article)).put("full_feed_url", articleUrl(request, article))
                    .put("show_type", 0).put("from_type", article[8]).put("publish_time", published).put("create_time", published)
                    .put("image_list", new JSONArray()));
        }
        return SocialPages.ok().put("feed_list", list).put("page_cursor", page.cursor()).put("is_current", 0)
                .put("recommend_banner_list", FeedCommentPages.subjectBanners(request, articles));
    }

    /** channel_feed_list and search_feed_list: articles (FeedItem) page by page. */
    private static JSONObject feedList(LocalServer.Request request, List<Object[]> articles, int length) throws JSONException {
        SocialPages.Page<Object[]> page = new SocialPages.Page<>(articles, request.params, length);
        JSONArray list = new JSONArray();
        for (Object[] article : page.items) {
            list.put(new JSONObject().put("feed_id", article[0]).put("category_id", article[1])
                    .put("feed_title", SocialPages.text(request, (String) article[3], (String) article[4]))
                    .put("source", article[5]).put("full_feed_url", articleUrl(request, article)).put("show_type", 0)
                    .put("from_type", article[8]).put("time", String.valueOf(request.now - (Integer) article[2] * 3600_000L))
                    .put("image_list", new JSONArray()));
        }
        // no list at all when nothing is found (the search shows its not-found state only then)
        return SocialPages.ok().put("feed_list", articles.isEmpty() ? null : list).put("page_cursor", page.cursor())
                .put("is_more", page.more ? 1 : 0);
    }

    /** channel_feed_list of the video channel: the held videos (FeedItem, shown big with their cover, opening the video's page) page by page. */
    private static JSONObject videoFeedList(LocalServer.Request request) throws JSONException {
        SocialPages.Page<Object[]> page = new SocialPages.Page<>(Arrays.asList(VIDEOS), request.params, 20);
        JSONArray list = new JSONArray();
        for (Object[] video : page.items) {
            JSONObject item = video(request, video);
            list.put(new JSONObject().put("feed_id", video[0]).put("category_id", VIDEO_CHANNEL).put("feed_title", item.get("video_desc"))
                    .put("source", item.get("auth_nick")).put("full_feed_url", item.get("video_h5_url")).put("show_type", 7)
                    .put("time", String.format(Locale.US, "%tF", request.now - (Integer) video[1] * 3600_000L))
                    .put("image_list", new JSONArray().put(new JSONObject().put("full_image_url", item.get("cover_url")))));
        }
        return SocialPages.ok().put("feed_list", list).put("page_cursor", page.cursor()).put("is_more", page.more ? 1 : 0);
    }

    private static Object[] videoOf(long id) {
        for (Object[] video : VIDEOS) {
            if ((Long) video[0] == id) {
                return video;
            }
        }
        return null;
    }

    static Object[] articleOf(long id) {
        for (Object[] article : ARTICLES) {
            if ((Long) article[0] == id) {
                return article;
            }
        }
        return null;
    }

    /** card/detail: an article's detail (FeedDetails), its page loaded in place (feed_expand wapType 0) and its channel named. */
    private static JSONObject detail(LocalServer.Request request) throws JSONException {
        long id = SocialPages.number(request.params, "feed_id", 0);
        Object[] article = articleOf(id);
        if (article == null && videoOf(id) != null) {
            return videoDetail(request, videoOf(id));
        } else if (article == null) {
            return SocialPages.refused(request, 404, "The article is gone", "文章已不存在");
        }
        Object[] channel = channelOf((Integer) article[1]);
        String url = articleUrl(request, article);
        String expand = new JSONObject().put("wapType", 0).put("isCaputer", 0).put("sourceUrl", url).toString();
        return SocialPages.ok().put("feedResBean", new JSONObject().put("feed_id", id)
                .put("feed_title", SocialPages.text(request, (String) article[3], (String) article[4])).put("feed_desc", article[5])
                .put("source", article[5]).put("full_feed_url", url).put("category_id", article[1])
                .put("category_name", SocialPages.text(request, (String) channel[2], (String) channel[3])).put("bottom_channel_flag", 1)
                .put("comment_number", ARTICLE_COMMENTS.of(request, id).size()).put("praise_number", FeedCommentPages.praises(id)).put("feed_expand", expand));
    }

    /** card/detail of a video of the video channel: its page (the video itself), author and channel named. */
    private static JSONObject videoDetail(LocalServer.Request request, Object[] video) throws JSONException {
        long id = (Long) video[0];
        JSONObject item = video(request, video);
        String expand = new JSONObject().put("wapType", 0).put("isCaputer", 0).put("sourceUrl", item.get("video_h5_url")).toString();
        return SocialPages.ok().put("feedResBean", new JSONObject().put("feed_id", id).put("feed_title", item.get("video_desc"))
                .put("source", item.get("auth_nick")).put("full_feed_url", item.get("video_h5_url")).put("category_id", VIDEO_CHANNEL)
                .put("feed_category", VIDEO_CHANNEL).put("category_name", SocialPages.text(request, "Video", "视频"))
                .put("comment_number", ARTICLE_COMMENTS.of(request, id).size()).put("praise_number", FeedCommentPages.praises(id)).put("feed_expand", expand));
    }

    /** card/comment/add: a signed-in user's comment on an article (or a video of the video channel), or a reply to a comment posted here. */
    private static JSONObject addArticleComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "feed_id", 0);
        String content = request.params.optString("comment").trim();
        if (articleOf(id) == null && videoOf(id) == null) {
            return SocialPages.refused(request, 404, "The article is gone", "文章已不存在");
        } else if (content.isEmpty()) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        return ARTICLE_COMMENTS.add(request, poster, id, content) == null
                ? SocialPages.refused(request, 404, "The comment is gone", "评论已不存在") : SocialPages.ok();
    }

    /** search/hot_words: the articles' keywords, each once. */
    private static JSONObject hotWords(LocalServer.Request request) throws JSONException {
        JSONArray words = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (Object[] article : ARTICLES) {
            String word = SocialPages.text(request, (String) article[6], (String) article[7]);
            if (!seen.contains(word)) {
                seen.add(word);
                words.put(new JSONObject().put("name", word));
            }
        }
        return SocialPages.ok().put("keywords", words);
    }

    /** An article's page (the full_feed_url). */
    private static String article(long id, int lang) {
        Object[] article = articleOf(id);
        if (article == null) {
            return null;
        }
        String title = (String) article[lang == 0 ? 4 : 3];
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + article[5] + "</p></body></html>";
    }

    /** video/json/video_list: the held videos page by page, with their comment counts. */
    private static JSONObject videoList(LocalServer.Request request) throws JSONException {
        SocialPages.Page<Object[]> page = new SocialPages.Page<>(Arrays.asList(VIDEOS), request.params, 20);
        JSONArray list = new JSONArray();
        for (Object[] video : page.items) {
            list.put(video(request, video));
        }
        return SocialPages.ok().put("video_list", list).put("page_cursor", page.cursor()).put("has_more", page.more ? 1 : 0).put("show_at_button", 0).put("tab_flag", 0);
    }

    /**
     * The live home's videos (HomeVideo): the held videos from the given place, as many as the home
     * grid shows (4 when four are held, else 2), going round the list; the cursor is the place after
     * them, which forum/homepage/v1/json/video_change ("change") starts from; a start below 0 (no
     * cursor sent) is the place after the home's first batch.
     */
    static JSONObject homeVideos(LocalServer.Request request, long start) throws JSONException {
        int count = VIDEOS.length >= 4 ? 4 : 2;
        start = start < 0 ? count : start;
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            Object[] video = VIDEOS[(int) ((start + i) % VIDEOS.length)];
            JSONObject item = video(request, video);
            list.put(new JSONObject().put("feed_id", video[0]).put("video_url", item.get("video_h5_url"))
                    .put("pic_url", item.get("cover_url")).put("title", item.get("video_desc"))
                    .put("time", String.format(Locale.US, "%tF", LocalServer.now() - (Integer) video[1] * 3600000L))
                    .put("width", item.get("video_width")).put("height", item.get("video_height")));
        }
        return SocialPages.ok().put("video_list", list).put("page_cursor", String.valueOf((start + count) % VIDEOS.length));
    }

    /** A held video (VideoItem) with its comment count. */
    private static JSONObject video(LocalServer.Request request, Object[] video) throws JSONException {
        long id = (Long) video[0];
        return new JSONObject().put("video_id", id).put("type", 0).put("video_type", 0)
                .put("video_desc", SocialPages.text(request, (String) video[2], (String) video[3]))
                .put("video_h5_url", "http://sns.api.weatherapp.example/video/file/" + id + ".mp4")
                .put("cover_url", "http://sns.api.weatherapp.example/video/cover/" + id + ".jpg")
                .put("video_width", 720).put("video_height", 1280)
                .put("auth_nick", SocialPages.held(request, (Long) video[4]).nick)
                .put("praise_num", 0).put("comment_num", COMMENTS.of(request, id).size()).put("audit_status", 0);
    }

    /**
     * The signed-in user's feed messages (FeedMsg): others' replies to the user's comments on the
     * articles, newest first.
     */
    static List<JSONObject> feedMessages(LocalServer.Request request, SocialPages.Poster viewer) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Object[] article : ARTICLES) {
            for (JSONObject reply : CommunityPages.replies(ARTICLE_COMMENTS.of(request, (Long) article[0]), viewer.snsId)) {
                out.add(new JSONObject().put("id", reply.getLong("id")).put("feed_id", article[0])
                        .put("feed_title", SocialPages.text(request, (String) article[3], (String) article[4]))
                        .put("comment_content", reply.optString("comment")).put("create_time", reply.optLong("create_time"))
                        .put("from_sns_id", reply.optLong("sns_id")).put("from_nick", reply.optString("nick"))
                        .put("from_face", reply.optString("face")).put("from_is_vip", false));
            }
        }
        out.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        return out;
    }

    /**
     * message/msg/json/video_reply_list and video_at_list: others' replies to the signed-in user's
     * comments on the videos, or others' comments and replies that mention the user; newest first, by cursor.
     */
    private static JSONObject videoMessages(LocalServer.Request request, boolean mentions) throws JSONException {
        SocialPages.Poster viewer = SocialPages.poster(request);
        if (viewer == null) {
            return SocialPages.signInFirst(request);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object[] video : VIDEOS) {
            List<JSONObject> comments = COMMENTS.of(request, (Long) video[0]);
            for (JSONObject comment : mentions ? CommunityPages.mentioning(comments, viewer.snsId) : CommunityPages.replies(comments, viewer.snsId)) {
                boolean reply = comment.has("id");
                list.add(new JSONObject().put("id", reply ? comment.getLong("id") : comment.getLong("comment_id"))
                        .put("comment_id", comment.getLong("comment_id")).put("reply_id", comment.optLong("reply_id"))
                        .put("type", reply ? 2 : 1).put("content", comment.optString("comment")).put("create_time", comment.optLong("create_time"))
                        .put("sns_id", comment.optLong("sns_id")).put("nick", comment.optString("nick")).put("face", comment.optString("face"))
                        .put("is_del", 0).put("is_read", 1).put("is_vip", false).put("video", video(request, video))
                        .put("refer_user_list", CommunityPages.mentioned(request, comment.optString("comment"))));
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 10);
        return SocialPages.ok().put(mentions ? "at_list" : "reply_list", new JSONArray(page.items)).put("page_cursor", page.cursor())
                .put("req_time", request.now);
    }

    /** video/json/comment_add: a signed-in user's comment on a held video, or a reply to a comment posted here. */
    private static JSONObject addVideoComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long videoId = SocialPages.number(request.params, "video_id", 0);
        String content = request.params.optString("content").trim();
        if (videoId < (Long) VIDEOS[0][0] || videoId > (Long) VIDEOS[VIDEOS.length - 1][0]) {
            return SocialPages.refused(request, 404, "The video is gone", "视频已不存在");
        } else if (content.isEmpty()) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        JSONObject added = COMMENTS.add(request, poster, videoId, content);
        if (added == null) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        }
        return SocialPages.ok().put(added.getBoolean("reply") ? "add_reply_bean" : "add_comment_bean", added.get("comment"));
    }
}
