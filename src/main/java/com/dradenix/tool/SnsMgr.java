package com.dradenix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表情管理：the images of the emotion tags of user text. The image of "[name]" is the asset
 * "emotion/name.png"; a tag without one has none.
 */
public class SnsMgr {
    private static final String EMOTION_DIR = "emotion/";

    private final Map<String, Bitmap> emotions = new ConcurrentHashMap<>();

    private SnsMgr() {
    }

    public static SnsMgr getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param key the tag with its brackets, e.g. "[name]"
     * @return the tag's image, or null
     */
    public Bitmap getEmotion(String key) {
        if (key == null || key.length() < 3) {
            return null;
        }
        Bitmap bitmap = emotions.get(key);
        if (bitmap == null && !emotions.containsKey(key)) {
            String name = key.substring(1, key.length() - 1);
            try (InputStream in = AppDelegate.getAppContext().getAssets().open(EMOTION_DIR + name + ".png")) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            if (bitmap != null) {
                emotions.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static class Holder {
        private static final SnsMgr INSTANCE = new SnsMgr();
    }
}
