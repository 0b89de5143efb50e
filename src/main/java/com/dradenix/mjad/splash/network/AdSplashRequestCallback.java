/*
 * Turns a splash ad server response into one result to show, plus locally cached files for later
 * launches. onRequestSucceed first deletes ids the server marks invalid, stores the timing
 * settings from the response, then parses the detail into an AdSplashs holding the own ads and an
 * optional third-party SDK control. buildMojiSplash picks the ad to show, and handleSplashDownload
 * reports it through onHandlerSuccess either at once or after its image files download. Each path
 * then calls downloadPendingSplashs to prefetch the other ads. The checks fill in md5 and filePath
 * on the shared AdSplash objects as they go, and the later download, save and bitmap steps read
 * those fields, so the checks must run first.
 */
package com.dradenix.mjad.splash.network;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.dradenix.launchserver.AdCommonInterface.AdSplashDescription;
import com.dradenix.launchserver.AdCommonInterface.AdSplashDetail;
import com.dradenix.launchserver.AdCommonInterface.SkipMode;
import com.dradenix.launchserver.AdCommonInterface.SplashShake;
import com.dradenix.launchserver.AdCommonInterface.ThirdAdControl;
import com.dradenix.launchserver.AdCommonInterface.WeChatMiniApps;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.data.AdSplashs;
import com.dradenix.mjad.splash.data.LocationInfo;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 功能描述:开屏广告请求回调
 */
public abstract class AdSplashRequestCallback extends AdRequestCallback<AdMojiSplash> {

    /**
     * When true, loadSplashBitmaps decodes nothing. It only takes effect if set before the
     * response is handled.
     */
    private boolean background;

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * Fills in any missing digests and local paths for the main image and every shake frame. If
     * any file is absent it starts AdSplashShakeImagesDownloader; otherwise it calls
     * callback.onSuccess at once. For an ad of type 1, or one that fails isShakeSplash, nothing
     * happens and the callback is never called.
     */
    private void downloadShakeImages(AdSplash adSplash, AdSplashDownloadListener callback) {
        if (!isShakeSplash(adSplash)) {//不是摇一摇开屏返回
            return;
        }
        if (adSplash.type != 1) {
            //图片及可遍图集下载
            boolean isNeedDownLoadImage = false;
            //优先下载开屏图片 - - - - - - -
            //解析md5与文件名字（开屏部分）
            if (TextUtils.isEmpty(adSplash.md5) || TextUtils.isEmpty(adSplash.filePath)) {
                // For third-party API priority ads with a 32-character server digest, that digest
                // becomes both md5 and the file name stem, with the suffix taken from the image
                // URL. All other ads derive both values from the URL.
                if (null != adSplash.adPositionStat && adSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                        && !TextUtils.isEmpty(adSplash.materialMD5) && adSplash.materialMD5.length() == 32) {
                    //摇一摇 API广告使用服务端下发的校验参数
                    adSplash.md5 = adSplash.materialMD5;
                    adSplash.filePath = AdUtil.PATH_SPLASH_AD + adSplash.materialMD5 + new MD5Parser().getFileSuffix(adSplash.imageInfo.imageUrl);
                    MJLogger.v("AdSplashRequestCallback1", " 摇一摇素材 API广告使用服务端下发的校验参数 MD5  " + adSplash.md5 + "  文件名称- " + adSplash.filePath);
                } else {
                    Map<String, String> map = new MD5Parser().parse(adSplash.imageInfo.imageUrl);
                    // If the parse result lacks either key, md5 and filePath keep whatever values
                    // they already had.
                    if (map != null && !map.isEmpty() && map.containsKey("md5")
                            && map.containsKey("filename")) {
                        adSplash.md5 = map.get("md5");
                        adSplash.filePath = AdUtil.PATH_SPLASH_AD + map.get("filename");
                    }
                }
            }
            if (!new File(adSplash.filePath).exists()) {
                isNeedDownLoadImage = true;
            }
            // The loop stops at the first missing frame, because one absent file is enough to hand
            // the whole set to the downloader.
            for (AdSplashShakeInfo splashShakeInfo : adSplash.adSplashShakeInfoList) {
                if ((splashShakeInfo != null) && (TextUtils.isEmpty(splashShakeInfo.getMd5())
                        || TextUtils.isEmpty(splashShakeInfo.getLocalFilePath()))) {
                    Map<String, String> map = new MD5Parser().parse(splashShakeInfo.getImageInfo().imageUrl);
                    if (map != null && !map.isEmpty() && map.containsKey("md5")
                            && map.containsKey("filename")) {
                        splashShakeInfo.setMd5(map.get("md5"));
                        splashShakeInfo.setLocalFilePath(AdUtil.PATH_SPLASH_AD + map.get("filename"));
                    }
                }
                File file = new File(splashShakeInfo.getLocalFilePath());
                if (!file.exists()) {
                    isNeedDownLoadImage = true;
                    break;
                }
            }
            if (isNeedDownLoadImage) {
                // Only the constructor is called here, with the ad and the caller's listener.
                new AdSplashShakeImagesDownloader(adSplash, callback);
            } else {
                if (callback != null) {
                    callback.onSuccess(adSplash);
                }
            }
        }
    }

    /*
     * * * * * * * * * * * * * * * * * * * * * * * *
     * * * * * * * * * 自定义方法
     * * * * * * * * * * * * * * * * * * * * * * * * */

    /**
     * 特殊摇一摇开屏时，检查数据的合法性
     */
    private boolean isShakeSplash(AdSplash adSplash) {
        // A shake splash needs show type 6, a non-empty main image URL and at least one shake
        // frame entry. Every shake-specific path checks this first.
        if (adSplash != null && adSplash.splashShowType == 6
                && adSplash.imageInfo != null && !TextUtils.isEmpty(adSplash.imageInfo.imageUrl)
                && adSplash.adSplashShakeInfoList != null && !adSplash.adSplashShakeInfoList.isEmpty()) {
            return true;
        }
        return false;
    }


