package com.dradenix.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径：the app's folders. External ones lie under the app's own external files folder
 * ({@link #getRootMobile()}, the internal files folder where there is no external storage), in
 * the root folder named by {@link #initFilePathConfig}. Every getDirXxx path ends with "/".
 */
public class FilePathUtil {

    public static final String FILE_URL_SEPARATOR = "/";

    private static String sRootName = "moji";
    private static String sDcimName = "Moji";

    private FilePathUtil() {
    }

    /**
     * @param rootName name of the app's root folder
     * @param dcimName name of the folder that saved pictures go to
     */
    public static void initFilePathConfig(String rootName, String dcimName) {
        sRootName = rootName;
        sDcimName = dcimName;
    }

    public static String getRootMojiName() {
        return sRootName;
    }

    /**
     * The storage root, ending with "/".
     */
    public static String getRootMobile() {
        Context context = AppDelegate.getAppContext();
        File root = null;
        if (context != null) {
            try {
                root = context.getExternalFilesDir(null);
            } catch (Exception ignored) {
            }
            if (root == null) {
                root = context.getFilesDir();
            }
        } else {
            root = Environment.getExternalStorageDirectory();
        }
        return root.getAbsolutePath() + FILE_URL_SEPARATOR;
    }

    /**
     * The app's root folder, without a closing "/".
     */
    public static String getRootMojiPath() {
        return getRootMobile() + sRootName;
    }

    /**
     * The internal files folder, ending with "/".
     */
    public static String getInnerRootDir() {
        Context context = AppDelegate.getAppContext();
        return context.getFilesDir().getAbsolutePath() + FILE_URL_SEPARATOR;
    }

    public static String getFilePathByName(String fileName) {
        return getRootMojiPath() + FILE_URL_SEPARATOR + fileName;
    }

    /**
     * Where saved pictures go.
     */
    public static String getImageDir() {
        return getMojiDCIMPath();
    }

    /**
     * The app's picture folder (DCIM/&lt;dcim name&gt;/).
     */
    public static String getMojiDCIMPath() {
        return getRootMobile() + Environment.DIRECTORY_DCIM + FILE_URL_SEPARATOR + sDcimName + FILE_URL_SEPARATOR;
    }

    public static String getPicassoCachePath() {
        Context context = AppDelegate.getAppContext();
        return context.getCacheDir().getAbsolutePath() + FILE_URL_SEPARATOR + "picasso-cache" + FILE_URL_SEPARATOR;
    }

    public static String getLogPath() {
        return dir("log");
    }

    public static String getDirWeatherbg() {
        return dir("weatherbg");
    }

    /**
     * Same folder as {@link #getDirWeatherbg()}.
     */
    public static String getPathWeatherbg() {
        return getDirWeatherbg();
    }

    public static String getDirDownload() {
        return dir("download");
    }

    public static String getDirTemp() {
        return dir("temp");
    }

    public static String getDirShare() {
        return dir("share");
    }

    public static String getDirFeedShare() {
        return dir("feedshare");
    }

    public static String getDirAvatar() {
        return dir("avatar");
    }

    public static String getDirImgCache() {
        return dir("imgcache");
    }

    public static String getDirUgcImgCache() {
        return dir("ugcimgcache");
    }

    public static String getDirImgNotDeleteCache() {
        return dir("imgnotdeletecache");
    }

    public static String getDirImgLifeCache() {
        return dir("lifeimgcache");
    }

    public static String getDirUgcDraftBox() {
        return dir("ugcdraftbox");
    }

    public static String getDirResource() {
        return dir("resource");
    }

    public static String getDirSplash() {
        return dir("splash");
    }

    public static String getDirVideo() {
        return dir("video");
    }

    public static String getDynamicAd() {
        return dir("dynamicad");
    }

    public static String getDirDynamicMona() {
        return dir("dynamicmona");
    }

    public static String getDirEgg() {
        return dir("egg");
    }

    public static String getDirMjHolderAd() {
        return dir("holderad");
    }

    private static String dir(String name) {
        return getRootMojiPath() + FILE_URL_SEPARATOR + name + FILE_URL_SEPARATOR;
    }
}
