/*
 * Persists one Java-serialized object per city id under the app's files directory and reads it
 * back as a plain Object for the caller to cast; failures are logged and reported as false or null
 * rather than thrown. Also builds the rounded placeholder drawable for card icons.
 */
package com.dradenix.mjpersonalmodule.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 二楼关注数据的本地缓存（每个城市一份，文件 files/personal_concern/&lt;cityId&gt;）与卡片图标占位图。
 */
public final class FileUtil {

    private static final String TAG = "PersonalFileUtil";
    static final String DIR_NAME = "personal_concern";
    private static final int PLACE_HOLDER_COLOR = 0xFFEEF1F5;

    private FileUtil() {
    }

    /**
     * 图标加载前/失败时的占位：浅灰圆角块
     */
    public static Drawable getPlaceHolderDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(PLACE_HOLDER_COLOR);
        Context context = AppDelegate.getAppContext();
        // Without an app context a density of 2 is assumed: the 4 dp radius becomes 8 px, or 12 px
        // at density 3.
        float density = context == null ? 2f : context.getResources().getDisplayMetrics().density;
        drawable.setCornerRadius(4 * density);
        return drawable;
    }

    static File cacheFile(int cityId) {
        Context context = AppDelegate.getAppContext();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        // A failed mkdirs is only logged; a following write then fails and is caught, and a read
        // finds no file.
        if (!dir.exists() && !dir.mkdirs()) {
            MJLogger.w(TAG, "mkdirs failed: " + dir);
        }
        return new File(dir, String.valueOf(cityId));
    }

    /**
     * 把可序列化对象写成该城市的缓存（覆盖旧的）；不可序列化或写失败时返回 false
     */
    public static boolean object2File(Object object, int cityId) {
        if (!(object instanceof Serializable)) {
            return false;
        }
        File file = cacheFile(cityId);
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates any earlier cache for the city before writing.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            // A partly written file is deleted so a later read cannot pick up truncated data.
            file.delete();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 读出该城市的缓存；没有缓存或读失败时返回 null
     */
    public static Object file2Object(int cityId) {
        File file = cacheFile(cityId);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return null;
        } finally {
            // Closing the object stream closes the file stream too; the second close does nothing
            // more and its errors are ignored.
            close(in);
            close(fileIn);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
