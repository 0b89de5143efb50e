/*
 * A RelativeLayout that hosts the view built by SplashViewCreater and passes that creator's finish
 * and video callbacks on to one external OnFinishListener. setData, setDataFromBackground and
 * loadSDKData hand ad data to the creator. Once releaseAdView has cleared the creator, setData and
 * loadSDKData report onSplashFinish(false) instead, and setDataFromBackground does the same.
 * releaseAdView also starts two background cleanups, each limited by a timestamp in preferences:
 * one for expired splash records and old splash files, one for old downloaded apks.
 */
package com.dradenix.mjad.splash.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.bid.SplashSDKDownloadControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <开屏>
 */

public class SplashAdView extends RelativeLayout implements SplashViewCreater.OnFinishListener, SplashViewCreater.OnViewShowListener {
    /**
     * Null after releaseAdView; each entry point checks it before use.
     */
    private SplashViewCreater viewCreater;
    /**
     * Only the (Context, boolean) constructor changes this before initViewCreater reads it; the
     * other constructors use true.
     */
    private boolean showDefault = true;
    /**
     * Set once the view leaves the window; releaseAdView then skips removeAllViews.
     */
    private boolean isDetached;
    private OnFinishListener finishListener;

    public SplashAdView(Context context) {
        this(context, null);
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewCreater();
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewCreater();
    }

    public SplashAdView(Context context, boolean b) {
        super(context);
        this.showDefault = b;
        initViewCreater();
    }

