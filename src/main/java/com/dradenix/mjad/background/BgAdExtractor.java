/*
 * Fetches background ads and decides, for each returned AdBg, whether it can play as an animated
 * background from material already unpacked under AdUtil.PATH_DYNAMIC_BG_AD/<id> or must fall back
 * to a static image. loadAdBg sends the request, guarded by isRequesting and lastRequestTime, and
 * its callback queues zip downloads through AdMultiDownloadManager for missing material.
 * getDynamicData then fills the chosen AdBg with frame elements from parseFrameElement and local
 * paths of the clear and blur images. The IBgAdCtrl listener receives the selected AdBg or a
 * failure, and may get a second result later when a background download finishes.
 */
package com.dradenix.mjad.background;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.DynamicBgAdElement;
import com.dradenix.mjad.background.interfaces.IBgAdCtrl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.task.AdBgDownLoadTask;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：背景广告数据加载
 */
public class BgAdExtractor {

    Context context;
    /**
     * 是否为低端机
     */
    private boolean isLowEndDevice = false;

    private MojiAdRequest adRequest;

    /**
     * Session id returned by the last getBackgroundAdInfo call, exposed through getLastSessionId.
     */
    private String lastSessionId;

    /**
     * True while a request is in flight; both callback methods reset it, and loadAdBg ignores it
     * once lastRequestTime is more than 3.5 seconds old.
     */
    private boolean isRequesting;

    private long lastRequestTime;
    /**
     * Told when the background feature is off and when a returned item carries a non-zero
     * avatarStatus; may be null.
     */
    private IBgSwitchAvatarListener avatarSwitchListener;
    /**
     * The constructor resets stored preferences in initialize, so creating an extractor clears the
     * saved blur URL and dynamic ad deadlines.
     */
    public BgAdExtractor(Context appContext) {
        this.context = appContext;
        initialize();
    }

    /**
     * 刷新动画数据
     */
    private AdBg refreshDynamicData(File weatherFilePath, AdBg adBg) {
        // Returns the same AdBg it mutated, so a download callback can pass it straight to the
        // listener; the boolean result of getDynamicData is dropped.
        getDynamicData(weatherFilePath, adBg);
        return adBg;
    }