    /**
     * Returns true only for a type 1 ad that is not past endTime and whose shake frames pass
     * checkShakeImages. The main file does not have to exist. It sets md5 and filePath on every ad
     * with an image URL whose URL parse succeeds, and buildMojiSplash relies on this side effect
     * for ads it does not select.
     */
    private boolean isSplashAvailable(AdSplash adSplash) {
        if (null != adSplash && adSplash.imageInfo != null && !TextUtils.isEmpty(adSplash.imageInfo.imageUrl)) {
            MJLogger.v("AdSplashRequestCallback", "   获取开屏md5和文件名字前   图片链接-- " + adSplash.imageInfo.imageUrl);
            String fileName;
            if (null != adSplash.adPositionStat && adSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                    && !TextUtils.isEmpty(adSplash.materialMD5) && adSplash.materialMD5.length() == 32) {
                adSplash.md5 = adSplash.materialMD5;
                //API广告 服务端下发的文件命名 校验字段
                fileName = adSplash.materialMD5 + new MD5Parser().getFileSuffix(adSplash.imageInfo.imageUrl);
                MJLogger.v("AdSplashRequestCallback1", " API广告使用服务端下发的校验参数 MD5  " + adSplash.md5 + "  图片链接- " + adSplash.imageInfo.imageUrl + "   filename- " + fileName);
            } else {
                Map<String, String> map = new MD5Parser().parse(adSplash.imageInfo.imageUrl);
                // A failed parse returns false before filePath is assigned, so later steps see the
                // old value.
                if (map == null || map.isEmpty()) {
                    MJLogger.v("AdSplashRequestCallback", "   获取开屏md5和文件名字出异常");
                    return false;
                }
                if (map.containsKey("md5")) {
                    adSplash.md5 = map.get("md5");
                }
                if (map.containsKey("filename")) {
                    fileName = map.get("filename");
                } else {
                    // Without a filename key the path is the splash directory alone.
                    fileName = "";
                }
            }
            String filePath = AdUtil.PATH_SPLASH_AD + fileName;
            MJLogger.v("AdSplashRequestCallback", "   获取开屏md5和文件名字  --" + adSplash.md5 + "     " + filePath);
            adSplash.filePath = filePath;
            final File file = new File(filePath);
            Date endTime = new Date(adSplash.endTime);
            Date currentDate = new Date();
            MJLogger.v("AdSplashRequestCallback", "  check images for shake is exist - " + checkShakeImages(adSplash.adSplashShakeInfoList));
            // The end time is inclusive: if endTime equals now, after() is false and the ad still
            // qualifies. Because checkShakeImages returns true for a null or empty list, a plain
            // type 1 ad qualifies on time alone.
            if (adSplash.type == 1 && !currentDate.after(endTime) && checkShakeImages(adSplash.adSplashShakeInfoList)) {
                MJLogger.d("AdSplashRequestCallback", "能合法展示的广告--id- " + adSplash.id + "  path- " + adSplash.filePath);
                return true;
            }
            //在显示广告素材的时候先校验MD5码
            if (file.exists() && !AdFileUtil.checkFilePassword(file, adSplash.md5)) {
                MJLogger.d("AdSplashRequestCallback", "md5 error");
                file.delete();
            }
        }

        return false;
    }

