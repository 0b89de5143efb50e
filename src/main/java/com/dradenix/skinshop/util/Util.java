/*
 * Static helpers for file copying and deletion, request query and signature building,
 * relative-time text, emoji spans and matching the screen to a fixed table of sizes. The only
 * shared state is the static size table and the last accepted click time. Screen matching runs
 * through getSizesWithWidth and findClosestSize over that table. Query strings are built by
 * getCommonUrlParams with the SnsID appended last. The pay signature sorts its fields with
 * createLinkString before hashing, and delFolder and delAllFile call each other to empty a
 * directory tree.
 */
package com.dradenix.skinshop.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.dradenix.common.MJProperty;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.SnsMgr;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /**
     * Sizes are written "WxH" with the smaller side first, so the part before "x" is the width and
     * the part after it is the height.
     */
    private static final ArrayList<String> screenSizes;
    /**
     * Time of the last click that canClick accepted. It starts at 0, so the first call passes.
     */
    private static long lastClickTime;

    static {
        screenSizes = new ArrayList<>();
        Collections.addAll(screenSizes, "240x320", "240x400", "320x480", "480x800", "480x854", "540x960", "640x960", "600x1024", "720x1280", "720x1184", "800x1280");
    }

    /**
     * Appends "&SnsID=<id>" only when the stored id is non-empty and not the literal text "null".
     * The leading "&" means the url must already hold at least one parameter.
     */
    private static String appendSnsId(String url) {
        String snsID = SkinShopPref.getsInstance().getSnsID();
        if (!TextUtils.isEmpty(snsID) && !"null".equals(snsID)) {
            url = url + "&SnsID=" + snsID;
        }
        return url;
    }

    /**
     * Each byte becomes two hex digits: 0x0A gives "a", which is padded to "0a", and -1 masks to
     * 255, giving "ff". A 16-byte digest therefore yields 32 uppercase characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer("");
        for (byte aByte : bytes) {
            // 将每个1byte都与11111111与运算，转化成16进制字符串,最后转换成大写
            int digital = aByte & 0xff;
            String hexstr = Integer.toHexString(digital);
            if (hexstr.length() == 1) {
                md5str.append("0" + hexstr);
            } else {
                md5str.append(hexstr);
            }
        }
        return md5str.toString().toUpperCase();
    }

    // 查找与 defaultSize 最接近的尺寸值，isWidthSize 为 true 时比较 x 后的部分，否则比较 x 前的部分
    private static int findClosestSize(ArrayList<String> sizes, int defaultSize, boolean isWidthSize) {
        // An empty list or any unparsable entry throws inside the try, so the caller gets
        // defaultSize back unchanged.
        int result = defaultSize;
        ArrayList<Integer> listSize = new ArrayList<Integer>();
        try {
            for (String size : sizes) {
                if (isWidthSize) {
                    listSize.add(Integer.parseInt(size.split("x")[1]));
                } else {
                    listSize.add(Integer.parseInt(size.split("x")[0]));
                }
            }
            int[] intSizes = new int[listSize.size()];
            ArrayList<Integer> dSize = new ArrayList<Integer>();
            for (int i = 0; i < listSize.size(); i++) {
                int e = Math.abs(listSize.get(i) - defaultSize);
                intSizes[i] = e;
                dSize.add(e);
            }
            //排序
            Arrays.sort(intSizes);
            int minindex = dSize.indexOf(intSizes[0]);
            result = listSize.get(minindex);
        } catch (Exception e) {
            MJLogger.e("Util", e);
        }
        return result;
    }

    public static boolean canClick() {
        // Accepts a click only when more than 500 ms have passed since the last accepted one.
        // Rejected clicks do not move the time. Math.abs also lets a click through when the clock
        // was set back.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites or creates newPath. A missing source returns true without creating anything, and
     * any exception returns false, which may leave a partly written destination.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            File oldfile = new File(oldPath);
            // 源文件不存在时视为成功
            if (!oldfile.exists()) {
                return true;
            }
            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024 * 8];
            int byteread = 0;
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Creates outputDir if needed, copies every file and recurses into subdirectories. It returns
     * false at the first failed subfolder, so later entries are not copied.
     */
    public static boolean copyFolder(File sourceDir, File outputDir) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            File[] files = sourceDir.listFiles();
            for (File sourceFile : files) {
                File outputFile = new File(outputDir, sourceFile.getName());
                if (sourceFile.isDirectory()) {
                    if (!copyFolder(sourceFile, outputFile)) {
                        return false;
                    }
                } else {
                    fis = new FileInputStream(sourceFile);
                    fos = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[5 * 1024];

                    while (true) {
                        int len = fis.read(buffer);
                        if (len == -1) {
                            break;
                        } else {
                            fos.write(buffer, 0, len);
                        }
                    }
                    fos.flush();
                    fis.close();
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            MJLogger.e("Util", e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MJLogger.e("Util", e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    MJLogger.e("Util", e);
                }
            }
        }
    }

    /**
     * Joins the entries in sorted key order as key=value pairs separated by "&", e.g. {b=2, a=1}
     * gives "a=1&b=2". An empty map gives "", and a null value is written as "null" by string
     * concatenation.
     */
    public static String createLinkString(Map<String, String> mapSign) {
        List<String> keys = new ArrayList<String>(mapSign.keySet());
        Collections.sort(keys);
        StringBuffer prestr = new StringBuffer("");
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = mapSign.get(key);
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                prestr.append(key + "=" + value);
            } else {
                prestr.append(key + "=" + value + "&");
            }
        }
        return prestr.toString();
    }

    /**
     * Empties a directory but leaves the directory itself in place. Subdirectories are emptied
     * recursively and then removed through delFolder. Failed deletes are not reported: every path
     * that returns gives true, including a missing path or a plain file.
     */
    public static boolean delAllFile(String path) {
        boolean flag = true;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (String aTempList : tempList) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + aTempList);
            } else {
                temp = new File(path + File.separator + aTempList);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + aTempList);
                delFolder(path + "/" + aTempList);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Any exception yields false. Otherwise the result is that of delFile(File).
     */
    public static boolean delFile(String path) {
        try {
            File file = new File(path);
            return delFile(file);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Empties the folder and then deletes it. The result is only that final delete, so a missing
     * folder gives false.
     */
    public static boolean delFolder(String folderPath) {
        boolean flag = false;
        try {
            flag = delAllFile(folderPath);
            java.io.File myFilePath = new java.io.File(folderPath);
            flag = myFilePath.delete();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Hashes the UTF-8 bytes of pass and returns the digest as 32 uppercase hex characters via
     * bytesToHex.
     */
    public static String encryptToMD5(String pass) {
        byte[] digesta = null;
        try {
            // 指定算法名称
            MessageDigest alga = MessageDigest.getInstance("MD5");
            // 添加要进行计算摘要的信息
            alga.update(pass.getBytes(Charset.forName("UTF-8")));
            // 得到该摘要
            digesta = alga.digest();
        } catch (Exception e) {
            MJLogger.e("Util", e);
        }
        return bytesToHex(digesta);
    }

    public static String format(Date date, String pattern) {
        return DateFormatTool.format(date, pattern);
    }

    /**
     * null and the literal "null" become "". Other text is trimmed, so " a " gives "a".
     */
    public static String formatNull(String text) {
        if (text == null || "null".equals(text)) {
            text = "";
        }
        return text.trim();
    }

    public static String getCommonSkinParams() {
        SkinShopPref pref = SkinShopPref.getsInstance();
        // Only these tokens are emitted, so the IMEI and "&UserID=" branches of getCommonUrlParams
        // are not used here. The full result reads
        // "UserID=<reg>&Version=…&BaseOSVer=…&PartnerKey=…&Model=…&Device=phone&VersionType=1&DV=540&Platform=1",
        // followed by an optional SnsID.
        String[] params = {"&Version=", "&BaseOSVer=", "&PartnerKey=", "&Model=", "&Device=phone", "&VersionType=", "&DV="};
        StringBuilder builder = new StringBuilder();
        builder.append("UserID=" + pref.getRegCode());
        builder.append(getCommonUrlParams(params, pref.getRegCode()));
        builder.append("&Platform=1");
        return appendSnsId(builder.toString());
    }

    /**
     * Emits each recognised token in the order given, with its value filled in; unrecognised
     * tokens are dropped. "&UserID=" is written without its leading "&", so it only fits as the
     * first token. IMEI is added only when ProcessPrefer enables it.
     */
    public static String getCommonUrlParams(String[] params, String userId) {
        final int currentVersionType = 1;
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if ("&UserID=".equals(param)) {
                builder.append("UserID=");
                builder.append(userId);
            } else if ("&Platform=Android".equals(param)) {
                builder.append("&Platform=Android");
            } else if ("&Version=".equals(param)) {
                builder.append("&Version=");
                builder.append(MJProperty.getAppVersion());
            } else if ("&BaseOSVer=".equals(param)) {
                builder.append("&BaseOSVer=");
                builder.append(Build.VERSION.SDK_INT);
            } else if ("&PartnerKey=".equals(param)) {
                builder.append("&PartnerKey=");
                builder.append(MJProperty.getChannel());
            } else if ("&Model=".equals(param)) {
                builder.append("&Model=");
                builder.append(URLEncoder.encode(Build.MODEL));
            } else if ("&Device=phone".equals(param)) {
                builder.append("&Device=phone");
            } else if ("&VersionType=".equals(param)) {
                builder.append("&VersionType=");
                builder.append(currentVersionType);
            } else if ("&DV=".equals(param)) {
                builder.append("&DV=");
                builder.append(540);
            } else if ("&IMEI=".equals(param) &&
                    new ProcessPrefer().enableHttpImei()) {
                builder.append("&IMEI=");
                builder.append(DeviceTool.getIMEI());
            }
        }
        return builder.toString();
    }

    public static SpannableString getEmojiText(String text) {
        if (text == null) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(text);
        // Matches "[" plus 2 to 4 characters that are not "]", then "]". So "[abc]" matches, while
        // "[a]" and "[abcde]" do not. Matches with no emotion bitmap stay as plain text.
        Pattern p = Pattern.compile("\\[[^]]{2,4}\\]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String value = m.group();
            Bitmap map = SnsMgr.getInstance().getEmotion(value);
            if (map != null) {
                ImageSpan image = new ImageSpan(AppDelegate.getAppContext(), map);
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match out of the
                // image span.
                spannableString.setSpan(image, m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * createLinkString sorts the keys as appId, language, orderNo, payMoney, payType, platform,
     * skinId, snsId, userId, version. The sorted string plus "K", "Android" and key is hashed, and
     * appId is repeated in plain form after the sign.
     */
    public static String getEncodeSignForPayOrder(String skinId, String orderNo, String payType, String payMoney, String key, String snsId) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("appId", "web_skinpay");
        signMap.put("skinId", skinId);
        signMap.put("orderNo", orderNo);
        signMap.put("payType", payType);
        signMap.put("payMoney", payMoney);
        signMap.put("snsId", snsId);
        signMap.put("platform", "android");
        signMap.put("language", "CN");
        signMap.put("version", SkinShopPref.getsInstance().getSerVersion());
        signMap.put("userId", SkinShopPref.getsInstance().getRegCode());
        return "&sign=" + MD5Util.encryptToMD5(createLinkString(signMap) + "K" + "Android" + key) + "&appId=web_skinpay";
    }

    public static Dialog getLoadingDialog(Activity activity) {
        Dialog mLoadDialog = new Dialog(activity, R.style.myDialogTheme);// 创建自定义样式dialog
        View loadingDialogView = View.inflate(activity, R.layout.skin_appaly_loading_view, null);
        mLoadDialog.setContentView(loadingDialogView);
        // With cancelable off, the back key does not dismiss the dialog, so the caller must
        // dismiss it.
        mLoadDialog.setCancelable(false);
        return mLoadDialog;
    }

    public static String getMac() {
        return DeviceTool.getRealMac();
    }

    /**
     * The screen is first put in portrait form, width being the smaller side. An exact table match
     * keeps the device height. Otherwise the height comes from table rows with the same width;
     * failing that, it comes from rows with the nearest width. Example: 720x1208 gives 1184, and
     * 1080x1920 finds nearest width 800 and gives 1280.
     */
    public static int getSimilarHeight() {
        int width = DeviceTool.getScreenHeight();
        int height = DeviceTool.getScreenWidth();
        if (height <= width) {
            int temp = height;
            height = width;
            width = temp;
        }
        int result = height;
        String selfScreenSize = width + "x" + height;
        if (!screenSizes.contains(selfScreenSize)) {
            ArrayList<String> result1 = getSizesWithWidth(width);

            if (!result1.isEmpty()) {
                //查找相同宽度的图片的高度中与此机型最接近的一个
                result = findClosestSize(result1, height, true);
            } else {
                //找到最接近的一组宽高中的宽度值
                int minWidth = findClosestSize(screenSizes, width, false);

                //获取与最接近宽度值相同的尺寸
                result1 = getSizesWithWidth(minWidth);
                //在与最接近宽度值相同的尺寸中查找与本机高度最接近的一个
                result = findClosestSize(result1, height, true);
            }
        }
        return result;
    }

    /**
     * Keeps the device width when it appears in the table, either as an exact size or through
     * another row with that width. Otherwise it takes the nearest listed width, e.g. 1080 gives
     * 800.
     */
    public static int getSimilarWidth() {
        int width = DeviceTool.getScreenHeight();
        int height = DeviceTool.getScreenWidth();
        if (height <= width) {
            int temp = height;
            height = width;
            width = temp;
        }
        String selfScreenSize = width + "x" + height;
        int result = width;
        if (!screenSizes.contains(selfScreenSize)) {
            ArrayList<String> result1 = getSizesWithWidth(width);

            if (!result1.isEmpty()) {
                result = width;
            } else {
                result = findClosestSize(screenSizes, width, false);
            }
        }

        return result;
    }

    /**
     * Returns every table entry whose part before "x" equals width written in decimal.
     */
    private static ArrayList<String> getSizesWithWidth(int width) {
        ArrayList<String> result = new ArrayList<>();
        for (String size : screenSizes) {
            if (("" + width).equalsIgnoreCase(size.split("x")[0])) {
                result.add(size);
            }
        }
        return result;
    }

    /**
     * Picks the largest fitting unit: seconds under 60 s, then minutes, hours, days under 30 days,
     * 30-day months under 365 days, else 365-day years. A 90-minute gap gives 5,400,000 /
     * 3,600,000 = 1, which is the singular hour text when isShortTime is false. Any exception, a
     * parse failure included, returns the timeFormat argument itself.
     */
    public static String getTimeElapse(String timeFormat, String timeBefore, boolean isShortTime) {
        try {
            // 传入时间按 GMT+8 解析，换算为本地时间
            // The time is parsed in the device zone, so it is moved by the difference of the raw
            // offsets (without daylight saving): in a UTC device zone 8 hours earlier.
            TimeZone beijingZone = TimeZone.getTimeZone("GMT+8");
            int beijingRawOffset = beijingZone.getRawOffset();
            int defaultRawOffset = TimeZone.getDefault().getRawOffset();
            int timeDiffer = beijingRawOffset - defaultRawOffset;

            Date timeBeforeDate = DateFormatTool.parse(timeBefore, timeFormat);
            // Example: in a GMT+9 device zone timeDiffer is -1 h, so the parsed instant is moved
            // one hour later. A "12:00" read as GMT+9 then equals 12:00 GMT+8.
            Date timeAfterDate = new Date(timeBeforeDate.getTime() - timeDiffer);
            Date now = new Date();
            long diff = now.getTime() - timeAfterDate.getTime();
            long result = 0;

            StringBuffer sb = new StringBuffer();
            if (Math.abs(diff) < 1000 * 60) {
                result = diff / 1000;
                // Gaps under one second, and future times inside the minute, are shown as 1.
                if (result <= 0) {
                    result = 1;
                }
                if (isShortTime) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.short_second_ago_msg));
                } else if (result == 1) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.second_ago_msg));
                } else {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.seconds_ago_msg));
                }
            } else if (Math.abs(diff) < 1000 * 60 * 60) {
                result = diff / (1000 * 60);
                if (isShortTime) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.short_minute_ago_msg));
                } else if (result == 1) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.minute_ago_msg));
                } else {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.minutes_ago_msg));
                }
            } else if (Math.abs(diff) < 1000 * 60 * 60 * 24) {
                result = diff / (1000 * 60 * 60);
                if (isShortTime) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.short_hour_ago_msg));
                } else if (result == 1) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.hour_ago_msg));
                } else {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.hours_ago_msg));
                }
            } else if (Math.abs(diff) < 1000L * 60 * 60 * 24 * 30) {
                result = diff / (1000 * 60 * 60 * 24);
                if (isShortTime) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.short_day_ago_msg));
                } else if (result == 1) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.day_ago_msg));
                } else {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.days_ago_msg));
                }
            } else if (Math.abs(diff) < 1000L * 60 * 60 * 24 * 365) {
                result = diff / (1000L * 60 * 60 * 24 * 30);
                if (isShortTime) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.short_month_ago_msg));
                } else if (result == 1) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.month_ago_msg));
                } else {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.months_ago_msg));
                }
            } else {
                result = diff / ((long) 1000 * 60 * 60 * 24 * 365);
                if (isShortTime) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.short_year_ago_msg));
                } else if (result == 1) {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.year_ago_msg));
                } else {
                    sb.append(result);
                    sb.append(AppDelegate.getAppContext().getResources().getString(R.string.years_ago_msg));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            MJLogger.e("Util", e);
        }
        return timeFormat;
    }

    /**
     * Logs the value, then returns true only for these two addresses. The first is compared
     * case-sensitively and the second ignoring case.
     */
    public static boolean invalidMac(String mac) {
        MJLogger.i("Util", "mac:" + mac);
        return "02:00:00:00:00:00".equals(mac) || "00:90:4C:11:22:33".equalsIgnoreCase(mac);
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    /**
     * Empty, null and the literal text "null" all count as null.
     */
    public static boolean isNull(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    public static Date parse(String timeBefore, String timeFormat) throws ParseException {
        return DateFormatTool.parse(timeBefore, timeFormat);
    }

    /**
     * Returns true only when this call did the recycling. A null or already recycled bitmap gives
     * false.
     */
    public static boolean recycledBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            return true;
        }
        return false;
    }

    /**
     * Overwrites the file with the UTF-8 bytes of context. Errors are swallowed, so the caller
     * gets no sign of failure.
     */
    public static void saveFile(File tmp_file, String context) {
        FileOutputStream tmp_fos = null;
        try {
            tmp_fos = new FileOutputStream(tmp_file);
            tmp_fos.write(context.getBytes(Charset.forName("UTF-8")));
            tmp_fos.close();
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                if (tmp_fos != null) {
                    tmp_fos.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static String toDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                // 全角空格为12288，半角空格为32
                c[i] = (char) 32;
                continue;
            }
            // Example: full-width 'Ａ' (65313) minus 65248 gives 65, which is 'A'. The open bounds
            // select exactly 65281 to 65374.
            if (c[i] > 65280 && c[i] < 65375)
            // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
            {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * A null or missing file gives false. Otherwise the result is whatever File.delete reports.
     */
    public static boolean delFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Behaves like copyFile(String, String): a missing source returns true, an existing
     * destination is overwritten, and any exception returns false.
     */
    public static boolean copyFile(File oldfile, File newfile) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            // 源文件不存在时视为成功
            if (!oldfile.exists()) {
                return true;
            }
            inStream = new FileInputStream(oldfile);
            fs = new FileOutputStream(newfile);
            byte[] buffer = new byte[1024 * 8];
            int byteread;
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
