/*
 * Keeps local video ad files in step with two tables keyed by md5: one holds each video's
 * expiration time and the other holds the ad data. startDownLoadTask queues a download, keeps the
 * later of the stored and new expiration, and saves the ad. clearLocalSource runs at most once a
 * day and deletes every video whose expiration row has passed, together with both of its rows.
 * Both table managers are created lazily by checkManagerValid, which has to run before either one
 * is used. getLocalFileName turns a URL into a path under the video directory, using the md5 and
 * file name that MD5Parser extracts.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdVedioExpiration;
import com.dradenix.mjad.common.db.AdBannerVideoDBManager;
import com.dradenix.mjad.common.db.VideoFileEndTimeDbManager;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.task.AdVideoDownLoadTask;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class AbsHandleAdVideo {

    private VideoFileEndTimeDbManager videoFileEndTimeDbManager = null;
    private AdBannerVideoDBManager bannerVideoDbManager = null;

    /**
     * Creates each manager on first use and reuses it afterwards; the fields start as null, so
     * every method that touches the tables calls this first.
     */
    protected void checkManagerValid() {
        if (videoFileEndTimeDbManager == null) {
            videoFileEndTimeDbManager = new VideoFileEndTimeDbManager();
        }
        if (bannerVideoDbManager == null) {
            bannerVideoDbManager = new AdBannerVideoDBManager();
        }
    }

    /**
     * 满足一定条件进行清理操作 目前清理策略：单个md5字段文件过期时间后将不可用，需要清理
     */
    public void clearLocalSource() {

        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                // Locking on the class rather than the instance makes the read, check and save of
                // the last clean time atomic across all instances, so two queued runs cannot both
                // pass the daily check.
                synchronized (AbsHandleAdVideo.class) {
                    MojiAdPreference mPreference = new MojiAdPreference();
                    long lastCleanTime = mPreference.getClearVideoTime();
                    long nowTime = System.currentTimeMillis();
                    // 如果和上次更新广告素材的时间，不超过24小时，则不执行清理
                    if ((nowTime - lastCleanTime) <= 1000 * 60 * 60 * 24) {
                        return;
                    } else {
                        checkManagerValid();
                        // The new time is stored before any deletion, so the next attempt waits a
                        // full day even if this pass removes nothing.
                        mPreference.saveClearVideoTime(nowTime);
                    }
                    List<AdVedioExpiration> expirationList = videoFileEndTimeDbManager.getDatas();
                    if (expirationList != null && !expirationList.isEmpty()) {
                        for (AdVedioExpiration expiration : expirationList) {
                            // Expiration times are compared in seconds; with mEndTime 1000 and now
                            // at 1,000,500 ms (1000 s), the video is kept, because the test is
                            // strictly less than.
                            if (expiration.mEndTime < nowTime / 1000) {
                                File file = new File(AdUtil.PATH_VIDEO_AD + expiration.mMD5 + ".mp4");
                                if (file.exists()) {
                                    AdFileUtil.deleteFile(file);
                                }
                                // Both rows are dropped whether or not the file was present, so
                                // table entries without a file go away too.
                                videoFileEndTimeDbManager.deleteData(expiration.mMD5);
                                bannerVideoDbManager.deleteData(expiration.mMD5);
                            }
                        }
                    }
                }


            }
        }, ThreadType.NORMAL_THREAD);

    }

    /**
     * 提供获取本地静态资源文件的路径 若返回为null，则为不存在
     *
     * @param url
     * @return
     */
    public String getLocalFileName(String url) {

        String resourceFileName = null;

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Map<String, String> result = parseMD5FileName(url);

        String md5 = "";
        if (result.containsKey("md5")) {
            md5 = result.get("md5");
        }

        String fileName = "";
        if (result.containsKey("filename")) {
            fileName = result.get("filename");
        }

        // A match needs a 32-character md5; the path checked is built from the parsed file name
        // rather than the md5, and null comes back when the md5 is short or the file is absent.
        if (!TextUtils.isEmpty(md5) && md5.length() == 32) {
            File file = new File(AdUtil.PATH_VIDEO_AD + fileName);
            if (file.exists()) {
                resourceFileName = file.getPath();
            }
        }
        return resourceFileName;
    }

    /**
     * 根据网络链接解析出md5和文件名
     *
     * @param imageNetPath
     * @return
     */
    public Map<String, String> parseMD5FileName(String imageNetPath) {
        // A new MD5Parser is created for each call.
        return (new MD5Parser().parse(imageNetPath));
    }

    /**
     * 请求视频广告位 创建下载任务 重设过期时间 重设视频有效时间
     */
    public void startDownLoadTask(AdCommon videoCommon, String videoMd5) {
        // A null ad or an empty md5 does nothing at all, not even the download.
        if (videoCommon != null && !TextUtils.isEmpty(videoMd5)) {
            checkManagerValid();
            //创建下载任务
            AdMultiDownloadManager.getInstance().adToDownload(new AdVideoDownLoadTask(videoCommon));
            //重设过期时间，md5为主键
            List<AdVedioExpiration> localExpiration = videoFileEndTimeDbManager.getDataByCondition("mdPsw",
                    videoMd5);
            boolean needSaveExpiration = true;
            if (localExpiration != null && !localExpiration.isEmpty()) {
                for (AdVedioExpiration adVedioExpiration : localExpiration) {
                    // If any stored row lasts at least as long as the new end time, the stored
                    // value is kept: with a stored 200, a new 150 saves nothing, while a new 300
                    // replaces it.
                    if (videoCommon.endtime <= adVedioExpiration.mEndTime) {
                        needSaveExpiration = false;
                    }
                }
                //需要更新过期时间，则需要将先删除过期数据，再保存
                if (needSaveExpiration && !localExpiration.isEmpty()) {
                    // The old rows are removed first, so the md5 key holds only the new end time.
                    videoFileEndTimeDbManager.deleteData(videoCommon.videoMd5);
                }
            }
            if (needSaveExpiration) {
                AdVedioExpiration videoFileEndTime = new AdVedioExpiration();
                videoFileEndTime.mEndTime = videoCommon.endtime;
                videoFileEndTime.mMD5 = videoCommon.videoMd5;
                videoFileEndTimeDbManager.saveData(videoFileEndTime);
            }
            //保存视频广告数据
            bannerVideoDbManager.saveData(videoCommon);

        }


    }

}
