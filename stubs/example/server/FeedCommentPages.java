// Stands in for the app's feed server (ffds.api.weatherapp.example): an article's comments, likes and reports, similar
// articles, the subjects (their articles, comments and vote), a typhoon's live cards and the video channel list.
package example.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The articles of FeedPages by their id (card/...) or their page's address (h5_url): their comments
 * (FeedPages' held and posted ones, a poster's own deleted), likes (each user or device once),
 * the report options and the reports kept; similar articles of the channel asked; the subjects,
 * each a few of those articles with its comments and a two-answer vote (each user once); a typhoon's
 * live cards, one per fix of its track (TyphoonData); the video channels.
 */
final class FeedCommentPages {
    /** its host, and the one that the app's requests reach it at */
    private static final String HOST = "ffds.api.weatherapp.example";
    private static final Pattern ARTICLE = Pattern.compile("/article/(\\d+)\\.html");
    /** report options: id, English, Chinese */
    private static final Object[][] REPORT_OPTIONS = {
            {1, "Wrong or outdated facts", "内容错误或过时"},
            {2, "Title does not match the article", "标题与内容不符"},
            {3, "Vulgar or offensive", "低俗或令人不适"},
            {4, "Advertising", "广告"},
    };
    /** subjects: id, English name, Chinese name, English lead, Chinese lead, article ids, vote (English, Chinese title; answers) or null */
    private static final Object[][] SUBJECTS = {
            {301L, "Typhoon season", "台风季", "What a typhoon brings and how to read its track.", "台风带来什么，如何看懂它的路径。",
                    new long[]{102L, 101L}, new String[]{"Will you stay in when a typhoon lands?", "台风登陆时你会待在家里吗？",
                    "Yes", "会", "No", "不会"}},
            {302L, "Under the autumn sky", "秋日天空", "Clouds, blue skies and the night sky this season.", "这个季节的云、蓝天与星空。",
                    new long[]{105L, 106L, 107L}, new String[]{"Have you seen a meteor this year?", "今年你看到过流星吗？",
                    "Yes", "看到过", "Not yet", "还没有"}},
    };
    /** the subjects' comments, none held */
    private static final SocialPages.Comments SUBJECT_COMMENTS = new SocialPages.Comments("subject_id", new Object[0][]);
    /** who liked each article (by its key) */
    private static final Map<Long, Set<String>> PRAISED = new ConcurrentHashMap<>();
    /** each subject's votes: who, the answer (1 or 2) */
    private static final Map<Long, Map<String, Integer>> VOTES = new ConcurrentHashMap<>();
    /** the reports kept: who, address, title, option ids */
    static final List<String[]> REPORTS = new CopyOnWriteArrayList<>();

