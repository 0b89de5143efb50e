// Stands in for the app's scene store server (wbs.api.weather.example/json/wbground) and its
// download files: the built-in scene and one free plain-colour scene, whose package is built here.
package example.server;

import com.dradenix.weathersence.SceneTheme;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store lists two free scenes: the built-in one (gs0001, which the app draws from its assets:
 * its package names no files) and a plain one whose package is one scene folder of plain
 * placeholders (a one-colour preview and layer image, an atlas naming that image, a skeleton with
 * a root bone) used for every weather. A package is a config (served under the MD5 of its text,
 * and named to the app by the MD5 of that address) listing the scene folders by the MD5 of their
 * zip, each zip served under that name.
 */
final class SceneStore {
    static final String HOST = "wbs.api.weather.example";
    private static final String BASE = "http://" + HOST + "/scene/";
    /** theme id, background id, name (Chinese, English), colour of its placeholders, sort */
    private static final Object[][] SCENES = {
            {SceneTheme.DEFAULT_THEME_ID, 1, "默认场景", "Default scene", 0x9E9E9E, 2},
            {"p0001", 2, "纯色天空", "Plain sky", 0x87CEEB, 1},
    };
    private static final int WIDTH = 360;
    private static final int HEIGHT = 640;
    /** each scene's zip (null for the built-in one) and config, built once */
    private static final byte[][] ZIPS = new byte[SCENES.length][];
    private static final String[] CONFIGS = new String[SCENES.length];

    private SceneStore() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        if (request.path.endsWith("/json/wbground/list")) {
            return list(request.lang);
        } else if (request.path.endsWith("/json/wbground/detail")) {
            int scene = find(request.params.optString("themeId"));
            return scene < 0 ? null : detail(scene, request.lang);
        } else if (request.host.equals(HOST) && request.path.startsWith("/scene/")) {
            return file(request.path.substring("/scene/".length()));
        }
        return null;
    }

    private static int find(String themeId) {
        for (int i = 0; i < SCENES.length; i++) {
            if (SCENES[i][0].equals(themeId)) {
                return i;
            }
        }
        return -1;
    }

    /** A served file: "<theme>/<config md5>.json", "<theme>/<zip md5>.zip", "<theme>/cover.png" (the list's) or "<theme>/preview.jpg" (the detail's). */
    private static Object file(String name) throws Exception {
        int slash = name.indexOf('/');
        int scene = slash < 0 ? -1 : find(name.substring(0, slash));
        if (scene < 0) {
            return null;
        }
        build(scene);
        String file = name.substring(slash + 1);
        if (file.equals(md5(CONFIGS[scene].getBytes(StandardCharsets.UTF_8)) + ".json")) {
            return new JSONObject(CONFIGS[scene]);
        } else if (ZIPS[scene] != null && file.equals(md5(ZIPS[scene]) + ".zip")) {
            return ZIPS[scene];
        } else if (file.equals("cover.png")) {
            return image((Integer) SCENES[scene][4], "png", WIDTH, WIDTH / 2);
        } else if (file.equals("preview.jpg")) {
            return image((Integer) SCENES[scene][4], "jpg", WIDTH, HEIGHT);
        }
        return null;
    }

    private static JSONObject child(int scene, int lang) throws Exception {
        build(scene);
        Object[] s = SCENES[scene];
        String url = BASE + s[0] + "/" + md5(CONFIGS[scene].getBytes(StandardCharsets.UTF_8)) + ".json";
        int size = ZIPS[scene] == null ? 0 : ZIPS[scene].length;
        // the app keeps the config under this name and finds it again by the MD5 of the package's address (LocalSceneDAO)
        JSONObject resource = new JSONObject().put("resourceUrl", url).put("resourceJsonMd5", md5(url.getBytes(StandardCharsets.UTF_8)))
                .put("resourceSize", Math.max(1, (size + 1023) / 1024) + "KB").put("startTime", 0).put("endTime", 4102444800000L);
        return new JSONObject().put("themeId", s[0]).put("backGroundId", s[1]).put("backGroundName", s[2 + lang])
                .put("cover", BASE + s[0] + "/cover.png").put("className", lang == 0 ? "免费" : "Free").put("classType", 0)
                .put("lableType", 0).put("lable", lang == 0 ? "免费" : "Free").put("lableColor", "#2E8DF0").put("sort", s[5])
                .put("beginTime", 0).put("endTime", 0)
                .put("topic_resource", new JSONObject().put("themeId", s[0]).put("resource", new JSONArray().put(resource)));
    }

    /** list: one class, the free scenes. */
    static JSONObject list(int lang) throws Exception {
        JSONArray children = new JSONArray();
        for (int i = 0; i < SCENES.length; i++) {
            children.put(child(i, lang));
        }
        return WeatherPages.ok().put("list", new JSONArray().put(new JSONObject().put("className", lang == 0 ? "免费" : "Free")
                .put("childList", children)));
    }

    /** detail: the scene's package and its preview image. */
    static JSONObject detail(int scene, int lang) throws Exception {
        JSONObject child = child(scene, lang);
        return WeatherPages.ok().put("themeId", child.get("themeId")).put("backGroundName", child.get("backGroundName"))
                .put("packageUrl", child.getJSONObject("topic_resource").getJSONArray("resource").getJSONObject(0).get("resourceUrl"))
                .put("endTime", 0).put("topic_resource", child.get("topic_resource"))
                .put("backGroundUrls", new JSONArray().put(new JSONObject().put("contentType", 5)
                        .put("contentUrl", BASE + SCENES[scene][0] + "/preview.jpg")));
    }

    /** Builds a scene's zip (all but the built-in scene) and its config once. */
    private static synchronized void build(int scene) throws IOException, JSONException {
        if (CONFIGS[scene] != null) {
            return;
        }
        JSONObject config = new JSONObject().put("themeid", SCENES[scene][0]).put("base_url", BASE + SCENES[scene][0] + "/")
                .put("static_match_arr", new JSONObject()).put("static_file_arr", new JSONArray());
        JSONArray files = new JSONArray();
        JSONObject match = new JSONObject();
        JSONObject sizes = new JSONObject();
        if (scene > 0) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                String png = "scene.png";
                entry(zip, "scene_preview.jpg", image((Integer) SCENES[scene][4], "jpg", WIDTH, HEIGHT));
                entry(zip, png, image((Integer) SCENES[scene][4], "png", WIDTH, HEIGHT));
                entry(zip, "scene.atlas", (png + "\nsize: " + WIDTH + "," + HEIGHT + "\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\nbg\n"
                        + "  rotate: false\n  xy: 0, 0\n  size: " + WIDTH + ", " + HEIGHT + "\n  orig: " + WIDTH + ", " + HEIGHT
                        + "\n  offset: 0, 0\n  index: -1\n").getBytes(StandardCharsets.UTF_8));
                entry(zip, "scene.skel", "{\"skeleton\":{},\"bones\":[{\"name\":\"root\"}]}".getBytes(StandardCharsets.UTF_8));
            }
            ZIPS[scene] = bytes.toByteArray();
            String md5 = md5(ZIPS[scene]);
            files.put(md5);
            sizes.put(md5, String.valueOf(ZIPS[scene].length));
            for (String key : SceneTheme.DEFAULT_STATIC_MATCH.keySet()) {
                match.put(key, md5);
            }
        }
        CONFIGS[scene] = config.put("file_arr", files).put("match_arr", match).put("file_size", sizes).toString();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /** A plain image of one colour. */
    static byte[] image(int rgb, String format, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
