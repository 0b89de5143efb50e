/*
 * Serves as the shared base for ads delivered as zip packages; each subclass supplies its table
 * manager and the stored time of its last cleanup. clearExpiredDynamic runs on a background
 * thread, at most once per 24 hours by that stored time. It first deletes rows and files past
 * their end time, then deletes rows whose file is gone. The lock is on this base class, so
 * cleanups of different subclasses never overlap. parseMD5FileName turns a download URL into an
 * md5 and a local file name, which subclasses use to find and download packages.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdDynamicExpiration;
import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsHandleZipAd {
    //DB
    protected AbsZipDBManager absZipDBManager = null;
    // SP
    protected MojiAdPreference mojiAdPreference = null;

    /**
     * The table manager comes from the subclass hook, so each subclass works on its own table.
     */
    protected void checkManagerValid() {
        if (absZipDBManager == null) {
            absZipDBManager = initAbsZipDBManager();
        }
        if (mojiAdPreference == null) {
            mojiAdPreference = new MojiAdPreference();
        }
    }

    protected abstract AbsZipDBManager initAbsZipDBManager();

    /**
     * Must return epoch milliseconds, because the result is subtracted from
     * System.currentTimeMillis().
     */
    protected abstract long getLastClearTime();

    /**
     * Must store the current time under the same key that getLastClearTime reads, or the daily
     * limit has no effect.
     */
    protected abstract void saveLastClearTime();

    /**
     * 过期素材清理
     */
    public void clearExpiredDynamic() {

        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                synchronized (AbsHandleZipAd.class) {
                    //判断 sp有效性
                    if (mojiAdPreference == null) {
                        mojiAdPreference = new MojiAdPreference();
                    }
                    long lastCleanTime = getLastClearTime();
                    long nowTime = System.currentTimeMillis();
                    // 如果和上次更新广告素材的时间，不超过24小时，则不执行清理
                    if ((nowTime - lastCleanTime) <= 1000 * 60 * 60 * 24) {
                        return;
                    } else {
                        checkManagerValid();
                        // The time is stored before cleanup, so a pass that deletes nothing still
                        // counts for the day.
                        saveLastClearTime();
                    }

                    //判断 DB的有效性
                    if (absZipDBManager != null) {
                        //删除无效文件
                        List<AdDynamicExpiration> expirationListTemp = absZipDBManager.getDatas();
                        if (expirationListTemp != null && expirationListTemp.size() > 0) {

                            // End times in the table are in seconds.
                            long dateSecondLong = System.currentTimeMillis() / 1000; // 系统当前时间
                            for (AdDynamicExpiration expiration : expirationListTemp) {
                                File file = new File(expiration.mZipFilePath);
                                // The test is strictly greater, so a row whose end time equals the
                                // current second survives this pass.
                                if (dateSecondLong > expiration.mEndTime) { //如果过期时间 小于系统当前时间 即失效
                                    // The row is deleted by its zip path before the file is
                                    // removed, so the table stops pointing at the file even if
                                    // deleting the file fails.
                                    absZipDBManager.deleteData(expiration.mZipFilePath);
                                    if (file.exists()) {
                                        MJLogger.v("zdxmona", "   ----删除 1--- " + file.getPath().toString());
                                        AdFileUtil.deleteFile(file);
                                    }
                                } else {//如果过期时间 大于系统当前时间 并且没有文件
                                    // Unexpired rows whose file is missing are dropped as well, so
                                    // no row outlives its file.
                                    if (!file.exists()) //如果文件不存在 则删除数据库内容
                                    {
                                        absZipDBManager.deleteData(expiration.mZipFilePath);
                                    }
                                }
                            }
                        }
                        //删除无法找到本地文件的db数据
                        List<AdDynamicExpiration> expirationList = absZipDBManager.getDatas();
                        if (expirationListTemp != null && expirationList.size() >= 0) {
                            for (AdDynamicExpiration expiration : expirationListTemp) {
                                if (TextUtils.isEmpty(expiration.mZipFilePath))
                                    continue;
                                File file = new File(expiration.mZipFilePath);
                                if (!file.exists()) {
                                    MJLogger.v("zdxmona", "   ----删除 222--- " + expiration.mZipFilePath);
                                    absZipDBManager.deleteData(expiration.mZipFilePath);
                                }
                            }
                        }
                    }


                }


            }
        }, ThreadType.NORMAL_THREAD);
    }


    /**
     * Returns null for an empty input; otherwise returns a map that always holds both "md5" and
     * "filename", either of which may be empty.
     */
    public Map<String, String> parseMD5FileName(String imageNetPath) {
        if (TextUtils.isEmpty(imageNetPath)) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // File.getName keeps only the last path segment, and the query string comes with it.
        String fileName = (new File(imageNetPath)).getName();
        String md5 = "";
        if (!TextUtils.isEmpty(fileName)) {
            String imageName = fileName.trim().toLowerCase();

            if (!TextUtils.isEmpty(imageName)) {
                if (imageName.contains("?")) {
                    // This is the default extension when the part before '?' has no dot.
                    String suffix = ".zip";
                    String[] imageNames = imageName.split("[?]");
                    if (imageNames != null) {
                        if (imageNames.length > 0
                                && !TextUtils.isEmpty(imageNames[0])
                                && imageNames[0].contains(".")) {
                            // For "pkg.zip?md5=<h>&v=1" the suffix is ".zip", taken from the last
                            // dot before '?'.
                            suffix = imageNames[0].substring(imageNames[0].lastIndexOf("."));
                        }
                        if (imageNames.length > 1
                                && !TextUtils.isEmpty(imageNames[1])) {
                            String[] tem = imageNames[1].split("[&]");
                            if (tem != null && tem.length > 0) {
                                for (String tt : tem) {
                                    if (!TextUtils.isEmpty(tt)) {
                                        // A pair such as "md5=" splits into one element and is
                                        // skipped; the first non-empty md5 value wins.
                                        String[] t1 = tt.split("[=]");
                                        if (t1 != null && t1.length > 1
                                                && !TextUtils.isEmpty(t1[0])) {
                                            if (t1[0].equals("md5")) {
                                                md5 = t1[1];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Without an md5 parameter, "pkg.zip?v=1" gives md5 "pkg" and file name
                    // "pkg.zip"; with one, the file name becomes the md5 plus the suffix, such as
                    // "<h>.zip".
                    if (TextUtils.isEmpty(md5)) {
                        if (imageName.contains(".")) {
                            // The md5 is taken from the whole lower-cased name, up to its first
                            // dot.
                            md5 = imageName.substring(0, imageName.indexOf("."));
                        }
                        fileName = imageName.substring(0, imageName.indexOf("?"));
                    } else {
                        fileName = md5 + suffix;
                    }
                } else {
                    // Without a query, "Pkg.Zip" gives md5 "pkg" and file name "Pkg.Zip", because
                    // only imageName was lower-cased, not fileName.
                    if (imageName.contains(".")) {
                        md5 = imageName.substring(0, imageName.indexOf("."));
                    }
                }
            }
        }

        result.put("md5", md5);
        result.put("filename", fileName);
        return result;

    }
}