    /**
     * 删除15天以前的旧下载apk文件
     */
    private void clearOldDownloadApks() {
        // Runs at most once every 648000000 ms (7.5 days), but deletes only apks older than
        // 1296000000 ms (15 days). The timestamp is saved before the task runs, so a failed scan
        // waits for the next window.
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        if ((System.currentTimeMillis() - mojiAdPreference.getDefaultDirClearTime()) > 648000000L) {
            mojiAdPreference.saveDefaultDirClearTime(System.currentTimeMillis());
            MJPools.executeWithMJThreadPool(() -> {
                    try {
                        File downloadDir = new File(AdUtil.PATH_SD_DOWNLOAD_FILE);
                        if (downloadDir.exists() && downloadDir.isDirectory()) {
                            // list() can return null, for example on an I/O error, hence the null
                            // check below.
                            String[] apkFileNames = downloadDir.list();
                            if (apkFileNames != null && apkFileNames.length > 0) {
                                for (String fileName : apkFileNames) {
                                    if (!TextUtils.isEmpty(fileName)) {
                                        if (fileName.endsWith(".apk")) {
                                            File tempFile = new File(AdUtil.PATH_SD_DOWNLOAD_FILE + fileName);
                                            if (tempFile.exists() && tempFile.isFile()) {
                                                if (System.currentTimeMillis() - tempFile.lastModified() > 1296000000L) {
                                                    tempFile.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        MJLogger.e("moji", e);
                    }

            }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
        }

    }

    /**
     * 删除过期的开屏数据
     */
    private void clearExpiredSplashData() {
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        // Runs at most once every 43200000 ms (12 hours); the timestamp is saved before the
        // background task starts.
        if (System.currentTimeMillis() - mojiAdPreference.getSplashClearTime() > 43200000L) {
            mojiAdPreference.saveSplashClearTime(System.currentTimeMillis());
            //删除过期数据库数据
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    // For each stored splash whose endTime has passed, its main image file is
                    // deleted, then its shake image files, then its database row.
                    List<AdSplash> oldAds = new SplashDbManager().getDatas();
                    if (oldAds != null && !oldAds.isEmpty()) {
                        for (AdSplash oldSplash : oldAds) {
                            if (oldSplash != null) {
                                Date endTime = new Date(oldSplash.endTime);
                                if (new Date().after(endTime)) {
                                    // 图片
                                    if (!TextUtils.isEmpty(oldSplash.filePath)) {
                                        File oldFile = new File(oldSplash.filePath);
                                        if (oldFile != null && oldFile.exists()) {
                                            oldFile.delete();
                                        }
                                    }
                                    //小图
                                    if (oldSplash.adSplashShakeInfoList != null && !oldSplash.adSplashShakeInfoList.isEmpty()) {
                                        for (AdSplashShakeInfo shakeInfo : oldSplash.adSplashShakeInfoList) {
                                            if (shakeInfo != null) {
                                                // A shake image reused from disk by the downloader
                                                // has no local path. Its path is rebuilt as
                                                // PATH_SPLASH_AD plus the file name from the URL,
                                                // the same place the downloader writes it.
                                                if (TextUtils.isEmpty(shakeInfo.getLocalFilePath()) && shakeInfo.getImageInfo() != null && !TextUtils.isEmpty(shakeInfo.getImageInfo().imageUrl)) {
                                                    MD5Parser md5Parser = new MD5Parser();
                                                    Map<String, String> stringMap = md5Parser.parse(shakeInfo.getImageInfo().imageUrl);

                                                    // The file name must resolve inside the splash
                                                    // folder before it is used to build a path that gets
                                                    // deleted.
                                                    if (stringMap != null && stringMap.containsKey("filename") && !TextUtils.isEmpty(stringMap.get("filename")) && isInSplashDir(stringMap.get("filename"))) {
                                                        String fileName = stringMap.get("filename");
                                                        shakeInfo.setLocalFilePath(AdUtil.PATH_SPLASH_AD + fileName);
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(shakeInfo.getLocalFilePath())) {
                                                    File shakeFile = new File(shakeInfo.getLocalFilePath());
                                                    if (shakeFile != null && shakeFile.exists()) {
                                                        shakeFile.delete();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //删除
                                    new SplashDbManager().deleteData(oldSplash.id);
                                }
                            }
                        }
                    }

                    //删除过期文件
                    File file = new File(AdUtil.PATH_SPLASH_AD);
                    if (file != null && file.exists() && file.isDirectory()) {
                        String[] children = file.list();
                        if (children != null && children.length > 0) {
                            for (String fileName : children) {
                                if (!TextUtils.isEmpty(fileName)) {
                                    File tempFile = new File(AdUtil.PATH_SPLASH_AD + fileName);
                                    if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                                        if (System.currentTimeMillis() - tempFile.lastModified() > 1209600000L) {
                                            tempFile.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //清空已下载的开屏广告id
                    mojiAdPreference.clearDownloadSplashAdIds();
                }
            }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
        }
    }


    private static boolean isInSplashDir(String fileName) {
        try {
            String base = new File(AdUtil.PATH_SPLASH_AD).getCanonicalPath();
            String target = new File(AdUtil.PATH_SPLASH_AD + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The creator's view is added as a child at construction, and this view registers itself for
     * the creator's finish and show callbacks.
     */
    private void initViewCreater() {
        viewCreater = new SplashViewCreater(getContext());
        viewCreater.setIfShowDefault(showDefault);

        View view = viewCreater.createView(null, null);
        addView(view);
        viewCreater.setOnFinishListener(this);
        viewCreater.setViewShowListener(this);
    }

    /**
     * 加载SDK数据
     *
     * @param splash   开屏广告数据
     * @param callBack sdk加载回调
     */
    public void loadSDKData(AdMojiSplash splash, SplashSDKDownloadControl.ISplashThirdSDKCallBack callBack) {
        if (viewCreater != null) {
            viewCreater.loadSDKData(splash, callBack);
        } else if (finishListener != null) {
            finishListener.onSplashFinish(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
    }

    @Override
    public void onSplashFinish(boolean shouldShow) {
        if (finishListener != null) {
            finishListener.onSplashFinish(shouldShow);
        }
    }

    @Override
    public void onSplashVideo(AdSplashVideo item) {
        if (finishListener != null) {
            finishListener.onSplashVideo(item);
        }
    }

    @Override
    public void onSplashVisible() {
        // The view is made visible only when the creator reports that its content is showing.
        setVisibility(VISIBLE);
    }

    /**
     * 解除Activity并移除所有子视图
     */
    public void release() {
        // Clears the activity before removing children; the creator is kept, unlike in
        // releaseAdView.
        setActivity(null);
        removeAllViews();
    }

    /**
     * 释放资源
     */
    public void releaseAdView() {
        // The creator is released and dropped first, so later data calls go to finishListener with
        // false.
        if (viewCreater != null) {
            viewCreater.releaseAdView();
            viewCreater = null;
        }
        if (!isDetached) {
            removeAllViews();
        }
        // Cleanup is triggered on each release, but the preference timestamps limit how often it
        // actually runs.
        clearExpiredSplashData();
        clearOldDownloadApks();
    }

    public void setActivity(Activity activity) {
        if (viewCreater != null) {
            viewCreater.setActivity(activity);
        }
    }

    public void setData(AdMojiSplash splashAdInfo) {
        if (viewCreater != null) {
            // Passes false as the second argument to showSplash, while every call in
            // setDataFromBackground passes true.
            viewCreater.showSplash(splashAdInfo, false);
        } else if (finishListener != null) {
            finishListener.onSplashFinish(false);
        }
    }

    /**
     * 前后台切换
     *
     * @param splash                  广告实体
     */
    public void setDataFromBackground(final AdMojiSplash splash) {
        // With no creator or no valid splash, the listener gets onSplashFinish(false) and nothing
        // is shown.
        if (viewCreater == null || splash == null || !splash.isValid()) {
            if (finishListener != null) {
                finishListener.onSplashFinish(false);
            }
            return;
        }

        // 需要下载SDK广告时先加载SDK
        if (splash.checkDownloadSDK()) {
            MJLogger.d("zdxsplashbid", "c 前后台切换执行SDK 下载逻辑");
            loadSDKData(splash, new SplashSDKDownloadControl.ISplashThirdSDKCallBack() {
                @Override
                public void onSDKLoadFailed() {
                    MJLogger.d("zdxsplashbid", "c    sdk竞价失败 ");
                    if (splash.isBoostValid() && splash.isBoostFileValid()) {
                        MJLogger.d("zdxsplashbid", "c    sdk竞价失败,优先展示补量广告");
                        viewCreater.showSplash(splash, true);
                    } else if (splash.isValid() && splash.isHasFile()) {
                        MJLogger.d("zdxsplashbid", "c    sdk竞价失败,优先展示补量广告，补量广告展示失败，展示本地缓存的广告");
                        viewCreater.showSplash(splash, true);
                    } else {
                        onSplashFinish(false);
                    }
                }

                @Override
                public void onSDKLoadSuccess(AdSplashThird mData) {
                    MJLogger.d("zdxsplashbid", "c    SDK广告请求成功  ");
                    viewCreater.showSplash(splash, true);
                }
            });

        } else {
            // No SDK load is needed, so the splash is shown at once.
            viewCreater.showSplash(splash, true);
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * The external callback: whether the splash should show, and any video item reported by the
     * creator.
     */
    public interface OnFinishListener {
        void onSplashFinish(boolean shouldShow);

        void onSplashVideo(AdSplashVideo modle);
    }
}