    /**
     * Returns true for a null or empty list. Returns false on a null entry, an entry without an
     * image URL, a failed parse, or an existing file with the wrong digest, and that file is
     * deleted. A frame whose file is simply missing still passes. Each checked frame gets its md5
     * and local path set.
     */
    private boolean checkShakeImages(List<AdSplashShakeInfo> images) {
        if (images == null || images.isEmpty()) {
            return true;
        }
        for (AdSplashShakeInfo splashShakeInfo : images) {
            if (splashShakeInfo != null && splashShakeInfo.getImageInfo() != null
                    && !TextUtils.isEmpty(splashShakeInfo.getImageInfo().imageUrl)) {
                Map<String, String> map = new MD5Parser().parse(splashShakeInfo.getImageInfo().imageUrl);
                String fileName;
                if (map == null || map.isEmpty()) {
                    MJLogger.v("AdSplashRequestCallback", "   获取摇一摇可遍素材开屏md5和文件名字出异常");
                    return false;
                }

                if (map.containsKey("md5")) {
                    splashShakeInfo.setMd5(map.get("md5"));
                }
                if (map.containsKey("filename")) {
                    fileName = map.get("filename");
                } else {
                    fileName = "";
                }
                String filePath = AdUtil.PATH_SPLASH_AD + fileName;
                MJLogger.v("AdSplashRequestCallback", "   获取开屏摇一摇素材md5和文件名字  --" + splashShakeInfo.getMd5() + "     " + filePath);
                splashShakeInfo.setLocalFilePath(filePath);
                final File file = new File(filePath);
                if (file.exists() && !AdFileUtil.checkFilePassword(file, splashShakeInfo.getMd5())) {
                    MJLogger.d("AdSplashRequestCallback", "md5 error");
                    file.delete();
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Only ALL_NETTYPE maps to ALL_NETTYPE. Null and every other value fall back to ONLY_WIFI, so
     * downloads then need Wi-Fi.
     */
    private MojiAdNetType getAdNetTypeDownload(AdCommonInterface.NetTypeDownload netType) {
        if (netType == null) {
            return MojiAdNetType.ONLY_WIFI;
        }
        switch (netType) {
            case ONLY_WIFI:
                return MojiAdNetType.ONLY_WIFI;
            case ALL_NETTYPE:
                return MojiAdNetType.ALL_NETTYPE;
            default:
                return MojiAdNetType.ONLY_WIFI;
        }
    }


    /**
     * Returns null when there is no data or the position is unavailable. Each own ad is checked in
     * order, and a later available ad replaces an earlier one. For example, with [A type 1 valid,
     * B type 2, C type 1 valid], C is chosen. The checks also fill md5 and filePath, which the
     * download step and the background database save then use.
     */
    private AdMojiSplash buildMojiSplash(AdSplashs adSplashs) {
        if (adSplashs == null || adSplashs.adPositionStat == null
                || adSplashs.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
            MJLogger.i("AdSplashRequestCallback", "no data need to be download");
            return null;
        }

        AdMojiSplash adMojiSplash = new AdMojiSplash();
        adMojiSplash.sessionId = this.sessionId;
        adMojiSplash.adPositionStat = adSplashs.adPositionStat;
        if (adSplashs.adSplashMojis != null && !adSplashs.adSplashMojis.isEmpty()) {
            for (AdSplash adSplash : adSplashs.adSplashMojis) {
                if (isSplashAvailable(adSplash)) {
                    adMojiSplash.mojiSpalsh = adSplash;
                }
            }
            // This runs even when no ad was selected, and in that case it only prefetches.
            handleSplashDownload(adSplashs, adMojiSplash);
            /**
             * 保存最新的开屏广告item到本地数据库
             */
            MJPools.executeWithMJThreadPool(() -> new SplashDbManager().saveData(adSplashs.adSplashMojis), ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
        }
        //SDK开屏（保证数据可用性）
        if (adSplashs.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            // For SDK priority the result carries the third-party control and is reported right
            // here, before any own ad download finishes.
            MJLogger.v("zdxsplashbid", "   downLoadAdSplash  SDK splash");
            adMojiSplash.adSplashThirdToShow = adSplashs.thirdAdSplash;
            onHandlerSuccess(adMojiSplash);

        }
        return adMojiSplash;
    }

    /**
     * 下载tuozhan 内容
     */
    private void downloadPendingSplashs(final AdSplashs adSplashs) {
        // Prefetches every listed ad and only logs the outcome. Shake ads go through
        // downloadShakeImages. Other ads are skipped when their type is 1, since
        // handleSplashDownload deals with those, or when they have no image URL. The rest download
        // only when their file is missing, they are not expired, and the network rule allows it.
        if (adSplashs == null || adSplashs.adSplashMojis == null || adSplashs.adSplashMojis.isEmpty()) {
            return;
        }
        // One timestamp is taken for the whole loop, so every ad is judged against the same
        // moment.
        final Date currentDate = new Date();

        for (final AdSplash adSplash : adSplashs.adSplashMojis) {
            if (isShakeSplash(adSplash)) {
                downloadShakeImages(adSplash, new AdSplashDownloadListener() {
                    @Override
                    public void onSuccess(AdSplash adSplash) {
                        MJLogger.v("AdSplashRequestCallback", "  images for shake cache success ");
                    }

                    @Override
                    public void onFailed(AdSplash adSplash) {
                        MJLogger.v("AdSplashRequestCallback", "  images for shake cache failed ");
                    }
                });
            } else {
                if (adSplash == null || adSplash.type == 1 || adSplash.imageInfo == null || TextUtils.isEmpty(adSplash.imageInfo.imageUrl)) {
                    continue;
                }
                String path = adSplash.filePath;
                // An empty path stands in for a null one so that the File constructor gets a
                // value.
                if (TextUtils.isEmpty(path)) {
                    path = "";
                }
                final File file = new File(path);
                Date endTime = new Date(adSplash.endTime);
                if (!file.exists() && !currentDate.after(endTime)) {
                    // ALL_NETTYPE always downloads, and ONLY_WIFI downloads only while DeviceTool
                    // reports Wi-Fi. No other value comes out of getAdNetTypeDownload.
                    if (adSplash.netType == MojiAdNetType.ALL_NETTYPE
                            || (adSplash.netType == MojiAdNetType.ONLY_WIFI && DeviceTool.isWifi())) {
                        MJLogger.d("AdSplashRequestCallback", "sea Download splash NoShow " + adSplash.imageInfo.imageUrl);
                        MJLogger.d("AdSplashRequestCallback", "sea Download splash NoShow http下载 id- " + adSplash.id + "   path- " + adSplash.filePath);
                        // The task runs on the IO thread. Both listener methods only log, so a
                        // failed prefetch is simply tried again on a later response.
                        new AdSplashDownLoadTask(adSplash, new AdSplashDownloadListener() {
                            @Override
                            public void onSuccess(AdSplash adSplash) {
                                MJLogger.d("AdSplashRequestCallback", "sea Download splash NoShow http " + " success");
                            }

                            @Override
                            public void onFailed(AdSplash adSplash) {
                            }
                        }).execute(ThreadType.IO_THREAD);
                    }
                }
            }
        }
    }

    /**
     * Chooses one of four paths for the selected ad. (1) A shake ad that is not expired and is
     * allowed by the network rule is reported at once if its files are valid, or else after its
     * frames download. (2) Any other ad with a missing file is downloaded under the same time and
     * network rule. (3) An ad with a present file that is not expired is reported. (4) Anything
     * else is not shown. On every path downloadPendingSplashs runs afterwards, either directly or
     * from a listener.
     */
    private void handleSplashDownload(final AdSplashs adSplashs, final AdMojiSplash adMojiSplash) {
        // With no selected ad, nothing is reported here. The remaining ads are still prefetched.
        if (adSplashs == null || adMojiSplash == null || adMojiSplash.mojiSpalsh == null) {
            MJLogger.d("AdSplashRequestCallback", "sea Download splash 无需要展示 ");
            downloadPendingSplashs(adSplashs);
            return;
        }
        final AdSplash adSplash = adMojiSplash.mojiSpalsh;
        String path = adSplash.filePath;
        if (TextUtils.isEmpty(path)) {
            path = "";
        }
        final File file = new File(path);
        Date endTime = new Date(adSplash.endTime);
        // As in isSplashAvailable, an ad whose endTime equals now still counts as current.
        Date currentDate = new Date();
        ///摇一摇开屏处理
        if (isShakeSplash(adMojiSplash.mojiSpalsh)
                && !currentDate.after(endTime)
                && (adSplash.netType == MojiAdNetType.ALL_NETTYPE
                || (adSplash.netType == MojiAdNetType.ONLY_WIFI && DeviceTool.isWifi()))) {
            // Success is reported before the bitmaps are decoded, and loadSplashBitmaps fills the
            // bitmap fields on the same AdSplash afterwards.
            if (adSplash.checkLocalFileValid() && adSplash.type == 1) {
                MJLogger.d("AdSplashRequestCallback", "sea Download splash 不需要下载 展示 " + adMojiSplash.mojiSpalsh.id + "  path- " + adMojiSplash.mojiSpalsh.filePath);
                onHandlerSuccess(adMojiSplash);
                loadSplashBitmaps(adMojiSplash);
                downloadPendingSplashs(adSplashs);
                return;
            }
            // The image request timer starts only for type 1 ads outside SDK priority. The same
            // test guards the end and fail statistics in the listener, so each start is matched.
            if (adSplash.type == 1 && adSplashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                AdStatistics.getInstance().startRequestSplashImg(this.sessionId, System.currentTimeMillis());
            }
            new AdSplashShakeImagesDownloader(adMojiSplash.mojiSpalsh, new AdSplashDownloadListener() {
                @Override
                public void onSuccess(AdSplash adSplash) {
                    if (adSplash != null && adSplash.type == 1
                            && adSplashs != null && adSplashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载成功 展示 id-" + adSplash.id + " path-- " + adSplash.filePath);
                        // A new result object is built around the downloaded ad, which is the
                        // listener's parameter and shadows the outer one. It is reported and its
                        // bitmaps are decoded.
                        AdMojiSplash adMojiSplash = new AdMojiSplash();
                        adMojiSplash.sessionId = sessionId;
                        adMojiSplash.adPositionStat = adSplashs.adPositionStat;
                        adMojiSplash.mojiSpalsh = adSplash;
                        AdStatistics.getInstance().endRequestSplashImg(sessionId, System.currentTimeMillis());
                        onHandlerSuccess(adMojiSplash);
                        loadSplashBitmaps(adMojiSplash);
                    }
                    downloadPendingSplashs(adSplashs);
                }

                @Override
                public void onFailed(AdSplash adSplash) {
                    // On failure nothing is shown. Only the failure statistic is recorded, and the
                    // other ads are still prefetched.
                    downloadPendingSplashs(adSplashs);
                    if (adSplash != null && adSplash.type == 1
                            && adSplashs != null && adSplashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        AdStatistics.getInstance().requestSplashImgFail(sessionId);
                    }
                }
            });
        } else if (!file.exists() && !currentDate.after(endTime) && (adSplash.netType == MojiAdNetType.ALL_NETTYPE
                || (adSplash.netType == MojiAdNetType.ONLY_WIFI && DeviceTool.isWifi()))) {
            // Only non-shake ads reach here, because a shake ad that passes the same time and
            // network test took the first branch.
            MJLogger.d("AdSplashRequestCallback", "sea Download splash " + adSplash.imageInfo.imageUrl);
            if (adSplash.type == 1 && adSplashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                AdStatistics.getInstance().startRequestSplashImg(this.sessionId, System.currentTimeMillis());
            }
            MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载 id-" + adSplash.id + " path-- " + adSplash.filePath);

            new AdSplashDownLoadTask(adSplash, new AdSplashDownloadListener() {
                @Override
                public void onSuccess(AdSplash adSplash) {
                    if (adSplash != null && adSplash.type == 1
                            && adSplashs != null && adSplashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载成功 展示 id-" + adSplash.id + " path-- " + adSplash.filePath);
                        AdMojiSplash adMojiSplash = new AdMojiSplash();
                        adMojiSplash.sessionId = sessionId;
                        adMojiSplash.adPositionStat = adSplashs.adPositionStat;
                        adMojiSplash.mojiSpalsh = adSplash;
                        AdStatistics.getInstance().endRequestSplashImg(sessionId, System.currentTimeMillis());
                        onHandlerSuccess(adMojiSplash);
                        loadSplashBitmaps(adMojiSplash);
                    } else if (adSplash != null && adSplash.type == 1
                            && adSplashs != null && adSplashs.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        // For SDK priority the downloaded own ad is only attached to the result
                        // that buildMojiSplash already reported. No second onHandlerSuccess call
                        // is made.
                        if (adMojiSplash != null) {
                            adMojiSplash.mojiSpalsh = adSplash;
                        }
                        MJLogger.d("AdSplashRequestCallback", "用于补量的开屏数据已经下载完成--" + adSplash.id + "  ");
                    } else {
                        MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载成功 不展示");
                    }
                    downloadPendingSplashs(adSplashs);
                }


                @Override
                public void onFailed(AdSplash adSplash) {
                    if (adSplash != null && adSplash.type == 1
                            && adSplashs != null && adSplashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        AdStatistics.getInstance().requestSplashImgFail(sessionId);
                    }
                    downloadPendingSplashs(adSplashs);
                }
            }).execute(ThreadType.IO_THREAD);
        } else if (file.exists() && !currentDate.after(endTime)) {
            /**
             * 如果不需要进行下载，把图片展示出来
             */
            if (adSplash.type == 1 && adSplashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                // The main file's digest is not checked on this path. loadSplashBitmaps checks it
                // and skips decoding on a mismatch.
                MJLogger.d("AdSplashRequestCallback", "sea Download splash 不需要下载 展示 " + adMojiSplash.mojiSpalsh.id + "  path- " + adMojiSplash.mojiSpalsh.filePath);
                onHandlerSuccess(adMojiSplash);
                loadSplashBitmaps(adMojiSplash);
                downloadPendingSplashs(adSplashs);
            } else {
                MJLogger.d("AdSplashRequestCallback", "sea Download splash 不需要下载 不展示 ");
                downloadPendingSplashs(adSplashs);
            }
        } else {
            // Reached when the ad is expired, or when its file is missing and the network rule
            // forbids a download.
            MJLogger.d("AdSplashRequestCallback", "sea Download splash 不需要下载 不展示 ");
            downloadPendingSplashs(adSplashs);
        }


    }

    /**
     * Maps the position state, then the own ads, then the third-party control. The last two steps
     * also record the statistics ad id and a preference.
     */
    private AdSplashs parseSplashDetail(AdSplashDetail adSplashDetail) {

        AdSplashs adSplashs = new AdSplashs();
        adSplashs.adPositionStat = getMojiAdPositionStat(adSplashDetail.getPosStat());
        adSplashs.adSplashMojis = parseSplashDescriptions(adSplashDetail);
        adSplashs.thirdAdSplash = parseThirdSplash(adSplashDetail);
        return adSplashs;
    }

    /**
     * Returns null when the response has no controller. The built object is always marked SDK
     * priority, whatever the response's own position state is.
     */
    private AdSplashThird parseThirdSplash(AdSplashDetail adSplashDetail) {
        AdSplashThird adSplashThird = null;
        if (adSplashDetail.hasController()) {
            adSplashThird = new AdSplashThird();
            ThirdAdControl thirdAdControl = adSplashDetail.getController();
            adSplashThird.uploadSDKTime = adSplashDetail.hasUploadSdktime() && adSplashDetail.getUploadSdktime();
            adSplashThird.position = getMojiAdPosition(thirdAdControl.getAdPosition());
            adSplashThird.adPositionStat = getMojiAdPositionStat(AdPositionStat.AD_THIRD_SDK_PRIORITY);
            adSplashThird.partener = ThirdAdPartener.getThirdPartener(thirdAdControl.getPartener());
            adSplashThird.showType = getMojiAdShowType(thirdAdControl.getShowType());
            adSplashThird.adRequeestId = thirdAdControl.getPartenerId();
            adSplashThird.appId = thirdAdControl.getAppId();
            adSplashThird.adShowParams = thirdAdControl.getAdStatShowParams();
            adSplashThird.adClickParams = thirdAdControl.getAdStatClickParams();
            adSplashThird.id = thirdAdControl.getAdId();
            adSplashThird.splashShowType = thirdAdControl.getSplashShowType();
            adSplashThird.isShowAdSign = thirdAdControl.getIsShowAdSign();
            adSplashThird.sessionId = this.sessionId;
            adSplashThird.addCoordinate = thirdAdControl.getAddCoordinate();

            /** 设置SDK开屏广告id用于做开屏广告统计 */
            if (adSplashDetail.getPosStat() == AdPositionStat.AD_THIRD_SDK_PRIORITY) {

                // The statistics ad id comes from the controller only under SDK priority. Under
                // the other states, type 1 own ads set it in parseSplashDescriptions.
                AdStatistics.getInstance().setSplashAdId(this.sessionId, adSplashThird.id);
            }
        }
        return adSplashThird;
    }

    /**
     * Returns null, not an empty list, when the response has no descriptions. Null entries are
     * skipped, and each remaining entry becomes one AdSplash in the same order.
     */
    private List<AdSplash> parseSplashDescriptions(AdSplashDetail adSplashDetail) {
        List<AdSplashDescription> adSplashDescriptions = adSplashDetail.getAdSplashDescriptionList();
        List<AdSplash> adSplashs = null;
        if (adSplashDetail.hasIsShowAd()) {//记录运营位是否投放广告信息
            // This preference is written whenever the flag is present, even if the description
            // list is empty.
            MojiAdPreference mojiAdPreference = new MojiAdPreference();
            mojiAdPreference.setIfShowSplashFromNotification(adSplashDetail.getIsShowAd());
        }
        if (adSplashDescriptions != null && !adSplashDescriptions.isEmpty()) {
            adSplashs = new ArrayList<>();
            for (int i = 0; i < adSplashDescriptions.size(); i++) {
                AdSplashDescription adSplashDescription = adSplashDescriptions.get(i);
                if (adSplashDescription == null) {
                    continue;
                }
                AdSplash adSplash = new AdSplash();
                if (adSplashDescription.hasShowAlert()) {
                    adSplash.showAlert = adSplashDescription.getShowAlert();
                }
                adSplash.position = MojiAdPosition.POS_SPLASH;
                adSplash.id = adSplashDescription.getAdId();
                adSplash.showType = getMojiAdShowType(adSplashDescription.getShowType());
                adSplash.showTime = adSplashDescription.getShowTime();
                if (adSplashDescription.hasMaterialMd5()) {
                    adSplash.materialMD5 = adSplashDescription.getMaterialMd5();
                }
                if (adSplashDescription.getSplashShakeCount() > 0) {
                    adSplash.adSplashShakeInfoList = new ArrayList<>();
                    for (SplashShake splashShake : adSplashDescription.getSplashShakeList()) {
                        // A frame is kept only when it has both an index and image info. Other
                        // frames are dropped without a log.
                        if (splashShake != null && splashShake.hasImageIndex() && splashShake.hasImageInfo()) {
                            AdSplashShakeInfo splashShakeInfo = new AdSplashShakeInfo();
                            splashShakeInfo.setImageIndex(splashShake.getImageIndex());
                            splashShakeInfo.setImageInfo(getAdImageInfo(splashShake.getImageInfo()));
                            splashShakeInfo.setAdStatShowParams(splashShake.getAdStatShowParams());
                            splashShakeInfo.setShowStaticsUrl(splashShake.getShowStaticsUrl());
                            adSplash.adSplashShakeInfoList.add(splashShakeInfo);
                        }
                    }
                }
                if (adSplashDescription.hasClickUrl()) {
                    // The click value is either JSON with optional open_type, sdk_type and url
                    // keys, or plain text. For plain text such as abc, the JSONException path
                    // keeps abc as clickUrl. JSON without a url key keeps the whole string.
                    String clickUrl = adSplashDescription.getClickUrl();
                    if (!TextUtils.isEmpty(clickUrl)) {
                        MJLogger.d("sea", "sea---splash--adSplashDescription.getClickUrl():" + clickUrl);
                        try {
                            JSONObject clickJSON = new JSONObject(clickUrl);
                            if (clickJSON.has("open_type")) {
                                int type = clickJSON.getInt("open_type");
                                adSplash.openType = getOpenTypeById(type);
                            }
                            if (clickJSON.has("sdk_type")) {
                                int type = clickJSON.getInt("sdk_type");
                                adSplash.sdkType = getSdkTypeById(type);
                            }
                            if (clickJSON.has("url")) {
                                adSplash.clickUrl = clickJSON.getString("url");
                            } else {
                                adSplash.clickUrl = clickUrl;
                            }
                        } catch (JSONException e) {
                            adSplash.clickUrl = clickUrl;
                            MJLogger.e("AdSplashRequestCallback", e);
                        }
                    }
                }
                if (adSplashDescription.hasWeChatMiniApps()) {
                    WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
                    // The mini program path reuses clickUrl, so this block must come after the
                    // click parsing above.
                    weChatMiniProgram.miniProgramPath = adSplash.clickUrl;
                    weChatMiniProgram.miniProgramType = adSplashDescription.getWeChatMiniApps().getType();
                    weChatMiniProgram.miniProgramUserName = adSplashDescription.getWeChatMiniApps().getMiniAppid();
                    adSplash.weChatMiniProgram = weChatMiniProgram;
                }
                adSplash.clickArea = adSplashDescription.getClickArea();
                adSplash.imageInfo = getAdImageInfo(adSplashDescription.getImageInfo());
                adSplash.clickStaticsUrl = adSplashDescription.getClickStaticsUrl();
                adSplash.showStaticsUrl = adSplashDescription.getShowStaticsUrl();
                adSplash.closeStaticsUrl = adSplashDescription.getCloseStaticsUrl();
                if (adSplashDescription.hasMonitorSend()) {
                    adSplash.monitorSendType = getMojiAdMonitorType(adSplashDescription.getMonitorSend());
                }
                adSplash.adShowParams = adSplashDescription.getAdStatShowParams();
                adSplash.adClickParams = adSplashDescription.getAdStatClickParams();
                adSplash.netType = getAdNetTypeDownload(adSplashDescription.getNetType());
                // The server times are scaled by 1000 for use with Date, which takes milliseconds.
                // For example, 60 becomes 60000.
                adSplash.startTime = adSplashDescription.getStartTime() * 1000L;
                adSplash.endTime = adSplashDescription.getEndTime() * 1000L;
                adSplash.type = adSplashDescription.getType();
                adSplash.uploadSDKTime = adSplashDetail.hasUploadSdktime() && adSplashDetail.getUploadSdktime();
                adSplash.addCoordinate = adSplashDescription.getAddCoordinate();

                // A type 1 ad takes API priority when the response does. Otherwise, and for every
                // other type, the ad is marked self priority. Only type 1 ads outside SDK priority
                // register their id for statistics.
                if (adSplash.type == 1) {
                    if (adSplashDetail.getPosStat() != AdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        /** 设置开屏广告id用于做开屏广告统计 */
                        AdStatistics.getInstance().setSplashAdId(this.sessionId, adSplash.id);
                    }
                    if (adSplashDetail.getPosStat() == AdPositionStat.AD_THIRD_API_PRIORITY) {
                        adSplash.adPositionStat = MojiAdPositionStat.AD_THIRD_API_PRIORITY;
                    } else {
                        adSplash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                    }
                } else {
                    adSplash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                }
                adSplash.splashShowType = adSplashDescription.getSplashShowType();
                if (adSplashDescription.hasDesc()) {
                    // desc also serves as title, and both stay unset when the field is absent.
                    adSplash.desc = adSplashDescription.getDesc();
                    adSplash.title = adSplashDescription.getDesc();
                }
                adSplash.appStar = adSplashDescription.getAppStar();
                adSplash.pageType = adSplashDescription.getPageType();
                adSplash.isShowAdSign = adSplashDescription.getIsShowAdSign();
                adSplash.isShowLogo = adSplashDescription.getIsShowLogo();
                adSplash.logo = getAdImageInfo(adSplashDescription.getLogo());
                adSplash.sessionId = this.sessionId;
                adSplash.property_type = adSplashDescription.getPropertyType();
                if (adSplashDescription.hasAdvertiser()) {
                    adSplash.advertiser = adSplashDescription.getAdvertiser();
                }
                if (adSplashDescription.hasConversionUrl()) {
                    adSplash.conversionUrl = adSplashDescription.getConversionUrl();
                }
                if (adSplashDescription.hasDownloadMonitors()) {
                    // Each monitor URL and parameter is copied only when present, so absent ones
                    // keep DownloadMonitors defaults.
                    AdCommonInterface.DownloadMonitors ms = adSplashDescription.getDownloadMonitors();
                    if (ms != null) {
                        adSplash.downloadMonitors = new DownloadMonitors();
                        if (ms.hasAdStatDownStartUrl()) {
                            adSplash.downloadMonitors.setAdStatDownStartUrl(ms.getAdStatDownStartUrl());
                        }
                        if (ms.hasAdStatDownFinishUrl()) {
                            adSplash.downloadMonitors.setAdStatDownFinishUrl(ms.getAdStatDownFinishUrl());
                        }
                        if (ms.hasAdStatInstallFinishUrl()) {
                            adSplash.downloadMonitors.setAdStatInstallFinishUrl(ms.getAdStatInstallFinishUrl());
                        }
                        if (ms.hasAdStatDownStartParams()) {
                            adSplash.downloadMonitors.setAdStatDownStartParams(ms.getAdStatDownStartParams());
                        }
                        if (ms.hasAdStatDownFinishParams()) {
                            adSplash.downloadMonitors.setAdStatDownFinishParams(ms.getAdStatDownFinishParams());
                        }
                        if (ms.hasAdStatInstallFinishParams()) {
                            adSplash.downloadMonitors.setAdStatInstallFinishParams(ms.getAdStatInstallFinishParams());
                        }
                        if (ms.hasAdStatActiveParams()) {
                            adSplash.downloadMonitors.setAdStatActiveParams(ms.getAdStatActiveParams());
                        }
                        if (ms.hasAdStatOpenUrl()) {
                            adSplash.downloadMonitors.setAdStatOpenUrl(ms.getAdStatOpenUrl());
                        }
                        if (ms.hasAdStatOpenParams()) {
                            adSplash.downloadMonitors.setAdStatOpenParams(ms.getAdStatOpenParams());
                        }
                        if (ms.hasAdStatActiveUrl()) {
                            adSplash.downloadMonitors.setAdStatActiveUrl(ms.getAdStatActiveUrl());
                        }
                    }
                }
                if (adSplashDescription.hasLocationRule()) {
                    if (adSplashDescription.getLocationRule().hasType()) {
                        adSplash.locationRuleType = adSplashDescription.getLocationRule().getType();
                    }
                    // Location entries are collected only when the rule has at least one.
                    // Otherwise locationInfos keeps its default.
                    if (adSplashDescription.getLocationRule().getLocationInfoCount() > 0) {
                        List<LocationInfo> locationInfos = new ArrayList<>();
                        for (com.dradenix.launchserver.AdCommonInterface.LocationInfo locationInfo : adSplashDescription.getLocationRule().getLocationInfoList()) {
                            if (locationInfo != null) {
                                LocationInfo info = new LocationInfo();
                                info.cityId = locationInfo.getCityId();
                                info.level = locationInfo.getLevel();
                                locationInfos.add(info);
                            }
                        }
                        adSplash.locationInfos = locationInfos;
                    }
                }

                if (adSplashDescription.hasSkipListShowMonitoring()) {
                    adSplash.skipListShowMonitoring = adSplashDescription.getSkipListShowMonitoring();
                }
                List<SkipMode> skipModes = adSplashDescription.getSkipModeList();
                // Each skip mode becomes an AdSkipParams. A missing priority becomes -1, and a
                // missing skip type becomes SKIPIN. Position is set only when a click URL exists,
                // and an entry is kept only if AdDispatcher accepts its open type parameters.
                if (null != skipModes && !skipModes.isEmpty()) {
                    List<AdSkipParams> adCommonSkipParamses = new ArrayList<>();
                    for (SkipMode skipMode : skipModes) {
                        if (skipMode == null) {
                            continue;
                        }
                        String clickUrl = skipMode.hasClickUrl() ? skipMode.getClickUrl() : "";
                        AdSkipParams adCommonSkipParams = new AdSkipParams();
                        adCommonSkipParams.priority = (skipMode.hasPriority() ? skipMode.getPriority() : -1);
                        adCommonSkipParams.skipType = skipMode.hasSkipType() ? getAdCommonSkipType(skipMode.getSkipType()) : MojiAdSkipType.SKIPIN;
                        adCommonSkipParams.clickMonitoringConnection = skipMode.getClickMonitoringConnection();
                        if (!TextUtils.isEmpty(clickUrl)) {
                            try {
                                JSONObject clickJSON = new JSONObject(clickUrl);
                                if (clickJSON.has("open_type")) {
                                    int type = clickJSON.getInt("open_type");
                                    adCommonSkipParams.openType = getOpenTypeById(type);
                                }
                                if (clickJSON.has("sdk_type")) {
                                    int type = clickJSON.getInt("sdk_type");
                                    adCommonSkipParams.sdkType = getSdkTypeById(type);
                                }
                                if (clickJSON.has("url")) {
                                    adCommonSkipParams.clickUrl = clickJSON.getString("url");
                                } else {
                                    adCommonSkipParams.clickUrl = clickUrl;
                                }
                                adCommonSkipParams.position = MojiAdPosition.POS_SPLASH;
                            } catch (JSONException e) {
                                MJLogger.e("AdSplashRequestCallback", e);
                                // Plain text is kept as this skip entry's raw click URL.
                                adCommonSkipParams.clickUrl = clickUrl;
                                adCommonSkipParams.position = MojiAdPosition.POS_SPLASH;
                            }
                        }
                        if (skipMode.hasWeChatMiniApps()) {
                            adCommonSkipParams.weChatMiniProgram = parseWeChatMiniProgram(skipMode.getWeChatMiniApps());
                            // The mini program path reuses the entry's parsed clickUrl, so it must
                            // follow the JSON step.
                            adCommonSkipParams.weChatMiniProgram.miniProgramPath = adCommonSkipParams.clickUrl;
                        }
                        if (AdDispatcher.isVilidOpenTypeParam(adCommonSkipParams)) {
                            adCommonSkipParamses.add(adCommonSkipParams);
                        }
                    }

                    if (!adCommonSkipParamses.isEmpty()) {
                        // The entries are sorted in ascending priority. For example, [3, -1, 1]
                        // becomes [-1, 1, 3], so entries without a priority come first.
                        // Collections.sort is stable, so ties keep the server order.
                        Collections.sort(adCommonSkipParamses, new Comparator<AdSkipParams>() {
                            @Override
                            public int compare(AdSkipParams lhs, AdSkipParams rhs) {
                                return lhs.priority - rhs.priority;
                            }

                        });
                        // The first sorted entry becomes the head, and the others are appended
                        // with addNode in sorted order. A node that throws is logged and left out.
                        for (int index = 0; index < adCommonSkipParamses.size(); index++) {
                            try {
                                LinkNode<AdSkipParams> linkNode = new LinkNode<>(adCommonSkipParamses.get(index));
                                if (adSplash.paramsLinkNode == null) {
                                    adSplash.paramsLinkNode = linkNode;
                                } else {
                                    adSplash.paramsLinkNode.addNode(linkNode);
                                }
                            } catch (Exception e) {
                                MJLogger.e("AdSplashRequestCallback", e);
                            }
                        }
                    }
                }
                try {
                    // The default node is built from the ad's own fields. If that throws,
                    // defaultLinkNode stays unset.
                    adSplash.defaultLinkNode = new LinkNode<>(AdDispatcher.getSkipParamsFromAd(adSplash));
                } catch (Exception e) {
                    MJLogger.e("AdSplashRequestCallback", e);
                }
                adSplashs.add(adSplash);
            }
        }
        return adSplashs;
    }

    /**
     * Returns null for null input. The caller fills in miniProgramPath afterwards.
     */
    private WeChatMiniProgram parseWeChatMiniProgram(WeChatMiniApps weChatMiniApps) {
        WeChatMiniProgram weChatMiniProgram = null;
        if (null != weChatMiniApps) {
            weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramType = weChatMiniApps.getType();
            weChatMiniProgram.miniProgramUserName = weChatMiniApps.getMiniAppid();
        }
        return weChatMiniProgram;
    }

    /**
     * Counts a show only while the one-shot flag is set, then clears the flag so that repeat
     * responses add nothing. For example, a stored count of 4 becomes 5.
     */
    private void statSplashCount(MojiAdPreference preference) {
        if (preference.isNeedStatSplashCount()) {
            preference.saveNeedStatSplashCount(false);
            int count = preference.getSplashShowCount() + 1;
            preference.saveSplashShowCount(count);
            MJLogger.i("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-当前展示个数" + count);
        }
    }

    /**
     * Decodes the main image at screen size only when not in the background, the show type is
     * SPLASH_IMAGE, the file exists and its digest matches. Each shake frame then needs its own
     * existing file with a matching digest. Frames that fail get no bitmap, and the others are
     * still decoded.
     */
    private void loadSplashBitmaps(AdMojiSplash adMojiSplash) {
        if (adMojiSplash != null && adMojiSplash.mojiSpalsh != null && !TextUtils.isEmpty(adMojiSplash.mojiSpalsh.filePath)) {
            File file = new File(adMojiSplash.mojiSpalsh.filePath);
            //当前在后台或者为非开屏图片素材时，不加载开屏bitmap对象
            if (!background && adMojiSplash.mojiSpalsh.showType == MojiAdShowType.SPLASH_IMAGE && file.exists() && AdFileUtil.checkFilePassword(file, adMojiSplash.mojiSpalsh.md5)) {
                MJLogger.d("bt_splash", "splashShowType:" + adMojiSplash.mojiSpalsh.splashShowType);
                int width = DeviceTool.getScreenWidth();
                int height = DeviceTool.getScreenHeight();
                //开屏物料bitmap
                adMojiSplash.mojiSpalsh.bitmap = AdUtil.getBitmapByFile(file, width, height, false);
                //摇一摇bitmap
                if (adMojiSplash.mojiSpalsh.adSplashShakeInfoList != null && !adMojiSplash.mojiSpalsh.adSplashShakeInfoList.isEmpty()) {
                    for (AdSplashShakeInfo adSplashShakeInfo : adMojiSplash.mojiSpalsh.adSplashShakeInfoList) {
                        if (adSplashShakeInfo != null && !TextUtils.isEmpty(adSplashShakeInfo.getLocalFilePath()) && !TextUtils.isEmpty(adSplashShakeInfo.getMd5())) {
                            File fileForShake = new File(adSplashShakeInfo.getLocalFilePath());
                            if (fileForShake.exists() && AdFileUtil.checkFilePassword(fileForShake, adSplashShakeInfo.getMd5())) {
                                Bitmap bitmap = AdUtil.getBitmapByFile(fileForShake, width, height, false);
                                adSplashShakeInfo.setLocalFileBitmap(bitmap);
                            }
                        }
                    }
                }
            }
        }
    }


    /*
     * * * * * * * * * * * * * * * * * * * * * * * *
     * * * * * * * * * 父类方法
     * * * * * * * * * * * * * * * * * * * * * * * * */
    @Override
    public void onRequestSucceed(AdResponse adResponse) {
        // Logs the time elapsed since the splash request started.
        MJLogger.v("zdxsplashbid", "开屏接口已经消耗的时间-- " + (System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime()));
        MJLogger.i("zdxsplashbid", "请求成功");
        AdSplashs adSplashs = null;
        MojiAdPreference preference = new MojiAdPreference();
        if (adResponse != null && adResponse.getInvalidAdvertIdList() != null && adResponse.getInvalidAdvertIdCount() > 0) {
            // Invalid ids are removed from the database and disk on an IO pool thread, so this can
            // overlap the parsing below.
            MJPools.executeWithMJThreadPool(() -> {
                for (long id : adResponse.getInvalidAdvertIdList()) {
                    new SplashDbManager().checkAndDeleteLocalFile(id);
                    new SplashDbManager().deleteData(id);
                }
            }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
        }
        if (adResponse != null && adResponse.hasAdSplashDetail() && adResponse.getAdSplashDetail() != null) {
            AdSplashDetail adSplashDetail = adResponse.getAdSplashDetail();
            // A clear request resets the day's ad ids and the show count to 0 before
            // statSplashCount runs at the end, which may then raise the count to 1.
            if (adSplashDetail.hasIsClearLastIds() && adSplashDetail.getIsClearLastIds()) {
                MJLogger.d("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-走了清零");
                preference.saveTodaySplashAdIds(null);
                preference.saveSplashShowCount(0);
            }
            adSplashs = parseSplashDetail(adSplashDetail);
            ProcessPrefer processPrefer = new ProcessPrefer();
            // A missing or non-positive wait time falls back to 2000.
            if (adSplashDetail.hasAdSplashWaitTime() && adSplashDetail.getAdSplashWaitTime() > 0) {
                preference.setSplashRequestWaitTime(adSplashDetail.getAdSplashWaitTime());
            } else {
                preference.setSplashRequestWaitTime(2000);
            }
            // The allowance defaults to 200 only when the field is absent. Zero or a negative
            // value from the server is stored as sent.
            if (adSplashDetail.hasSdkAllowance()) {
                processPrefer.setSplashSdkAllowanceTime(adSplashDetail.getSdkAllowance());
            } else {
                //广告默认预留时间
                processPrefer.setSplashSdkAllowanceTime(200);
            }

            //保存前后台切换重新请求开屏的时间间隔
            if (adSplashDetail.hasHotstartIntervalTime() && adSplashDetail.getHotstartIntervalTime() > 0) {
                MJLogger.v("AdSplashRequestCallback", " 前后台切换请求时间间隔 接口返回值 " + adSplashDetail.getHotstartIntervalTime() * 60);
                // The server value is multiplied by 60, so 5 is stored as 300. A missing value, or
                // one of 0 or less, is stored as 600.
                processPrefer.setSplashHotStartIntervalTime(adSplashDetail.getHotstartIntervalTime() * 60);
            } else {
                MJLogger.v("AdSplashRequestCallback", " 前后台切换请求时间间隔 接口未返回，或者数据小于=0 认为不合法，重置为10分钟 " + adSplashDetail.getHotstartIntervalTime() * 60);
                processPrefer.setSplashHotStartIntervalTime(600);//10分钟
            }

            MJLogger.v("AdSplashRequestCallback", " 前后台切换请求时间间隔 存入processprefer的值 " + processPrefer.getSplashHotStartIntervalTime());

            if (adSplashDetail.hasShadeStatus()) {
                processPrefer.setAdSplashShadeStats(adSplashDetail.getShadeStatus());
                MJLogger.i("AdSplashRequestCallback", " 开屏广告拦截点击事件：" + adSplashDetail.getShadeStatus());

            }
        } else {
            // Without a detail, adSplashs stays null, so buildMojiSplash returns null and the
            // no-data branch below reports it.
            preference.setSplashRequestWaitTime(2000);
        }
        // 保存开屏请求结束时间
        AdStatistics.getInstance().endRequestSplashAd(this.sessionId, System.currentTimeMillis());

        // 组装数据
        AdMojiSplash adMojiSplash = buildMojiSplash(adSplashs);

        // There is data when SDK priority is set or an own ad was selected. In that case the
        // report comes from buildMojiSplash or handleSplashDownload, possibly after a download, so
        // nothing is reported here.
        if (adMojiSplash != null && adMojiSplash.adPositionStat != null
                && adMojiSplash.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE
                && (adMojiSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                || adMojiSplash.mojiSpalsh != null)) {
            MJLogger.i("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-有数据");
        } else {
            // The no-data result is passed on even when it is null, and the statistics record that
            // no splash ad was available.
            onHandlerSuccess(adMojiSplash);
            AdStatistics.getInstance().noSplashAd(this.sessionId);
            MJLogger.i("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-无数据");
        }

        // 统计当天开屏数量, 保存在本地
        statSplashCount(preference);
    }

    @Override
    public void onRequestErr(ERROR_CODE error_code) {
        MJLogger.i("zdxsplashbid", "开屏广告请求失败");
        // Request failures only pass the error code to onHandlerFailed. No preference or
        // statistics state changes.
        onHandlerFailed(error_code);
    }

}
