/*
 * Turns downloaded avatar sprite sheets into separate part PNGs, builds a fixed 500x600 default
 * avatar image, and checks whether those files are complete. Splitting reads a CSV config
 * (loadAvatarConfig) that maps each part name to a sheet index, an x offset in that sheet and a
 * cell size, then decodes each sheet region by region into the per-avatar folder. The default
 * image is drawn either from an avatarDefault part at fixed offsets, or from the current area's
 * weather layers placed by the same config. It also wraps avatar preferences, checks voice files,
 * keeps per-area recommended avatars in a static map, and installs or downloads the "mona"
 * resources. The static maps are plain HashMaps shared by all callers.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import moji.com.mjweather.R;

/**
 * 头像工具类
 */

public class AvatarImageUtil {

    /**
     * 小萌
     */
    public static final int AVATAR_ID_MONA = 8;
    /**
     * 小美
     */
    public static final int AVATAR_ID_XMM = 2;
    /**
     * Appended straight after AVATAR_FILE_PATH and followed by the prefix to name each avatar's
     * folder, so prefix "mona" gives AVATAR_FILE_PATH + "avatarmona" + separator.
     */
    public static final String AVATAR_STRING = "avatar";
    /**
     * 广告推荐形象
     */
    public static final String AD_SUIT_AVATAR = "ad_suit_avatar";

    /**
     * 缓存各城市的推荐形象信息
     */
    private static Map<Integer, AvatarSuitAdInfo> replaceAvatarInfos = new HashMap<>();

    /**
     * Root of all avatar files; every path in this class is built from it by plain string
     * concatenation, evaluated once when the class loads.
     */
    public static final String AVATAR_FILE_PATH = FilePathUtil.getDirAvatar();

    static {
        DeviceTool.getDeminVal(R.dimen.avatar_height);
    }

    /**
     * Extension of the per-avatar config file built by getAvatarConfigFilePath.
     */
    public static final String AVATAR_CONFIG_SUFFIX = ".csv";
    /**
     * Pixel format for the 500x600 canvases in createDefaultAvatar and exportAvatarPics;
     * composeAvatarImage names the same format directly.
     */
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
    // 小美头像语音
    public static final String xmmTrialUrl = "https://cdn.avatar-assets.example/xmlink/at/f1/88/99/48/f1889948ccf6c8855515c1661e46b4e3.mp3";
    /**
     * 小美的头像
     */
    public static final String xmmFaceUrl = "https://cdn.avatar-assets.example/xmlink/at/d9/2b/aa/3a/d92baa3a18016bf7de6684fd50c795d5.png";
    /**
     * 小萌的头像
     */
    public static final String monaFaceUrl = "https://cdn.avatar-assets.example/xmlink/at/d8/b6/05/de/d8b605defed036ca112dcfb7a3859b8e.jpg";

    public static final Object LOCK = new Object();
    /**
     * Part file name (first CSV column, including ".png") to canvas position. loadAvatarPoints
     * fills it and drawAvatarLayer reads it. Each load clears it, so it only holds the last config
     * read.
     */
    private static final Map<String, Point> avatarPoints = new HashMap<>();

    /**
     * Splits the sheets of the avatar currently stored in preferences, without progress reporting;
     * path is the config CSV, not an image.
     */
    public static boolean spliteDownloadPic(String path) {
        return spliteDownloadPic(path, getAvatarPrefix(), getAvatarId(), null);
    }