    private FeedCommentPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        if (!request.host.equals(HOST) && !request.host.equals(HOST.substring(1))) {
            return null;
        }
        String path = request.path;
        JSONObject params = request.params;
        if (path.equals("/comment/list")) {
            return comments(request, key(params.optString("h5_url")));
        } else if (path.equals("/comment/add")) {
            return addComment(request, key(params.optString("h5_url")));
        } else if (path.equals("/comment/del") || path.equals("/card/comment/del")) {
            return deleteComment(request);
        } else if (path.equals("/comment/praise")) {
            return praise(request, key(params.optString("h5_url")));
        } else if (path.equals("/card/praise/add")) {
            return praise(request, SocialPages.number(params, "feed_id", 0));
        } else if (path.equals("/feedback/content")) {
            return reportOptions(request);
        } else if (path.equals("/feedback/submit")) {
            return report(request);
        } else if (path.equals("/feed_rcm/detail_rcm")) {
            return similar(request);
        } else if (path.equals("/feedstream/subject/detail")) {
            return subject(request);
        } else if (path.equals("/feedstream/subject/comment/list")) {
            return SUBJECT_COMMENTS.page(request);
        } else if (path.equals("/feedstream/subject/comment/add")) {
            return addSubjectComment(request);
        } else if (path.equals("/feedstream/subject/comment/del")) {
            return deleteSubjectComment(request);
        } else if (path.equals("/feedstream/subject/vote")) {
            return vote(request);
        } else if (path.equals("/feedstream/live/typhoon_live")) {
            return typhoonLive(request);
        } else if (path.equals("/channel/channel_list")) {
            return channels(request);
        }
        return null;
    }

    /** An article's key: its id when the address is a held article's page, else a number of the address. */
    private static long key(String url) {
        Matcher m = ARTICLE.matcher(url);
        if (m.find() && FeedPages.articleOf(Long.parseLong(m.group(1))) != null) {
            return Long.parseLong(m.group(1));
        }
        return 1_000_000_000L + (url.hashCode() & 0xffffffffL);
    }

    /** who a request is: the signed-in user, or the device */
    private static String who(LocalServer.Request request) {
        SocialPages.Poster poster = SocialPages.poster(request);
        return poster != null ? "user " + poster.snsId : "device " + request.common.optString("identifier") + "/" + request.common.optString("uid");
    }

    static int praises(long key) {
        Set<String> who = PRAISED.get(key);
        return who == null ? 0 : who.size();
    }

    /**
     * comment/list and card/comment/list: a page of an article's comments (FeedComment), each reply with its
     * article and its own id (source_id) as the delete asks them back, and the article's likes.
     */
    static JSONObject comments(LocalServer.Request request, long key) throws JSONException {
        List<JSONObject> all = FeedPages.ARTICLE_COMMENTS.of(request, key);
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(all, request.params, 20);
        JSONArray list = new JSONArray();
        for (JSONObject held : page.items) {
            JSONObject comment = new JSONObject(held.toString()).put("feed_id", key).put("city_name", held.optString("location"));
            JSONArray replies = comment.optJSONArray("reply_comment_list");
            for (int i = 0; replies != null && i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                reply.put("feed_id", key).put("source_id", reply.optLong("id")).put("city_name", reply.optString("location"))
                        .put("to_nick", held.optString("nick"));
            }
            list.put(comment);
        }
        Set<String> praised = PRAISED.get(key);
        return SocialPages.ok().put("comment_list", list).put("comment_number", all.size()).put("has_more", page.more)
                .put("page_cursor", page.cursor()).put("praise_number", praises(key))
                .put("is_praised", praised != null && praised.contains(who(request)));
    }

    /** comment/add: a signed-in user's comment on the article at the address, or a reply (comment_id) to a comment posted here. */
    private static JSONObject addComment(LocalServer.Request request, long key) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        String content = request.params.optString("comment").trim();
        if (request.params.optString("h5_url").isEmpty()) {
            return SocialPages.refused(request, 404, "The article is gone", "文章已不存在");
        } else if (content.isEmpty()) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        return FeedPages.ARTICLE_COMMENTS.add(request, poster, key, content) == null
                ? SocialPages.refused(request, 404, "The comment is gone", "评论已不存在") : SocialPages.ok();
    }

    /** comment/del and card/comment/del: the signed-in user's own comment (comment_id) on the article (feed_id), or their reply (source_id) to it. */
    private static JSONObject deleteComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject p = request.params;
        boolean deleted = FeedPages.ARTICLE_COMMENTS.delete(poster, SocialPages.number(p, "feed_id", 0),
                SocialPages.number(p, "comment_id", 0), SocialPages.number(p, "source_id", 0));
        return deleted ? SocialPages.ok() : SocialPages.refused(request, 403, "Only your own comment can be deleted", "只能删除自己的评论");
    }

    /** comment/praise and card/praise/add: a like of the article, once for each user or device; the likes counted. */
    private static JSONObject praise(LocalServer.Request request, long key) throws JSONException {
        if (key <= 0) {
            return SocialPages.refused(request, 404, "The article is gone", "文章已不存在");
        }
        if (!PRAISED.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(who(request))) {
            return SocialPages.refused(request, 409, "You liked it already", "您已经赞过了");
        }
        int count = praises(key);
        return SocialPages.ok().put("praise_number", count).put("praise_count", count);
    }

    /** feedback/content: the report's title and options. */
    private static JSONObject reportOptions(LocalServer.Request request) throws JSONException {
        JSONArray options = new JSONArray();
        for (Object[] option : REPORT_OPTIONS) {
            options.put(new JSONObject().put("optionId", option[0]).put("optionName", SocialPages.text(request, (String) option[1], (String) option[2])));
        }
        return SocialPages.ok().put("title", SocialPages.text(request, "What is wrong with this article?", "这篇文章有什么问题？"))
                .put("options", options);
    }

    /** feedback/submit: a report of the article at the address with the options chosen is kept; the same again is refused. */
    private static JSONObject report(LocalServer.Request request) throws JSONException {
        JSONObject p = request.params;
        String url = p.optString("h5_url");
        List<String> chosen = new ArrayList<>();
        for (String id : p.optString("option_ids").split(",")) {
            for (Object[] option : REPORT_OPTIONS) {
                if (String.valueOf(option[0]).equals(id.trim()) && !chosen.contains(id.trim())) {
                    chosen.add(id.trim());
                }
            }
        }
        if (url.isEmpty()) {
            return SocialPages.refused(request, 404, "The article is gone", "文章已不存在");
        } else if (chosen.isEmpty()) {
            return SocialPages.refused(request, 400, "Choose what is wrong", "请选择问题");
        }
        String who = who(request);
        for (String[] kept : REPORTS) {
            if (kept[0].equals(who) && kept[1].equals(url)) {
                return SocialPages.refused(request, 409, "You reported this article already", "您已经举报过这篇文章");
            }
        }
        REPORTS.add(new String[]{who, url, p.optString("title"), String.join(",", chosen)});
        return SocialPages.ok();
    }

    /** feed_rcm/detail_rcm: the other articles of the channel asked (category_id; all for the recommend channel), with their comments and likes. */
    private static JSONObject similar(LocalServer.Request request) throws JSONException {
        long feedId = SocialPages.number(request.params, "feed_id", 0);
        JSONArray list = new JSONArray();
        for (Object[] article : FeedPages.articles((int) SocialPages.number(request.params, "category_id", 1), null)) {
            if ((Long) article[0] != feedId) {
                list.put(article(request, article).put("feed_category", article[1]).put("from_type", article[8])
                        .put("praise_number", praises((Long) article[0])).put("image_info", new JSONArray()));
            }
        }
        return SocialPages.ok().put("list", list);
    }

    /** A held article as the lists give it. */
    private static JSONObject article(LocalServer.Request request, Object[] article) throws JSONException {
        long published = request.now - (Integer) article[2] * 3600_000L;
        String url = FeedPages.articleUrl(request, article);
        return new JSONObject().put("feed_id", article[0]).put("feed_title", SocialPages.text(request, (String) article[3], (String) article[4]))
                .put("full_feed_url", url).put("feed_url", url).put("source", article[5]).put("show_type", 0)
                .put("comment_number", FeedPages.ARTICLE_COMMENTS.of(request, (Long) article[0]).size())
                .put("create_time", published).put("publish_time", published);
    }

    private static Object[] subjectOf(long id) {
        for (Object[] subject : SUBJECTS) {
            if ((Long) subject[0] == id) {
                return subject;
            }
        }
        return null;
    }

    /**
     * The feed's banners (recommend_banner_list): the subjects with one of the channel's articles (the recommend
     * channel: all), each opening its page (type 106, assets/package.json fs1) and counting its votes.
     */
    static JSONArray subjectBanners(LocalServer.Request request, List<Object[]> articles) throws JSONException {
        List<Long> inChannel = new ArrayList<>();
        for (Object[] article : articles) {
            inChannel.add((Long) article[0]);
        }
        JSONArray list = new JSONArray();
        for (Object[] subject : SUBJECTS) {
            boolean shown = false;
            for (long id : (long[]) subject[5]) {
                shown |= inChannel.contains(id);
            }
            if (shown) {
                list.put(new JSONObject().put("type", 106).put("banner_id", subject[0])
                        .put("title", SocialPages.text(request, (String) subject[1], (String) subject[2]))
                        .put("banner_url", CommunityPages.pictureUrl("feed_subject_" + subject[0])).put("width", 640).put("height", 320)
                        .put("native_param", "{\"ids\":\"fs1\",\"propertys\":{\"subject_id\":\"" + subject[0] + "\"}}")
                        .put("subject_type", subject[6] == null ? 0 : 1)
                        .put("subject_cmcount", VOTES.getOrDefault((Long) subject[0], new ConcurrentHashMap<>()).size()));
            }
        }
        return list;
    }

    /** feedstream/subject/detail: a subject (FeedSubjectDetail) with its articles and its vote: the answers counted, the viewer's own. */
    private static JSONObject subject(LocalServer.Request request) throws JSONException {
        Object[] subject = subjectOf(SocialPages.number(request.params, "subject_id", 0));
        if (subject == null) {
            return SocialPages.refused(request, 404, "The subject is gone", "话题已不存在");
        }
        JSONArray articles = new JSONArray();
        for (long id : (long[]) subject[5]) {
            articles.put(article(request, FeedPages.articleOf(id)).put("time", String.valueOf(request.now - (Integer) FeedPages.articleOf(id)[2] * 3600_000L)));
        }
        JSONObject out = SocialPages.ok().put("name", SocialPages.text(request, (String) subject[1], (String) subject[2]))
                .put("sub_desc", SocialPages.text(request, (String) subject[3], (String) subject[4])).put("feed_list", articles)
                .put("is_comment", 1).put("is_show_ad", 0).put("is_vote", subject[6] == null ? 0 : 1);
        String[] vote = (String[]) subject[6];
        if (vote != null) {
            Map<String, Integer> votes = VOTES.getOrDefault((Long) subject[0], new ConcurrentHashMap<>());
            Integer mine = votes.get(who(request));
            int one = 0;
            for (int answer : votes.values()) {
                one += answer == 1 ? 1 : 0;
            }
            out.put("vote_title", SocialPages.text(request, vote[0], vote[1])).put("vote_ans1", SocialPages.text(request, vote[2], vote[3]))
                    .put("vote_ans2", SocialPages.text(request, vote[4], vote[5])).put("ans1_stat", one).put("ans2_stat", votes.size() - one)
                    .put("has_vote", mine != null).put("voted_type", mine == null ? 0 : mine);
        }
        return out;
    }

    /** feedstream/subject/comment/add: a signed-in user's comment on a subject, or a reply (comment_id) to one. */
    private static JSONObject addSubjectComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        long id = SocialPages.number(request.params, "subject_id", 0);
        String content = request.params.optString("comment").trim();
        if (subjectOf(id) == null) {
            return SocialPages.refused(request, 404, "The subject is gone", "话题已不存在");
        } else if (content.isEmpty()) {
            return SocialPages.refused(request, 400, "The comment is empty", "评论内容为空");
        }
        JSONObject added = SUBJECT_COMMENTS.add(request, poster, id, content);
        if (added == null) {
            return SocialPages.refused(request, 404, "The comment is gone", "评论已不存在");
        }
        added.getJSONObject("comment").put("city_name", request.params.optString("city_name"));
        return SocialPages.ok();
    }

    /** feedstream/subject/comment/del: the signed-in user's own comment on the subject, or their reply (reply_id) to one. */
    private static JSONObject deleteSubjectComment(LocalServer.Request request) throws JSONException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return SocialPages.signInFirst(request);
        }
        JSONObject p = request.params;
        boolean deleted = SUBJECT_COMMENTS.delete(poster, SocialPages.number(p, "subject_id", 0), SocialPages.number(p, "comment_id", 0),
                SocialPages.number(p, "reply_id", 0));
        return deleted ? SocialPages.ok() : SocialPages.refused(request, 403, "Only your own comment can be deleted", "只能删除自己的评论");
    }

    /** feedstream/subject/vote: an answer (type 1 or 2) to a subject's vote, once for each user or device. */
    private static JSONObject vote(LocalServer.Request request) throws JSONException {
        Object[] subject = subjectOf(SocialPages.number(request.params, "subject_id", 0));
        int type = (int) SocialPages.number(request.params, "type", 0);
        if (subject == null || subject[6] == null) {
            return SocialPages.refused(request, 404, "The vote is gone", "投票已不存在");
        } else if (type != 1 && type != 2) {
            return SocialPages.refused(request, 400, "Choose an answer", "请选择一项");
        }
        Map<String, Integer> votes = VOTES.computeIfAbsent((Long) subject[0], k -> new ConcurrentHashMap<>());
        return votes.putIfAbsent(who(request), type) == null ? SocialPages.ok()
                : SocialPages.refused(request, 409, "You voted already", "您已经投过票了");
    }

    /**
     * feedstream/live/typhoon_live: the typhoon's live cards (TyphoonLiveCard), one for each fix of its track up to
     * now, by the weather station, newest first, page by page; none for a typhoon not held.
     */
    private static JSONObject typhoonLive(LocalServer.Request request) throws JSONException {
        JSONObject track = TyphoonData.map(request.params.optString("typhoon_num").trim(), request.lang);
        List<JSONObject> cards = new ArrayList<>();
        JSONArray points = track == null ? new JSONArray() : track.getJSONArray("typhoon_point_info_list");
        SocialPages.Poster station = SocialPages.held(request, 1002L);
        for (int i = points.length() - 1; i >= 0; i--) {
            JSONObject point = points.getJSONObject(i);
            if (point.getLong("time") > request.now) {
                continue;
            }
            String content = request.lang == 0
                    ? String.format("%s 位于北纬%.1f度、东经%.1f度，中心气压 %s 百帕，最大风速 %s 米/秒（%s）。", track.getString("typhoon_name"),
                    point.getDouble("latitude"), point.getDouble("longitude"), point.getString("center_pressure"),
                    point.getString("center_wind_power"), point.getString("level"))
                    : String.format("%s is at %.1f°N %.1f°E, central pressure %s hPa, maximum wind %s m/s (%s).", track.getString("typhoon_name"),
                    point.getDouble("latitude"), point.getDouble("longitude"), point.getString("center_pressure"),
                    point.getString("center_wind_power"), point.getString("level"));
            cards.add(new JSONObject().put("face", station.face).put("nick", station.nick).put("content", content)
                    .put("tag_name", SocialPages.text(request, "Track", "路径")).put("create_time", point.getLong("time"))
                    .put("image_list", new JSONArray()));
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(cards, request.params, 20);
        return SocialPages.ok().put("live_list", new JSONArray(page.items)).put("page_cursor", page.cursor());
    }

    /** channel/channel_list: the channels of the type asked (1: the video channel; else the feed's channels). */
    private static JSONObject channels(LocalServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        if (SocialPages.number(request.params, "channel_type", 0) == 1) {
            list.put(new JSONObject().put("channel_id", FeedPages.VIDEO_CHANNEL).put("channel_name", SocialPages.text(request, "Video", "视频")));
        } else {
            for (long id = 1; id <= 4; id++) {
                list.put(new JSONObject().put("channel_id", id));
            }
        }
        return SocialPages.ok().put("channel_list", list);
    }
}
