// Stands in for the app's own servers: the widget skin shop (skinstore.weather.example, skinstore.example and the
// skin pay service on payload.api.weather.example), its comments and notice, and the avatar suits' files
// (cdn.avatar-assets.example, the default suit's face on cdn.weather.example).
package example.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A few held skins: their details, the signed-in user's list, the archive of a free one (plain placeholder art),
 * the comments posted in the run (each deleted only by its writer) and the orders of a paid one, which stay unpaid
 * (nothing is paid here). And the held avatar suits' pictures and
 * archives ({@link AdServer#SUITS}).
 */
final class ShopPages {
    /** id, name, author, pay type (0 free, 1 paid), price (hundredths of a coin), description, publish time */
    private static final Object[][] SKINS = {
            {"1001", "Clear Sky", "Studio Blue", "0", 0, "Blue sky behind white numbers.", "2026-09-01"},
            {"1002", "Night Rain", "Studio Blue", "0", 0, "Dark widgets for rainy nights.", "2026-10-12"},
            {"1003", "Aurora", "Polar Works", "1", 600, "Green northern lights behind the time.", "2026-11-20"},
    };
    private static final String[] RESOLUTIONS = {"800*1280", "720*1184", "720*1280", "640*960", "540*960", "480*854", "480*800"};
    /** downloads of each skin in this run */
    private static final Map<String, Integer> DOWNLOADS = new ConcurrentHashMap<>();
    /** the open orders (order number -> skin id) */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    /** each skin's comments, newest first (commentId, UserId, SnsID, NickName, FaceURL, Content, VoteScore, Timestamp), by skin id */
    private static final Map<String, List<JSONObject>> COMMENTS = new ConcurrentHashMap<>();
    /** held comments: skin id, nickname, sns id, content, stars, time (ms); each skin's list starts with them */
    private static final Object[][] HELD_COMMENTS = {
            {"1001", "Cloud Watcher", "90000001", "Clean and easy to read.", 5, 1793520000000L},
            {"1002", "Night Owl", "90000002", "Good for the dark screen.", 4, 1795680000000L},
            {"1003", "Aurora Fan", "90000003", "Lovely colours.", 5, 1797840000000L},
    };
    private static final List<String> REPORTS = new ArrayList<>();
    private static int commentIds;
    /** downloads of each avatar suit's archive or picture in this run, by suit id */
    private static final Map<Integer, Integer> SUIT_DOWNLOADS = new ConcurrentHashMap<>();

    private ShopPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        Map<String, String> query = request.query;
        if (request.host.equals("cdn.avatar-assets.example") && path.startsWith("/suits/")) {
            return suitFile(path.split("/"));
        } else if (request.host.equals("cdn.weather.example") && path.matches("/xmlink/at/[0-9a-f/]+\\.jpg")) {
            // the default suit Mona's face, as the suit settings name it: Mona's colour, as her face.png
            return picture("jpg", 120, 120, AdServer.suit(8)[2].hashCode());
        } else if (path.equals("/skin/SkinComment")) {
            return comments(query.get("SkinID"), query.get("From"), query.get("To"));
        } else if (path.equals("/skin/SkinVoteComment")) {
            return comment(query, request.now, "");
        } else if (path.equals("/skin/SkinVoteReply")) {
            // a reply is the replier's comment, its content led by whom it answers, as SkinPullParser reads a reply
            return comment(query, request.now, "Reply " + query.getOrDefault("ReplyToNickName", "") + ",：");
        } else if (path.equals("/skin/SkinVoteDelete") || path.equals("/skin/SkinVoteReport")) {
            return commentChange(query, path.endsWith("Delete"));
        } else if (path.equals("/skin/skinBanner")) {
            return banner();
        } else if (path.matches("/skin/images/\\d+_banner\\.png")) {
            // the notice's banner: a wide picture in the skin's colour
            Object[] skin = skin(path.substring(13, path.indexOf('_')));
            return skin == null ? null : picture("png", 720, 240, skin[0].hashCode());
        } else if (path.matches("/skin/images/\\d+_\\d\\.png")) {
            // <id>_<n>.png: the skin's icon (0) and previews (1 to 3)
            Object[] skin = skin(path.substring(13, path.indexOf('_')));
            return skin == null ? null : picture("png", 300, 400, skin[0].hashCode());
        } else if (path.equals("/skin/GetSkinXml")) {
            Object[] skin = skin(query.get("SkinID"));
            return skin == null ? null : detail(skin);
        } else if (path.equals("/skin/SkinDownload")) {
            // a paid skin would come after its payment, which never happens here
            Object[] skin = skin(query.get("SkinID"));
            return skin == null || !"0".equals(skin[3]) ? null : download(skin);
        } else if (path.endsWith("/skinpay/skinuserapply/applyValid.action")) {
            // 0 may be applied, 2 not signed in, 3 not bought
            Object[] skin = skin(query.get("SkinID"));
            return skin == null ? "-1" : "0".equals(skin[3]) ? "0" : blank(query.get("SnsID")) ? "2" : "3";
        } else if (path.endsWith("/skinpay/skin/getPaySkinListV1.action")) {
            return AccountPages.signedIn(request) == null ? LocalServer.rc(2, "Please sign in") : list(request.params);
        } else if (path.endsWith("/skinpay/skinuserorder/getAllHasPaySkinList.action")) {
            // the ids of the skins the user paid for: none
            return "<skins></skins>";
        } else if (path.equals("/skin/pay/add_order")) {
            return order(query);
        } else if (path.equals("/skin/pay/pay_order")) {
            // a coin payment: the balance is 0, so the order stays unpaid
            return LocalServer.rc(1, "Not enough coins").put("order_status", 0);
        } else if (path.equals("/skin/pay/get_order_status")) {
            return LocalServer.rc(0, "").put("order_status", 0);
        } else if (path.equals("/skin/pay/cancel_order")) {
            ORDERS.remove(query.get("orderNo"));
            return LocalServer.rc(0, "");
        } else if (path.startsWith("/skin/pay")) {
            // a payment by Alipay or WeChat, or its confirmation: no payment is signed, the order stays unpaid
            return LocalServer.rc(1, "暂不支持支付，订单未支付").put("order_status", 0);
        }
        return null;
    }

    /** SkinComment: the skin's comments from "From" to "To" (1-based), newest first, in the XML SkinPullParser reads */
    private static String comments(String skinId, String from, String to) {
        List<JSONObject> kept = kept(String.valueOf(skinId));
        StringBuilder xml = new StringBuilder("<Comments><status>0</status><count>").append(kept.size()).append("</count>");
        synchronized (COMMENTS) {
            int first = Math.max(1, number(from, 1));
            int last = Math.min(kept.size(), number(to, kept.size()));
            for (int i = first; i <= last; i++) {
                JSONObject c = kept.get(i - 1);
                xml.append("<comment>");
                for (String key : new String[]{"commentId", "UserId", "SnsID", "NickName", "FaceURL", "Content", "VoteScore", "Timestamp"}) {
                    xml.append('<').append(key).append('>').append(escape(c.optString(key))).append("</").append(key).append('>');
                }
                xml.append("</comment>");
            }
        }
        return xml.append("</Comments>").toString();
    }

    /**
     * SkinVoteComment: a comment of a user signed up in this run (SnsID) on a held skin, kept for the run; the answer is
     * the app's code: 0 sent, 22 the same comment again, 52 no such skin, 99 refused with the reason on the next line.
     * SkinVoteReply: the same, kept with the prefix naming the comment's writer (a reply has no stars).
     */
    private static String comment(Map<String, String> query, long now, String prefix) {
        String skinId = String.valueOf(query.get("SkinID"));
        String snsId = query.get("SnsID");
        String content = query.getOrDefault("Content", "").trim();
        if (skin(skinId) == null) {
            return "52";
        } else if (blank(snsId) || AccountPages.user(number(snsId, 0)) == null) {
            return "99\n请先登录";
        } else if (content.isEmpty()) {
            return "99\n请输入评论内容";
        }
        content = prefix + content;
        synchronized (COMMENTS) {
            List<JSONObject> kept = kept(skinId);
            for (JSONObject c : kept) {
                if (c.optString("SnsID").equals(snsId) && c.optString("Content").equals(content)) {
                    return "22";
                }
            }
            try {
                kept.add(0, new JSONObject().put("commentId", String.valueOf(++commentIds)).put("UserId", query.getOrDefault("UserID", ""))
                        .put("SnsID", snsId).put("NickName", query.getOrDefault("NickName", "")).put("FaceURL", query.getOrDefault("FaceURL", ""))
                        .put("Content", content).put("VoteScore", query.getOrDefault("Score", prefix.isEmpty() ? "5" : "0")).put("Timestamp", String.valueOf(now)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return "0";
    }

    /**
     * SkinVoteDelete: the comment goes when its writer asks (the device's user id and the sns id it was sent with);
     * SkinVoteReport: a report of a comment, kept for the run. "0" done, "1" refused.
     */
    private static String commentChange(Map<String, String> query, boolean delete) {
        synchronized (COMMENTS) {
            List<JSONObject> kept = kept(String.valueOf(query.get("SkinID")));
            for (JSONObject c : kept) {
                if (!c.optString("commentId").equals(query.get("CommentID"))) {
                    continue;
                } else if (!delete) {
                    REPORTS.add(query.get("CommentID") + " " + query.get("UserID"));
                    return "0";
                } else if (c.optString("SnsID").equals(query.get("SnsID")) && c.optString("UserId").equals(query.get("UserID"))) {
                    kept.remove(c);
                    return "0";
                }
                return "1";
            }
        }
        return "1";
    }

    /** the skin's comments, made on the first asking from the held ones */
    private static List<JSONObject> kept(String skinId) {
        synchronized (COMMENTS) {
            return COMMENTS.computeIfAbsent(skinId, id -> {
                List<JSONObject> kept = new ArrayList<>();
                for (Object[] c : HELD_COMMENTS) {
                    if (c[0].equals(id)) {
                        try {
                            kept.add(new JSONObject().put("commentId", String.valueOf(++commentIds)).put("UserId", "").put("SnsID", c[2])
                                    .put("NickName", c[1]).put("FaceURL", "").put("Content", c[3]).put("VoteScore", c[4]).put("Timestamp", c[5]));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                return kept;
            });
        }
    }

    /** skinBanner: the notice of the newest held skin (its banner picture, name, author and description) */
    private static String banner() {
        Object[] newest = SKINS[0];
        for (Object[] skin : SKINS) {
            newest = ((String) skin[6]).compareTo((String) newest[6]) > 0 ? skin : newest;
        }
        return "<Banner><left type=\"1\" backurl=\"http://skinstore.weather.example/skin/images/" + newest[0] + "_banner.png\" desc=\""
                + escape((String) newest[1]) + "\" recommendid=\"" + newest[0] + "\" width=\"720\" height=\"240\" wapUrl=\"\" title=\"" + escape("新皮肤：" + newest[1]) + "\" content=\""
                + escape(newest[5] + " (" + newest[2] + ", " + newest[6] + ")") + "\"/></Banner>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int number(String value, int otherwise) {
        return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : otherwise;
    }

    /** the downloads of the suit's archive or picture in this run, which the suit lists show as its uses */
    static int suitDownloads(int id) {
        return SUIT_DOWNLOADS.getOrDefault(id, 0);
    }

    private static Object[] skin(String id) {
        for (Object[] skin : SKINS) {
            if (skin[0].equals(id)) {
                return skin;
            }
        }
        return null;
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

    private static String image(Object[] skin, int n) {
        return "http://skinstore.weather.example/skin/images/" + skin[0] + "_" + n + ".png";
    }

    /** GetSkinXml: the skin's details as SkinUtil.parseSkinInfo reads them */
    private static String detail(Object[] skin) throws IOException {
        StringBuilder xml = new StringBuilder("<Skin>");
        xml.append("<SkinId>").append(skin[0]).append("</SkinId><Name>").append(skin[1]).append("</Name><Author>").append(skin[2])
                .append("</Author><DownNumber>").append(downloads(skin)).append("</DownNumber><Rating>4</Rating><PublishTime>")
                .append(skin[6]).append("</PublishTime><SkinSize>").append(archive(skin).length / 1024 + 1)
                .append("</SkinSize><SkinIconAddress url=\"").append(image(skin, 0)).append("\" width=\"300\" height=\"400\"/>");
        for (int n = 1; n <= 3; n++) {
            xml.append("<SkinImage").append(n).append(" url=\"").append(image(skin, n)).append("\" width=\"300\" height=\"400\"/>");
        }
        return xml.append("<SkinDetailInfo>").append(skin[5]).append("</SkinDetailInfo><PayType>").append(skin[3])
                .append("</PayType><Price>").append(skin[4]).append("</Price><SkinEnginVersion>3.0</SkinEnginVersion>")
                .append("<SkinShowType>4X1,4X2,5X1,5X2</SkinShowType></Skin>").toString();
    }

    private static int downloads(Object[] skin) {
        return DOWNLOADS.getOrDefault((String) skin[0], 0);
    }

    /** getPaySkinListV1: the held skins from "from" to "to" (1-based), a paid one priced in coins */
    private static JSONObject list(JSONObject params) throws Exception {
        JSONArray beans = new JSONArray();
        int from = Math.max(1, params.optInt("from", 1));
        int to = Math.min(SKINS.length, params.optInt("to", SKINS.length));
        for (int i = from - 1; i < to; i++) {
            Object[] skin = SKINS[i];
            JSONObject bean = new JSONObject().put("publishTime", skin[6])
                    .put("commentNumber", String.valueOf(kept((String) skin[0]).size()));
            for (int n = 0; n <= 3; n++) {
                bean.put(n == 0 ? "icon" : "image" + n, new JSONObject().put("urlPath", image(skin, n)).put("width", "300").put("height", "400"));
            }
            beans.put(bean.put("skin", new JSONObject().put("id", skin[0]).put("name", skin[1]).put("author", skin[2])
                    .put("description", skin[5]).put("version", 3.0).put("downloadTimes", String.valueOf(downloads(skin)))
                    .put("avgVoteScore", "4").put("size", archive(skin).length / 1024 + 1).put("payType", skin[3])
                    .put("price", (Integer) skin[4] / 100).put("path", "").put("showType", "4X1,4X2,5X1,5X2")));
        }
        return LocalServer.rc(0, "").put("skinBeans", beans);
    }

    /** add_order: a new unpaid order of a signed-in user for a paid skin; the user's coin balance is 0 */
    private static JSONObject order(Map<String, String> query) throws JSONException {
        Object[] skin = skin(query.get("skinId"));
        if (blank(query.get("snsId"))) {
            return LocalServer.rc(2, "Please sign in");
        } else if (skin == null || !"1".equals(skin[3])) {
            return LocalServer.rc(1, "This skin is not for sale");
        }
        String orderNo = "SO" + System.nanoTime();
        ORDERS.put(orderNo, (String) skin[0]);
        return LocalServer.rc(0, "").put("order_no", orderNo).put("is_pay", 0).put("pay_money", skin[4]).put("banlance", 0);
    }

    /**
     * SkinDownload of a free skin: its setting.xml (plain, not encrypted; the widgets keep the app's own background,
     * numbers and icons, as SkinManager reads it for each screen size) and a one-colour preview.jpg for the lists.
     */
    private static byte[] archive(Object[] skin) throws IOException {
        StringBuilder setting = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SkinInformation Name=\"")
                .append(skin[1]).append("\" Author=\"").append(skin[2]).append("\" Description=\"").append(skin[5])
                .append("\" SkinId=\"").append(skin[0]).append("\" SkinVersion=\"1.0\" SkinEngineVersion=\"3.0\" SkinShowType=\"4X1,4X2,5X1,5X2\">\n");
        for (String resolution : RESOLUTIONS) {
            for (String size : new String[]{"4x1", "4x2", "5x1", "5x2"}) {
                setting.append("<SingleScreenSetting Resolution=\"").append(resolution).append("\" WidgetType=\"").append(size)
                        .append("\" DefaultMaskAlpha=\"0\" DefaultMaskColor=\"0\" useOrgNumberIcon=\"true\" useOrgBackground=\"true\"")
                        .append(" useOrgWeahterIcon=\"true\" UseColorMask=\"false\"/>\n");
            }
        }
        setting.append("</SkinInformation>\n");
        return zip("setting.xml", setting.toString().getBytes(StandardCharsets.UTF_8), "preview.jpg", picture("jpg", 300, 400, skin[0].hashCode()));
    }

    /** the archive, counted as a download (the details and the list show the count) */
    private static byte[] download(Object[] skin) throws IOException {
        DOWNLOADS.merge((String) skin[0], 1, Integer::sum);
        return archive(skin);
    }

    /**
     * /suits/<id>/<file>: the suit's face, background and card pictures, and what AvatarDownloadSuitTask unpacks: an
     * official suit's avatar.zip (the split table avatar_<prefix>.csv, one part "avatarDefault_<id>.png" cut from
     * the sheet <prefix>_0.png) or a star suit's avatar.png, and its voice: trial.mp3 and voice.zip (VoicePages).
     */
    private static Object suitFile(String[] parts) throws IOException {
        Object[] suit = parts.length == 4 ? AdServer.suit(Integer.parseInt(parts[2])) : null;
        if (suit == null) {
            return null;
        }
        int colour = suit[2].hashCode();
        switch (parts[3]) {
            case "face.png":
                return picture("png", 120, 120, colour);
            case "bg.png":
                return picture("png", 640, 400, colour);
            case "card.png":
                return picture("png", 480, 640, colour);
            case "avatar.png":
                SUIT_DOWNLOADS.merge((Integer) suit[0], (Integer) suit[1] == 2 ? 1 : 0, Integer::sum);
                return (Integer) suit[1] == 2 ? picture("png", 200, 260, colour) : null;
            case "trial.mp3":
                return VoicePages.clip();
            case "voice.zip":
                return VoicePages.suitVoice();
            case "avatar.zip":
                SUIT_DOWNLOADS.merge((Integer) suit[0], (Integer) suit[1] == 0 ? 1 : 0, Integer::sum);
                String prefix = (String) suit[3];
                return (Integer) suit[1] == 0 ? zip("avatar_" + prefix + ".csv", ("avatarDefault_" + suit[0] + ".png,143,167,0,0,200,260\n")
                        .getBytes(StandardCharsets.UTF_8), prefix + "_0.png", picture("png", 200, 260, colour)) : null;
            default:
                return null;
        }
    }

    /** A plain placeholder picture of one colour, "png" or "jpg". */
    static byte[] picture(String format, int width, int height, int colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, colour | 0x404040);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A zip archive of these entries (name, bytes, name, bytes, ...). */
    static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