    /**
     * Expects sheets named "<avatarName>_<index>.png" in the avatar folder. Each config row is
     * cropped from its sheet and saved under its part name. The result is true only when every
     * crop saved and the default avatar image was then built. Any exception ends in the final
     * return false.
     */
    public static boolean spliteDownloadPic(String path, String avatarName, int avatarId, SpliteProgressListener listener) {
        BitmapRegionDecoder decoder = null;
        FileInputStream fis = null;
        try {
            File targetDir = new File(AVATAR_FILE_PATH);
            //目标文件夹不存在就建立它
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                MJLogger.w("AvatarImageUtil", "File mkdirs failed");
                return false;
            }
            File avatarFolder = new File(AVATAR_FILE_PATH + AVATAR_STRING + avatarName + File.separator);
            //目标文件夹不存在就建立它
            if (!avatarFolder.exists() && !avatarFolder.mkdirs()) {
                MJLogger.w("AvatarImageUtil", "File mkdirs failed");
                return false;
            }

            // A missing config gives an empty list, so no parts are cut and only
            // createDefaultAvatar decides the result.
            List<AvatarConfigData> listcfg = loadAvatarConfig(path);
            //按照图片顺序排序
            Collections.sort(listcfg, new Comparator<AvatarConfigData>() {
                @Override
                public int compare(AvatarConfigData o1, AvatarConfigData o2) {
                    return o1.srcImgSuffixIndex - o2.srcImgSuffixIndex;
                }
            });
            int size = listcfg.size();
            BitmapFactory.Options options = new BitmapFactory.Options();
            String srcName;
            for (int i = 0; i < size; i++) {
                // Same sheet as the previous row: keep the open decoder.
                if (i > 0 && listcfg.get(i).srcImgSuffixIndex == listcfg.get(i - 1).srcImgSuffixIndex) {
                } else {
                    // Release the previous sheet's decoder and stream before opening the next one,
                    // so only one sheet is held at a time.
                    if (decoder != null && !decoder.isRecycled()) {
                        decoder.recycle();
                        closeQuietly(fis);
                    }
                    // For avatarName "xmm" and index 3 this is AVATAR_FILE_PATH +
                    // "avatarxmm/xmm_3.png".
                    srcName = AVATAR_FILE_PATH + AVATAR_STRING + avatarName + File.separator + avatarName + "_" + listcfg.get(i).srcImgSuffixIndex + ".png";
                    fis = new FileInputStream(srcName);
                    decoder = BitmapRegionDecoder.newInstance(fis, true);
                }
                if (decoder == null || decoder.isRecycled()) {
                } else {
                    // srcBmpPoint.y is always 0 (see loadAvatarConfig), so the region is in the
                    // sheet's top row: x=120, width 80, height 90 gives Rect(120, 0, 200, 90).
                    Point src = listcfg.get(i).srcBmpPoint;
                    Bitmap crop = decoder.decodeRegion(new Rect(src.x, src.y, src.x + listcfg.get(i).cellWidth,
                            src.y + listcfg.get(i).cellHeight), options);
                    String picName = listcfg.get(i).picName;
                    // Keeps default parts in the avatarDefault7_ form that isAvatarFileNotExisted
                    // and createDefaultAvatar look up.
                    if (picName.contains("avatarDefault_")) {
                        picName = picName.replace("avatarDefault_", "avatarDefault7_");
                    }
                    // One failed crop or save aborts the whole split with false; earlier parts
                    // stay on disk.
                    if (crop == null || crop.isRecycled() || !saveAvatarPng(crop, picName, avatarName)) {
                        decoder.recycle();
                        closeQuietly(fis);
                        return false;
                    }
                    // Each crop is freed right after saving, so at most one region bitmap is held
                    // at a time.
                    BitmapTool.recycledBitmap(crop);
                }
                // Progress is i/size before the next row, so with 4 rows it reports 0, 0.25, 0.5
                // and 0.75 and never reaches 1.0.
                if (listener != null)
                    listener.progressUpdate(i / (double) size);//回调拆分进度
            }
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
                closeQuietly(fis);
            }
            //生成固定头像图
            boolean haveCreatedDefault = createDefaultAvatar(avatarName, avatarId, "avatarDefault7_");
            return haveCreatedDefault;
        } catch (Exception e) {
            MJLogger.e("AvatarImageUtil", e);
        } catch (OutOfMemoryError error) {
            MJLogger.e("AvatarImageUtil", error);
            System.gc();
            return false;
        } finally {
            // Runs on every exit; the isRecycled check stops a second recycle after an early
            // release, and closing the stream again is absorbed by closeQuietly.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
            closeQuietly(fis);
        }
        return false;
    }

    /**
     * Close failures are logged and swallowed so cleanup never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                MJLogger.e("AvatarImageUtil", e);
            }
        }
    }

    /**
     * True when both the root folder and this prefix's CSV exist.
     */
    public static boolean isAvatarConfigExisted(int avatarId, String avatarPrefix) {
        return FileTool.hasFile(AVATAR_FILE_PATH) && FileTool.hasFile(getAvatarConfigFilePath(avatarPrefix));
    }

    /**
     * Checks the avatar, prefix and type currently stored in preferences.
     */
    public static boolean isAvatarFileNotExisted() {
        return isAvatarFileNotExisted(getAvatarId(), getAvatarPrefix(), getAvatarType());
    }

    /**
     * 检测头像文件是否已经拆分好,
     *
     * @return true: 存在文件缺失，需要删除重新拆分 false: 全部存在,未缺失
     */
    public static boolean isAvatarFileNotExisted(int avatarId, String avatarPrefix, int mAvatarType) {
        // For id 8 and prefix "mona" this is AVATAR_FILE_PATH + "avatarmona/avatarDefault7_8.png".
        String defaultAvatarName = new StringBuilder(AVATAR_FILE_PATH).append(AVATAR_STRING).append(avatarPrefix).append(File.separator).append("avatarDefault7_").append(avatarId).append(".png").toString();
        if (FileTool.hasFile(AVATAR_FILE_PATH) && FileTool.hasFile(defaultAvatarName)) {
            //生成部件头像的文件夹存在 && 固定头像存在
            if (mAvatarType != 0) {
                return false;
            } else {
                try {
                    // Type 0: each part listed in the config must exist and decode.
                    List<AvatarConfigData> listcfg = loadAvatarConfig(getAvatarConfigFilePath(avatarPrefix));
                    // An empty or unreadable config falls through to return true, which reports
                    // files as missing.
                    if (listcfg == null || listcfg.isEmpty()) {
                    } else {
                        int size = listcfg.size();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding bounds only reads the image header, so each part is checked
                        // without loading its pixels.
                        options.inJustDecodeBounds = true;
                        for (int i = 0; i < size; i++) {
                            AvatarConfigData data = listcfg.get(i);
                            //判断配置中的部件是否存在且完好
                            String path = AVATAR_FILE_PATH + AVATAR_STRING + avatarPrefix + File.separator + data.picName;
                            File file = new File(path);
                            if (!file.exists()) {
                                return true;
                            }
                            BitmapFactory.decodeFile(path, options);
                            // A zero or negative size means the file exists but cannot be decoded
                            // as an image.
                            if (options.mCancel || options.outHeight <= 0 || options.outWidth <= 0) {
                                return true;
                            }
                        }
                        return false;
                    }
                } catch (Exception e) {
                    MJLogger.e("AvatarImageUtil", e);
                }
                return true;
            }
        }
        //固定头像不存在则生成
        boolean isHaved = composeAvatarImage(avatarId, avatarPrefix);
        return !isHaved;
    }

    /**
     * Each line reads "name,canvasX,canvasY,sheetIndex,sheetX,width,height". A missing file gives
     * an empty list. A bad line stops reading, but rows read before it are kept because the catch
     * is outside the loop.
     */
    private static List<AvatarConfigData> loadAvatarConfig(String path) {
        File file = new File(path);
        List<AvatarConfigData> listcfg = new ArrayList<>();
        if (!file.exists()) return listcfg;
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
             BufferedReader reader = new BufferedReader(isr)) {
            String temp;
            while ((temp = reader.readLine()) != null) {
                AvatarConfigData tmp = new AvatarConfigData();
                String[] arrString = temp.split(",");
                String picName = arrString[0];
                // Normalises the default part name so every later lookup uses the avatarDefault7_
                // form.
                if (picName.contains("avatarDefault_")) {
                    picName = picName.replace("avatarDefault_", "avatarDefault7_");
                }
                tmp.picName = picName;
                // avatarPoint is where the part sits on the 500x600 canvas; exportAvatarPics draws
                // it there.
                tmp.avatarPoint.x = Integer.parseInt(arrString[1].trim());
                tmp.avatarPoint.y = Integer.parseInt(arrString[2].trim());
                tmp.srcImgSuffixIndex = Integer.parseInt(arrString[3].trim());
                tmp.srcBmpPoint.x = Integer.parseInt(arrString[4].trim());
                tmp.srcBmpPoint.y = 0;// 直接取第一行的图
                tmp.cellWidth = Integer.parseInt(arrString[5].trim());
                tmp.cellHeight = Integer.parseInt(arrString[6].trim());
                listcfg.add(tmp);
            }
        } catch (Exception e) {
            MJLogger.e("AvatarImageUtil", e);
        }
        return listcfg;
    }

    /**
     * 按当前城市天气的图层合成头像图
     */
    private static boolean composeAvatarImage(int avatarId, String avatarPrefix) {
        // Uses the first three CSV columns as each part's canvas position.
        boolean haveCreated = loadAvatarPoints(getAvatarConfigFilePath(avatarPrefix));
        // Without a config or any points, falls back to the avatarDefault_ part and fixed offsets.
        if (!haveCreated || avatarPoints.isEmpty()) return createDefaultAvatarImage(avatarId, avatarPrefix);
        Weather detail = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        // No weather layers for the current area gives false, so the caller reports files as
        // missing.
        if (detail == null || detail.mDetail.mAvatar.mLayer == null
                || detail.mDetail.mAvatar.mLayer.isEmpty())
            return false;
        List<Avatar.Layer> list = detail.mDetail.mAvatar.mLayer;
        Bitmap b = Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Rect rect = new Rect();
        // Layers are drawn in list order, so later layers paint over earlier ones; one layer that
        // cannot be drawn aborts without saving.
        for (Avatar.Layer layer : list) {
            boolean drawSuccess = drawAvatarLayer(layer.mCode, canvas, rect, avatarPrefix);
            if (!drawSuccess)
                return false;
        }
        // Same output name, "<prefix>_default_7.png", as createDefaultAvatar writes.
        return saveAvatarPng(b, avatarPrefix + "_default_7.png", avatarPrefix);
    }

    /**
     * Draws one layer part at its configured position and grows rect into the union of drawn
     * parts, with 0 meaning not yet set. A part at (143,167) sized 200x300 gives
     * (143,167,343,467); a second at (100,200) sized 50x50 moves left to 100 and leaves the rest
     * as it is.
     */
    private static boolean drawAvatarLayer(String code, Canvas canvas, Rect rect, String avatarPrefix) {
        File file = new File(AVATAR_FILE_PATH + AVATAR_STRING + avatarPrefix + File.separator + code + ".png");
        if (!file.exists()) {
            return false;
        }
        Bitmap temp = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The key needs ".png" because points are stored under the file name from the CSV.
        Point point = avatarPoints.get(code + ".png");
        // A layer with no configured point or an undecodable file fails the whole composition.
        if (point != null && temp != null && !temp.isRecycled() && temp.getHeight() > 0) {
            //rect是确定头像的位置和大小
            if (rect.left == 0)
                rect.left = point.x;
            else
                rect.left = Math.min(rect.left, point.x);
            rect.right = Math.max(point.x + temp.getWidth(), rect.right);
            if (rect.top == 0)
                rect.top = point.y;
            else
                rect.top = Math.min(rect.top, point.y);
            rect.bottom = Math.max(point.y + temp.getHeight(), rect.bottom);
            canvas.drawBitmap(temp, point.x, point.y, null);
        } else {
            BitmapTool.recycledBitmap(temp);
            return false;
        }
        // Freeing the layer is fine here because its pixels are already copied into the canvas
        // bitmap.
        BitmapTool.recycledBitmap(temp);
        return true;
    }

    /**
     * 读点坐标配置文件
     */
    private static boolean loadAvatarPoints(String path) {
        File file = new File(path);
        // Cleared before the existence check so points from an earlier config never survive a
        // failed load.
        avatarPoints.clear();
        // Returns true whenever the file exists, even if parsing stops early; the caller then also
        // checks that points were loaded.
        if (!file.exists()) return false;
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
             BufferedReader reader = new BufferedReader(isr)) {
            String temp;
            while ((temp = reader.readLine()) != null) {
                Point tmp = new Point();
                String[] arrString = temp.split(",");
                tmp.x = Integer.parseInt(arrString[1].trim());
                tmp.y = Integer.parseInt(arrString[2].trim());
                // A repeated part name keeps only its last position.
                avatarPoints.put(arrString[0], tmp);
            }
        } catch (Exception e) {
            MJLogger.e("AvatarImageUtil", e);
        }
        return true;
    }

    /**
     * 由avatarDefault_图创建默认头像图
     */
    private static boolean createDefaultAvatarImage(int avatarId, String avatarPrefix) {
        // Reads the original, unrenamed part, e.g. AVATAR_FILE_PATH +
        // "avatarmona/avatarDefault_8.png" for id 8.
        String suffix = "avatarDefault_";
        String file = new StringBuilder(AVATAR_FILE_PATH).append(AVATAR_STRING).append(avatarPrefix).append(File.separator).append(suffix).append(avatarId).append(".png").toString();
        if (!FileTool.hasFile(file)) return false;
        return createDefaultAvatar(avatarPrefix, avatarId, suffix);
    }

    /**
     * 创建固定头像图
     */
    private static boolean createDefaultAvatar(String avatarPrefix, int avatarId, String suffix) {
        boolean createSuccess = false;
        //获取固定头像图片x,y偏移量
        int avatarY = avatarId == AVATAR_ID_MONA ? 104 : 167;
        int avatarX = avatarId == AVATAR_ID_MONA ? 158 : 143;
        try {
            Bitmap a = BitmapFactory.decodeFile(AVATAR_FILE_PATH + AVATAR_STRING + avatarPrefix + File.separator + suffix + avatarId + ".png");
            // An absent or undecodable source leaves createSuccess false.
            if (a != null) {
                Bitmap b = Bitmap.createBitmap(500, 600, CONFIG);
                Canvas canvas = new Canvas(b);
                canvas.drawBitmap(a, avatarX, avatarY, null);
                if (saveAvatarPng(b, avatarPrefix + "_default_7.png", avatarPrefix)) {
                    createSuccess = true;
                }
                // Both bitmaps are freed after saving; the saved PNG no longer needs them.
                BitmapTool.recycledBitmap(b);
                BitmapTool.recycledBitmap(a);
            }
        } catch (Exception e) {
            MJLogger.e("AvatarImageUtil", e);
        } catch (OutOfMemoryError e) {
            MJLogger.e("AvatarImageUtil", e);
            System.gc();
        }
        return createSuccess;
    }

    /**
     * 保存PNG图片
     */
    private static boolean saveAvatarPng(Bitmap bitmap, String fileName, String avatarPrefix) {
        // A mkdirs failure is only logged; opening the output stream then fails and the method
        // returns false.
        File targetDir = new File(AVATAR_FILE_PATH + AVATAR_STRING + avatarPrefix + File.separator);
        //目标文件夹不存在就建立它
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            MJLogger.e("AvatarImageUtil", "File mkdirs failed");
        }
        FileOutputStream fos = null;
        boolean flag = true;
        try {
            fos = new FileOutputStream(targetDir.getPath() + File.separator + fileName);
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Throwable e) {
            MJLogger.e("AvatarImageUtil", e);
            flag = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MJLogger.e("AvatarImageUtil", e);
                }
            }
        }
        return flag;
    }

    /**
     * Called on the splitting thread with a fraction from 0 up to but not including 1.
     */
    public interface SpliteProgressListener {
        void progressUpdate(double progress);
    }

    /**
     * 设置用户使用的形象id
     */
    public static void setUsingForceAvatarId(int id) {
        // resetAvatarData stores -1 here to clear a forced choice.
        new DefaultPrefer().setForceAvatarId(id);
    }

    /**
     * 获取用户手动使用的形象id
     */
    public static int getUsingForceAvatarId() {
        return new DefaultPrefer().getForceAvatarId();
    }

    /**
     * Id of the avatar in use; it picks the default part file and its offsets.
     */
    public static int getAvatarId() {
        return new DefaultPrefer().getAvatarId();
    }

    /**
     * Prefix of the avatar in use; it names its folder, config file and sheet files.
     */
    public static String getAvatarPrefix() {
        return new DefaultPrefer().getAvatarName();
    }

    public static String getAvatarConfigFilePath() {
        return getAvatarConfigFilePath(getAvatarPrefix());
    }

    /**
     * For "mona" this is AVATAR_FILE_PATH + "avatarmona/avatar_mona.csv".
     */
    public static String getAvatarConfigFilePath(String avatarPrefix) {
        return AVATAR_FILE_PATH + AVATAR_STRING + avatarPrefix + File.separator + "avatar_" + avatarPrefix + AVATAR_CONFIG_SUFFIX;
    }

    /**
     * A missing key reads as "", which differs from any non-empty version, so the first run counts
     * as changed.
     */
    private static boolean isVersionChanged(Context context, String version, SharedPreferences preferences) {
        String saved = preferences.getString("version", "");
        return !version.equals(saved);
    }

    /**
     * 是否有语音文件资源
     *
     * @return true为有,false为没有
     */
    public static boolean isAvatarVoiceExisted(int avatarId) {
        String voiceRoot = new VoicePathManger().getVoiceFolderById(avatarId);
        File trial = new File(voiceRoot + "voice_trail.mp3");
        File voice = new File(voiceRoot + "voice.zip");
        // Without voice.zip there is no voice, whatever else is in the folder.
        if (!voice.exists()) {
            return false;
        }
        boolean hasTrialMP3 = trial.exists();
        // Counted before extracting, to judge whether the zip has been unpacked.
        String[] fileNumbers = new File(voiceRoot).list();
        int filesInZip = 0;
        try (ZipFile zipFile = new ZipFile(voice)) {
            //获取zip中所有文件个数
            filesInZip = zipFile.size();
            // Fewer folder entries than zip entries means the zip has not been unpacked yet, so it
            // is unpacked here.
            if (fileNumbers.length < filesInZip) {
                //如果zip包没解压,先给解压
                FileTool.unzip(voice.getAbsolutePath(), voiceRoot);
            }
        } catch (IOException e) {
            MJLogger.e("AvatarImageUtil", e);
            return false;
        }
        //判断目录中的文件个数是否多于zip中文件个数
        String[] fileNumbersSecond = new File(voiceRoot).list();
        // The folder holds voice.zip, the optional trial file and the extracted entries; with 10
        // entries and a trial file it must list more than 11 (here 12).
        if (hasTrialMP3) {
            return fileNumbersSecond.length > (filesInZip + 1);
        } else {
            return fileNumbersSecond.length > filesInZip;
        }
    }

    /**
     * 是否有推荐形象展示
     *
     * @param info 地区
     */
    @Nullable
    public static AvatarSuitAdInfo getReplaceAvatarInfo(AreaInfo info) {
        // Looks up by the area's cache key; a null area or an unknown key gives null.
        if (replaceAvatarInfos == null || info == null || !replaceAvatarInfos.containsKey(info.getCacheKey()))
            return null;
        return replaceAvatarInfos.get(info.getCacheKey());
    }

    /**
     * 设置替换形象
     */
    public static void setReplaceAvatarInfo(AreaInfo info, AvatarSuitAdInfo infos) {
        // A null area changes nothing.
        if (info == null) return;
        if (infos == null) {
            //如果等于空,则证明该地区没有推荐形象,移除这个地区的缓存
            Iterator it = replaceAvatarInfos.keySet().iterator();
            while (it.hasNext()) {
                int key = (Integer) it.next();
                if (info.getCacheKey() == key) {
                    it.remove();
                }
            }
            return;
        }
        // A new ad replaces any earlier one for the same area.
        replaceAvatarInfos.put(info.getCacheKey(), infos);
    }

    /**
     * 清除形象缓存
     */
    public static void resetReplaceAvatarInfo() {
        // Drops the recommended avatar of every area.
        if (replaceAvatarInfos != null) replaceAvatarInfos.clear();
    }

    /**
     * 设置用户是否首次手动更换推荐形象
     */
    public static void setUserChangeAdAvatar(boolean has) {
        new DefaultPrefer().setChangedReplaceAvatar(has);
    }

    /**
     * Defaults to 0 when unset; type 0 is the one for which isAvatarFileNotExisted checks every
     * part.
     */
    public static int getAvatarType() {
        return new DefaultPrefer().getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, 0);
    }

    /**
     * True only for type 0 with any id other than AVATAR_ID_XMM.
     */
    public static boolean avatarHasNoVoiceFile(int avatarType, int avatarId) {
        return avatarId != AVATAR_ID_XMM && avatarType == 0;
    }

    /**
     * Returns preferences to "mona" with its id, clears the forced id, sets the official type and
     * clears the saved ad display record.
     */
    public static void resetAvatarData() {
        DefaultPrefer prefer = new DefaultPrefer();
        prefer.setAvatarName("mona");
        prefer.setAvatarId(AvatarImageUtil.AVATAR_ID_MONA);
        prefer.setForceAvatarId(-1);
        prefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);
        prefer.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, "");//重置保存的广告展示记录
    }

    private static void clearAvatarCache(String prefix) {
        File fileFolder = new File(AVATAR_FILE_PATH + AVATAR_STRING + prefix);
        if (fileFolder.isDirectory()) {
            for (String s : fileFolder.list()) {
                // Only files starting with the prefix are deleted, but not the source sheets
                // "<prefix>_<index>.png" that the split reads; split parts with other names stay.
                if (s.startsWith(prefix) && !s.matches(prefix + "_\\d+\\.png")) {
                    FileTool.deleteFile(AVATAR_FILE_PATH + AVATAR_STRING + prefix + File.separator + s);
                }
            }
        }
        // Also removes every "avatar_"-prefixed file in the UGC image cache folder.
        File cacheFolder = new File(FilePathUtil.getDirUgcImgCache());
        if (cacheFolder.isDirectory()) {
            for (String name : cacheFolder.list()) {
                if (name.startsWith("avatar_")) {
                    FileTool.deleteFile(FilePathUtil.getDirUgcImgCache() + File.separator + name);
                }
            }
        }
    }

    /**
     * Acts only when the prefix is "xmm" and the marker file "xmm_3-4.png" exists; it then clears
     * the old output and splits again on a high-priority IO pool thread.
     */
    public static void refreshAvatarResouce() {
        final String prefix = getAvatarPrefix();
        if ("xmm".equalsIgnoreCase(prefix)) {
            if (FileTool.hasFile(AvatarImageUtil.AVATAR_FILE_PATH + AVATAR_STRING + "xmm/xmm_3-4.png")) {
                MJPools.executeWithMJThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        clearAvatarCache(prefix);
                        // Name and id are read from preferences again when the task runs, so they
                        // can differ from the prefix captured above.
                        AvatarImageUtil.spliteDownloadPic(getAvatarConfigFilePath(prefix), getAvatarPrefix(), getAvatarId(), null);
                    }
                }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
            }
        }
    }

    /**
     * Redraws each split part onto a 500x600 canvas at its avatarPoint and saves it under the same
     * name, so the cropped part is replaced by a full-size, positioned image. Parts that are
     * missing or do not decode are skipped.
     */
    private static void exportAvatarPics(String avatarPrefix) {
        String avatarFilePath = AvatarImageUtil.AVATAR_FILE_PATH + AVATAR_STRING + avatarPrefix + File.separator;
        List<AvatarConfigData> configData = loadAvatarConfig(getAvatarConfigFilePath(avatarPrefix));
        for (AvatarConfigData aConfigData : configData) {
            File file = new File(avatarFilePath, aConfigData.picName);
            Bitmap bmp = null;
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            if (bmp == null) {
                continue;
            }
            Bitmap b = Bitmap.createBitmap(500, 600, CONFIG);
            Canvas canvas = new Canvas(b);
            MJLogger.d("AvatarImageUtil", aConfigData.avatarPoint.toString());
            canvas.drawBitmap(bmp, aConfigData.avatarPoint.x, aConfigData.avatarPoint.y, null);
            saveAvatarPng(b, aConfigData.picName, avatarPrefix);
        }
    }

    /**
     * The zip's presence marks the assets as downloaded; a new download is unzipped and split, and
     * restore=true unzips and splits an existing zip again.
     */
    public static void downloadStaticMona(boolean restore) {
        String monaAssetsUrl = "https://files.avatar-assets.example/20180108_mona_all.zip";
        String monaFilePath = AVATAR_FILE_PATH + AVATAR_STRING + "mona" + File.separator;
        // The local zip is named by the MD5 of the URL, so the same URL always maps to the same
        // file.
        File monaZip = new File(monaFilePath, MD5Util.encryptToMD5(monaAssetsUrl) + ".zip");
        if (!monaZip.exists()) {
            MJDownloadRequest mjDownloadRequest = new MJDownloadRequest(monaAssetsUrl, monaZip.getAbsolutePath());
            try {
                boolean b = MJDownLoadManager.getInstance().startDownloadSync(mjDownloadRequest);
                MJLogger.d("AvatarImageUtil", "downloadStaticMona: " + b);
                // Unzip and split run only after a successful download, and the split only after a
                // successful unzip.
                if (b) {
                    boolean success = FileTool.unzip(monaZip.getAbsolutePath(), monaFilePath);
                    MJLogger.d("AvatarImageUtil", "downloadStaticMona: " + success);
                    if (success) {
                        spliteDownloadPic(getAvatarConfigFilePath("mona"), "mona", AVATAR_ID_MONA, null);
                    }
                }
            } catch (IOException e) {
                MJLogger.e("AvatarImageUtil", e);
            }
        } else {
            if (restore) {
                try {
                    boolean success = FileTool.unzip(monaZip.getAbsolutePath(), monaFilePath);
                    MJLogger.d("AvatarImageUtil", "downloadStaticMona: zip " + success);
                    if (success) {
                        spliteDownloadPic(getAvatarConfigFilePath("mona"), "mona", AVATAR_ID_MONA, null);
                    }
                } catch (IOException e) {
                    MJLogger.e("AvatarImageUtil", e);
                }
            }
        }
    }

    /**
     * 安装新的小萌
     */
    public static boolean copyMona(Context context) {
        // This private preferences file records which bundled mona resource version was installed.
        SharedPreferences preferences = context.getSharedPreferences("mona_resource_update", Context.MODE_PRIVATE);
        boolean preferencesUpdate = isVersionChanged(context, "20180118", preferences);
        // Reinstall when parts are missing or the version changed; the check itself may already
        // compose the default image.
        if (AvatarImageUtil.isAvatarFileNotExisted(AvatarImageUtil.AVATAR_ID_MONA, "mona",
                AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) || preferencesUpdate) {
            String monaFilePath = AVATAR_FILE_PATH + AVATAR_STRING + "mona" + File.separator;
            // Bundled assets are copied first so the split finds the sheets and config, and export
            // then runs on the split parts.
            new Mona().copyAssetsTo(context, monaFilePath);
            spliteDownloadPic(getAvatarConfigFilePath("mona"), "mona", AVATAR_ID_MONA, null);
            try {
                exportAvatarPics("mona");
            } catch (Exception e) {
                MJLogger.e("AvatarImageUtil", e);
            }
            // The version is saved after the attempt whatever the split returned, so a failed
            // install is not retried for the same version unless files are found missing.
            preferences.edit().putString("version", "20180118").apply();
        }
        // Reports whether the version changed, not whether an install ran or succeeded.
        return preferencesUpdate;
    }
}