    /**
     * Frame coordinates in the config are proportions of a 720x1280 design; with no config file
     * there is no draw rect, so null is returned and the frames are not played.
     */
    private DynamicBgAdElement parseFrameElement(File playFrameDir, int frameCount, boolean isRepeat) {

        DynamicBgAdElement element = new DynamicBgAdElement();

        // frame_config is tried first, then frame_config.json.
        File configFile = new File(playFrameDir.getPath() + "/frame_config");
        if (!configFile.exists()) {
            configFile = new File(playFrameDir.getPath() + "/frame_config.json");
        }
        if (!configFile.exists()) {
            // 没有配置文件时不作为动画元素
            return null;
        }
        String jsonString = AdFileUtil.parseLocalJson(configFile.getPath());

        // If the file reads as empty or its JSON fails to parse, the element is still returned,
        // just without a draw rect assigned here.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optDouble yields NaN for a missing key, which then carries through into the
                // rect.
                float startX = (float) jsonObject.optDouble("from_x_proportion");
                float startY = (float) jsonObject.optDouble("from_y_proportion");
                float endX = (float) jsonObject.optDouble("to_x_proportion");
                float endY = (float) jsonObject.optDouble("to_y_proportion");

                // The presence of a reget key, whatever its value, scales both Y proportions by
                // 1080/1280, so 0.5 becomes 0.421875.
                if (jsonObject.has("reget")) {
                    startY = startY * 1080 / 1280;
                    endY = endY * 1080 / 1280;
                }

                int deviceHeight = DeviceTool.getScreenHeight();
                int deviceWidth = DeviceTool.getScreenWidth();
                float from_x = startX * deviceWidth;
                float from_y = startY * deviceHeight;
                float to_x = endX * deviceWidth;
                float to_y = endY * deviceHeight;
                // 0.5625 is the 720:1280 ratio; for any other screen shape only Y is remapped, and
                // X stays a plain proportion of screen width.
                if (deviceWidth / (float) deviceHeight != 0.5625f) {
                    // 比例适配
                    float paddingHeight = deviceHeight - (deviceWidth / 720f) * 1280;
                    from_y = startY * (deviceWidth / 720f * 1280) + paddingHeight;
                    to_y = endY * (deviceWidth / 720f * 1280) + paddingHeight;
                }

                element.mDrawRectF = new RectF(from_x, from_y, to_x, to_y);

            } catch (JSONException e) {
                MJLogger.e("BgAdExtractor", e);
            }

        }
        // These are set whether or not a rect was parsed.
        element.isRepeat = isRepeat;
        element.mFrameCount = frameCount;
        element.mFrameFilePath = playFrameDir.getPath();


        return element;
    }

    /**
     * 初始化数据
     */
    private void initialize() {
        // Runs once from the constructor; an empty blur URL is saved before the request object is
        // built.
        MojiAdPreference preference = new MojiAdPreference();
        preference.saveWeatherBgAdBlurUrl("");
        // 初始化清空due_time的记录
        preference.saveDynamicAdDeadline(new HashMap<>());

        adRequest = new MojiAdRequest(context);

        //获取当前设备是否为低端机
        isLowEndDevice = DeviceTool.isLowEndDevice();
    }

    /**
     * 获取背景广告动态素材数据
     */
    public boolean getDynamicData(File weatherFilePath, AdBg adBg) {

        // Collects frame elements: first the one-shot rich-media frames, then each repeating
        // animation; true is returned only when at least one was built. If weatherFilePath is not
        // an existing directory, the list stays empty, is still stored on adBg, and false is
        // returned without changing the show type.
        List<DynamicBgAdElement> dependOnTypeElements = new ArrayList<>();


        //加载天气对应文件夹下的内容
        if (weatherFilePath.exists() && weatherFilePath.isDirectory()) {

            // 富媒体动画数据 ----------- start
            int frameCount = 0;
            // Material is named by MD5 values inside weatherFilePath: mFileMD5Value holds the
            // one-shot frames, mWeatherMD5 the clear and blur images and the animation folder.
            File richMediaFile = new File(weatherFilePath.getPath() + "/" + adBg.mFileMD5Value);
            // Each early return here and below downgrades adBg to BG_IMAGE and leaves
            // mDynamicBgAdElements as it was; only the rich-media and clear-image failures record
            // a show type (7 and 8).
            if (!richMediaFile.exists() || !richMediaFile.isDirectory()) {
                MJLogger.v("BgAdExtractor", "  动态背景单次动画素材不存在，展示默认静态图片  ");
                AdStatistics.getInstance().setBgShowType(adBg.sessionId, AdStatistics.getInstance().show_type_value_7);
                adBg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                return false;
            }
            // An existing but empty folder passes the check above and simply adds no one-shot
            // element; these frames play once, as isRepeat is false.
            frameCount = AdFileUtil.getFileCount(richMediaFile);
            if (frameCount > 0) {
                DynamicBgAdElement element = parseFrameElement(richMediaFile, frameCount, false);
                if (element != null) {
                    dependOnTypeElements.add(element);
                }
            }

            // 富媒体动画数据 ----------- end


            // 静态图片数据 ---------------- start
            String weatherImageFilePath = weatherFilePath.getPath() + "/" + adBg.mWeatherMD5;
            File clearImgFile = new File(weatherImageFilePath + "/clear/clear.jpg");
            // The clear image must exist and adBg must already have imageInfo; its URL is then
            // swapped for the local file path.
            if (clearImgFile.exists()) {
                //如果清晰图片素材存在，直接替换成本地路径
                AdImageInfo clearImageInfo = adBg.imageInfo;
                if (clearImageInfo != null) {
                    clearImageInfo.imageUrl = clearImgFile.getPath();
                } else {
                    MJLogger.v("BgAdExtractor", "  动态背景清晰图素材不存在，展示默认静态图片  ");
                    //如果为空了，则全部展示背景广告兜底页
                    AdStatistics.getInstance().setBgShowType(adBg.sessionId, AdStatistics.getInstance().show_type_value_8);
                    adBg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                    return false;
                }
            } else {
                MJLogger.v("BgAdExtractor", "  动态背景清晰图素材不存在，展示默认静态图片  ");
                //如果为空了，则全部展示背景广告兜底页
                AdStatistics.getInstance().setBgShowType(adBg.sessionId, AdStatistics.getInstance().show_type_value_8);
                adBg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                return false;
            }

            // Same rule for blur.jpg and blurImageInfo, though a failure here records no show
            // type.
            File blurImgFile = new File(weatherImageFilePath + "/blur/blur.jpg");
            if (blurImgFile.exists()) {
                AdImageInfo blurImageInfo = adBg.blurImageInfo;
                if (blurImageInfo != null) {
                    //如果存在，则直接替换成本地路径
                    blurImageInfo.imageUrl = blurImgFile.getPath();
                } else {
                    MJLogger.v("BgAdExtractor", "  动态背景模糊图素材不存在，展示默认静态图片  ");
                    //如果为空了，则全部展示背景广告兜底页
                    adBg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                    return false;
                }
            } else {
                MJLogger.v("BgAdExtractor", "  动态背景模糊图素材不存在，展示默认静态图片  ");
                //如果为空了，则全部展示背景广告兜底页
                adBg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                return false;
            }
            // 静态图片数据 ---------------- end


            // 富媒体动画数据 ----------- start
            File fileAnimation = new File(weatherImageFilePath + "/animation");
            if (fileAnimation.exists() && fileAnimation.isDirectory()) {
                // Every child whose full path contains no dot is taken as a repeating frame
                // folder.
                for (File playFrameDir : fileAnimation.listFiles()) {
                    if (!playFrameDir.getPath().contains(".")) {
                        if (playFrameDir.exists()) {
                            frameCount = AdFileUtil.getFileCount(playFrameDir);
                            if (frameCount > 0) {
                                DynamicBgAdElement element = parseFrameElement(playFrameDir, frameCount, true);
                                if (element != null) {
                                    dependOnTypeElements.add(element);
                                }
                            }
                        }
                    }
                }
            } else {
                //如果动画文件单独存在
                if (fileAnimation.exists() && fileAnimation.isFile()) {
                    frameCount = AdFileUtil.getFileCount(fileAnimation);
                    if (frameCount > 0) {
                        DynamicBgAdElement element = parseFrameElement(fileAnimation, frameCount, true);
                        if (element != null) {
                            dependOnTypeElements.add(element);
                        }
                    }
                }
            }
            // 富媒体动画数据 ----------- end
        }

        // Reached only when no early return fired, including when weatherFilePath is missing.
        adBg.mDynamicBgAdElements = dependOnTypeElements;

        return !dependOnTypeElements.isEmpty();
    }

    /**
     * 获取当前最后一次的广告请求唯一标识符
     */
    public String getLastSessionId() {
        return lastSessionId;
    }

    /**
     * 拉取背景广告
     *
     * @param listener 广告接口回调
     */
    public synchronized void loadAdBg(final IBgAdCtrl listener, int triger) {
        MJLogger.d("zdxbgv2", "    loadAdBg ");
        // When background ads are turned off or the screen size is rejected, the avatar listener
        // is told and listener gets onAdDataFail(true) at once, with no request made.
        boolean result = AdUtil.isUseAdBg() && AdUtil.checkShowByScreenSize();
        if (!result) {
            if (avatarSwitchListener!=null){
                avatarSwitchListener.onCloseBgBtnAvatarSwitch();
            }
            MJLogger.d("zdxbgv2", "    onAdDataFail 4444 ");


            listener.onAdDataFail(true);
        } else {
            // A null request object ends the call without telling the listener.
            if (adRequest == null) {
                return;
            }
            // Duplicate calls are dropped while a request is pending: a call 2 seconds after the
            // last request returns here, one 4 seconds after starts a new request.
            if (isRequesting) {
                // 上次请求超过3.5秒仍未结束时允许重新请求
                if (System.currentTimeMillis() - lastRequestTime > 3500L) {
                    isRequesting = true;
                    lastRequestTime = System.currentTimeMillis();
                } else {
                    return;
                }
            } else {
                isRequesting = true;
                lastRequestTime = System.currentTimeMillis();
            }
            BgAdCallback adCallback = new BgAdCallback() {
                @Override
                public void onSuccess(ArrayList<AdBg> result, String sessionID) {
                    MJLogger.d("zdxbgv2", "    bg  onSuccess ");
                    AdBg adBg = null;
                    // A null or empty list is the only case handled before the loop; it resets the
                    // flag and reports onAdDataFail(true).
                    if (result != null && result.size() != 0) {
                        for (AdBg item : result) {
                            if (item == null) {
                                continue;
                            }
                            // The avatar listener hears each non-zero avatarStatus, even for items
                            // later skipped.
                            if (avatarSwitchListener!=null&&item.avatarStatus!=0){
                                avatarSwitchListener.onBgAvatarSwitch(item.avatarStatus);
                            }
                            MojiAdShowType type = item.mojiAdShowType;
                            if (type == null) {
                                continue;
                            } else if (type.equals(MojiAdShowType.BG_ANIMATION)) {//如果广告为动态背景才进行后续的获取
                                //如果是低配机并且是单独的动画文件（也就是没有静态背景广告文件），则展示默认静态图片。
                                if (isLowEndDevice && item.dynamicType == 1) {
                                    item.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                                } else {
                                    // Both material folders live under the ad's id folder; a
                                    // folder that is missing or has no files counts as not
                                    // downloaded.
                                    String path = AdUtil.PATH_DYNAMIC_BG_AD + "/" + item.id;
                                    File weatherFile = new File(path + "/" + item.mWeatherMD5);
                                    File richMediaFile = new File(path + "/" + item.mFileMD5Value);
                                    // 如果当前是动画单独的动态背景
                                    if (item.dynamicType == 1) {

                                        boolean hasBgAd = true; //标识是否已经缓存了动态背景广告文件


                                        if (!weatherFile.exists() || AdFileUtil.getFileCount(weatherFile) <= 0) {//如果不存在静态背景广告文件
                                            hasBgAd = false;//如果逻辑能够耗到这里1，则表示需要重新下载静态背景广告文件。
                                        }
                                        //判断动画素材是否已经下载，如果没有下载则需要重新下载。
                                        boolean hasDownRichMedia = true;
                                        if (!richMediaFile.exists() || AdFileUtil.getFileCount(richMediaFile) <= 0) {//如果当前存在不完整的动画文件，则需要下载新的动画文件
                                            hasDownRichMedia = false;//需要对动画文件进行重新下载，下载动画文件
                                        }

                                        // Missing frames: a zip download is queued only when no
                                        // zip is already present, the static material is queued
                                        // the same way if also missing, and the item is selected
                                        // as BG_IMAGE with whatever getDynamicData can fill in.
                                        if (!hasDownRichMedia) {//如果当前动画素材非可用状态，则进行判断是否存在压缩包
                                            File zipFile = new File(path + "/" + item.mFileMD5Value + ".zip");
                                            if (!zipFile.exists()) {
                                                //如果动画文件不完整，而且也没有可用的zip文件，则需要重新下载动画素材的zip文件。
                                                MJLogger.v("zdxload", "  --- load has no zip 1 ");
                                                AdMultiDownloadManager.getInstance().adToDownload(new AdBgDownLoadTask(item.id + "", item.mFileMD5Value, item.dynamicZipUrl, item.dynamicEndTime));
                                            }
                                            if (!hasBgAd) {
                                                File bgZipFile = new File(path + "/" + item.mWeatherMD5 + ".zip");
                                                if (!bgZipFile.exists()) {
                                                    //如果静态文件不完整，而且也没有可用的zip文件，则需要重新下载静态素材的zip文件。
                                                    MJLogger.v("zdxload", "  --- load has no zip 2 ");
                                                    AdMultiDownloadManager.getInstance().adToDownload(new AdBgDownLoadTask(item.id + "", item.mWeatherMD5, item.dynamicWeatherZipUrl, item.dynamicEndTime));
                                                }
                                            }
                                            item.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                                            //本地获取到最终素材的信息，返回结果
                                            getDynamicData(new File(path), item);

                                        } else {//如果当前存在动画文件，可添加动画进入主页展示
                                            // Frames are present but static images are not: the
                                            // static zip is downloaded with a callback and this
                                            // item is skipped for now.
                                            if (!hasBgAd) {
                                                File bgZipFile = new File(path + "/" + item.mWeatherMD5 + ".zip");
                                                if (!bgZipFile.exists()) {
                                                    //如果静态文件不完整，而且也没有可用的zip文件，则需要重新下载静态素材的zip文件。
                                                    MJLogger.v("zdxload", "  --- load has no zip 3 ");
                                                    //静态图重新下载时间&增加异步下载静态图
                                                    AdStatistics.getInstance().startRequestBgImg(item.sessionId, System.currentTimeMillis());
                                                    AdMultiDownloadManager.getInstance().adToDownload(new AdBgDownLoadTask(item.id + "", item.mWeatherMD5, item.dynamicWeatherZipUrl, item.dynamicEndTime).setIAdPreloadCallback(new IAdPreloadCallback() {
                                                        @Override
                                                        public void onDownloadSuccess() {
                                                            // On download success the listener gets a second,
                                                            // later result with show type 6 and the item
                                                            // refreshed from disk; a failed download is ignored.
                                                            AdStatistics.getInstance().setBgImgEndTime(item.sessionId, System.currentTimeMillis());
                                                            if (listener != null) {
                                                                AdStatistics.getInstance().setBgShowType(item.sessionId, AdStatistics.getInstance().show_type_value_6);
                                                                listener.onAdDataSuccess(refreshDynamicData(new File(path), item));
                                                            }
                                                        }

                                                        @Override
                                                        public void onDownloadFailed() {

                                                        }
                                                    }));
                                                    // Skipping keeps this item out of the synchronous
                                                    // result; it arrives only through the download
                                                    // callback.
                                                    continue;
                                                }
                                            }
                                            // All material is present: show type 5, and
                                            // getDynamicData may still downgrade the item to
                                            // BG_IMAGE if files are incomplete.
                                            AdStatistics.getInstance().setBgShowType(item.sessionId, AdStatistics.getInstance().show_type_value_5);

                                            //本地获取到最终素材的信息，返回结果
                                            getDynamicData(new File(path), item);
                                        }
                                        //如果非动画的动态背景（即单独静态或者是静动组合类型）
                                    } else if (item.dynamicType == 0) {
                                        boolean hasBgAd = true; //标识是否已经缓存了动态背景广告文件
                                        if (!richMediaFile.exists() || AdFileUtil.getFileCount(richMediaFile) <= 0) {
                                            hasBgAd = false;//如果逻辑能够耗到这里1，则表示需要重新下载动画背景广告文件。
                                        }
                                        if (!hasBgAd) {
                                            File file = new File(path + "/" + item.mFileMD5Value + ".zip");
                                            if (!file.exists()) {
                                                MJLogger.v("zdxtag", "  启动预下载任务 ");
                                                AdMultiDownloadManager.getInstance().adToDownload(new AdBgDownLoadTask(item.id + "", item.mFileMD5Value, item.dynamicZipUrl, item.dynamicEndTime));
                                            }
                                        }
                                        continue;
                                    } else {
                                        continue;
                                    }
                                }
                                // A later usable item overwrites an earlier one, so the last in
                                // the list is returned.
                                adBg = item;
                            } else if (item.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {//如果广告为普通静态背景
                                AdStatistics.getInstance().setBgShowType(item.sessionId, AdStatistics.getInstance().show_type_value_1);
                                adBg = item;
                                MJLogger.v("zdxtag", "  展示静态33 ");
                            }
                        }
                    } else {
                        isRequesting = false;
                        if (listener != null) {
                            MJLogger.d("zdxbgv2", "    onAdDataFail 1111 ");
                            listener.onAdDataFail(true);
                        }
                        return;
                    }
                    // 最终返回结果有数据时，返回数据
                    if (listener != null && adBg != null) {
                        listener.onAdDataSuccess(adBg);
                    } else {
                        MJLogger.d("zdxbgv2", "    onAdDataFail 2222 ");
                        if (listener != null) {
                            listener.onAdDataFail(false);
                        }
                    }
                    isRequesting = false;
                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionID) {
                    MJLogger.d("zdxbgv2", " ERROR_CODE  "+errorCode.toString());
                    if (listener != null) {
                        MJLogger.d("zdxbgv2", "    onAdDataFail 3333 ");
                        listener.onAdDataFail(true);
                    }
                    isRequesting = false;
                }
            };
            // The session id is taken from the call's return value; the sessionID passed to the
            // callbacks is not used.
            lastSessionId = adRequest.getBackgroundAdInfo(adCallback, triger);
        }
    }
    /**
     * Can be set at any time; the callback reads the field when the response arrives, not when
     * loadAdBg was called.
     */
    public void setiBgSwitchAvatarListener(IBgSwitchAvatarListener avatarSwitchListener) {
        this.avatarSwitchListener = avatarSwitchListener;
    }

}
