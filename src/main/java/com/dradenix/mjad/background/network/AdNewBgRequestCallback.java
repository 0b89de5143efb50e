/*
 * Turns a new-background ad response into an AdBoneAnimationData and reports it through
 * onHandlerSuccess, or reports a request error through onHandlerFailed. onRequestSucceed copies
 * the description fields, then calls checkLocalPath. That method reads an md5 out of the zip URL,
 * looks for the folder PATH_WEATHER_EGG_AD/<id>/<md5>, and accepts it only if
 * getValidEggFolderPath approves both an "egg" and a "scene" subfolder. If the assets are missing
 * and publish entries exist, an immediate download is started; its success re-runs checkLocalPath
 * and reports the same object again.
 */
package com.dradenix.mjad.background.network;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.preload.HandleAdEgg;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.download.IAdEggSyncDownload;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from AdRequestCallback (sessionId, the get…Type/Info converters and
 * the onHandler… callbacks); only the parsing and local-file checks live here.
 */
public abstract class AdNewBgRequestCallback extends AdRequestCallback<AdBoneAnimationData> {
    public static final String TAG = "zdxnewbg";

    /**
     * 判断目录是否存在且包含足够的素材文件，满足则返回目录路径，否则返回空串
     */
    private String getValidEggFolderPath(File path, boolean isScenePath) {
        // Returns "" when the path is null, missing, not a directory, empty, or holds too few
        // matching files; only a passing folder yields its own path.
        if (path != null && path.exists() && path.isDirectory()) {
            File[] files = path.listFiles();
            int count = 0;
            if (files != null && files.length > 0) {
                // 检测egg文件夹是否有效
                for (File file : files) {
                    // Matching is by suffix of the absolute path, so any .png counts and
                    // scene_blur.jpg and scene_preview.jpg count in either folder; other .jpg
                    // files and subfolders are ignored.
                    if (file != null && (file.getAbsolutePath().endsWith(".skel") || file.getAbsolutePath().endsWith
                            (".atlas") || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath()
                            .endsWith("scene_blur.jpg") || file.getAbsolutePath().endsWith("scene_preview.jpg"))) {
                        count++;
                    }
                }
                //egg目录下的文件最少是3个   scene目录下的最少是5个
                if (count < (isScenePath ? 5 : 3)) {
                    MJLogger.d(TAG, "path File error---- count =" + count);
                    return "";
                } else {
                    return path.getPath();
                }
            } else {
                MJLogger.d(TAG, "path File is empty");
            }
        }
        return "";
    }

    /****
     * 获取egg目录下skel、atlas、png文件md5值的拼接，任一缺失则返回空串
     */
    private String getEggFolderMd5(File folder) {
        // Each piece stays "" until a file with that suffix is found, which lets the check below
        // detect a missing kind.
        String skelMD5 = "";
        String atlasMD5 = "";
        String pngMD5 = "";
        String totalMD5 = "";
        if (folder != null && folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            // Needs at least three entries of any type before hashing; fewer leaves the result "".
            if (files != null && files.length >= 3) {
                // When several files share a suffix, the one listed last overwrites the earlier
                // hash, and listFiles gives no fixed order.
                for (File file : files) {
                    if (file != null) {
                        if (file.getAbsolutePath().endsWith(".skel")) {
                            skelMD5 = AdFileUtil.getFileMD5String(file);
                        } else if (file.getAbsolutePath().endsWith(".atlas")) {
                            atlasMD5 = AdFileUtil.getFileMD5String(file);
                        } else if (file.getAbsolutePath().endsWith(".png")) {
                            pngMD5 = AdFileUtil.getFileMD5String(file);
                        }
                    }
                }
                MJLogger.v(TAG, " -----彩蛋文件夹的md5值111 --   skelMD5=" + skelMD5 + "  atlasMD5= " + atlasMD5 + "   pngMD5= " +
                        pngMD5);
                if (!TextUtils.isEmpty(skelMD5) && !TextUtils.isEmpty(atlasMD5) && !TextUtils.isEmpty(pngMD5)) {
                    // The result is the three hash strings joined in skel, atlas, png order, not a
                    // hash of them; it is stored as eggPathMD5 for later comparison.
                    totalMD5 = skelMD5 + atlasMD5 + pngMD5;
                }
            } else {
                MJLogger.d(TAG, "path File is empty");
            }
        }
        return totalMD5;
    }

    /****
     * 根据配置中的md5 检测本地骨骼动画文件是否完整，完整时填充egg和scene目录路径
     */
    public boolean checkLocalPath(AdBoneAnimationData data) {
        MJLogger.d(TAG, "---骨骼动画文件路径 " + data.id + "   " + data.boneAnimationZipUrl);
        MD5Parser md5Parser = new MD5Parser();
        // The zip URL is parsed into a map; only the "md5" and "filename" keys are read, and the
        // file name is only logged.
        Map<String, String> srcMd5Map = md5Parser.parse(data.boneAnimationZipUrl);
        if (srcMd5Map != null && !srcMd5Map.isEmpty()) {
            String md5 = "";
            if (srcMd5Map.containsKey("md5")) {
                md5 = srcMd5Map.get("md5");
            }
            //彩蛋的文件名
            String fileName = "";
            if (srcMd5Map.containsKey("filename")) {
                fileName = srcMd5Map.get("filename");
            }
            MJLogger.d(TAG, " ----- 新背景动画素材 --   " + md5 + "   " + fileName);
            // An md5 that is empty or not exactly 32 characters skips the lookup, leaving
            // data.localPath as it was.
            if (!TextUtils.isEmpty(md5) && md5.length() == 32) {
                // With id 42 the folder is PATH_WEATHER_EGG_AD + "42/" + md5; this only tests
                // existence, and the directory check comes at 133.
                File file = new File(AdUtil.PATH_WEATHER_EGG_AD + data.id + "/" + md5 + "");
                if (file.exists()) {
                    MJLogger.d(TAG, " ----- 新背景动画素材 -- 文件存在  " + file.getPath());
                    data.localPath = file.getPath();
                } else if (!TextUtils.isEmpty(md5)) {
                    MJLogger.d(TAG, " ----- 新背景动画素材 -- 文件不存在  " + AdUtil.PATH_WEATHER_EGG_AD + data.id + "/" + md5 + "");
                }
            }

            // localPath is assigned here but never cleared, so a value set by an earlier call on
            // the same object still counts.
            if (TextUtils.isEmpty(data.localPath)) {
                return false;
            } else {
                //本地的彩蛋文件下的egg 和 scene 目录都有效才说明这次彩蛋文件都下载成功了
                MJLogger.d(TAG, " ----- 新背景动画素材 本地路径 --   " + data.localPath);
                String eggPath = "";
                String scenePath = "";
                File file = new File(data.localPath);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            if (f != null) {
                                //判断是不是egg主目录
                                if (f.getAbsolutePath().endsWith("egg") && f.isDirectory()) {
                                    String eggFolderPath = getValidEggFolderPath(f, false);
                                    if (!TextUtils.isEmpty(eggFolderPath)) {
                                        // eggPathMD5 is written as soon as the egg folder passes,
                                        // even if the scene folder later fails and the method
                                        // returns false.
                                        data.eggPathMD5 = getEggFolderMd5(f);
                                    }
                                    eggPath = eggFolderPath;
                                    //判断是不是scene目录
                                } else if (f.getAbsolutePath().endsWith("scene") && f.isDirectory()) {
                                    String sceneFolderPath = getValidEggFolderPath(f, true);
                                    scenePath = sceneFolderPath;
                                }
                            }
                        }
                        // Both folders must pass before either path is stored, so eggPath and
                        // scenePath are set together or not at all.
                        if (!TextUtils.isEmpty(eggPath) && !TextUtils.isEmpty(scenePath)) {
                            MJLogger.d(TAG, " -----彩蛋文件夹的md5值 --   " + data.eggPathMD5);
                            data.eggPath = eggPath;
                            data.scenePath = scenePath;
                        } else {
                            return false;
                        }
                    } else {
                        MJLogger.d(TAG, "path File is empty");
                        return false;
                    }
                } else {
                    MJLogger.d(TAG, "path File doesn't exist");
                    return false;
                }
            }

            // Reached only when localPath was set and both subfolder paths were filled in.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestErr(ERROR_CODE ERROR_CODE) {
        MJLogger.d("zdxtest9", " 请求错误 ERROR_CODE  -> " + ERROR_CODE);
        // Passes the error code straight through; no data object is built on this path.
        onHandlerFailed(ERROR_CODE);
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        AdBoneAnimationData boneAnimationData = new AdBoneAnimationData();
        // Set only when assets are already on disk; it decides below whether an immediate download
        // is started.
        boolean isLoadSucces = false;
        // A null response, or one without a new-background detail, skips all parsing; the empty
        // data object is still reported at 295.
        if (response != null && response.hasAdNewBackgroundDetail()) {
            AdCommonInterface.AdNewBackgroundDetail dataDetail = response.getAdNewBackgroundDetail();
            //解析广告通用的数据项
            if (dataDetail.hasAdNewBackgroundDescription()) {
                AdCommonInterface.AdNewBackgroundDescription description = dataDetail.getAdNewBackgroundDescription();
                if (description != null) {
                    boneAnimationData.sessionId = sessionId;
                    boneAnimationData.position = MojiAdPosition.POS_WEATHER_BACKGROUND;
                    boneAnimationData.adPositionStat = getMojiAdPositionStat(dataDetail.getPosStat());
                    boneAnimationData.id = description.getAdId();
                    boneAnimationData.showAlert = description.getShowAlert();
                    boneAnimationData.advertiser = String.valueOf(description.getAdvertId());
                    boneAnimationData.mojiAdShowType = MojiAdShowType.getTypeById(description.getShowType().getNumber());
                    boneAnimationData.clearImageInfo = getAdImageInfo(description.getClearImageInfo());
                    boneAnimationData.blurImageInfo = getAdImageInfo(description.getFoggyImageInfo());
                    if (description.hasNetType()) {
                        // Any net type other than ONLY_WIFI maps to ALL_NETTYPE; when the field is
                        // absent, mojiAdNetType keeps its default.
                        boneAnimationData.mojiAdNetType = description.getNetType() == AdCommonInterface
                                .NetTypeDownload.ONLY_WIFI ? MojiAdNetType.ONLY_WIFI : MojiAdNetType.ALL_NETTYPE;
                    }
                    boneAnimationData.showStaticsUrl = description.getShowStaticsUrl();
                    boneAnimationData.adShowParams = description.getAdStatShowParams();
                    boneAnimationData.adClickParams = description.getAdStatClickParams();
                    boneAnimationData.isShowAdSign = description.getIsShowAdSign();
                    boneAnimationData.clickStaticsUrl = description.getClickMonitorUrl();

                    boneAnimationData.boneAnimationZipUrl = description.getShowZip();
                    boneAnimationData.skipType = getAdCommonSkipType(description.getSkipType());
                    boneAnimationData.ignoreMonitorUrl = description.getIgnoreMonitorUrl();
                    boneAnimationData.addCoordinate = description.getAddCoordinate();
                    boneAnimationData.property_type = description.getPropertyType();
                    boneAnimationData.isDisappearAfterclick = description.getIsDisappear();
                    // Only the value 1 gives true; 0, 2 or any other number gives false. The same
                    // rule applies to isClickable.
                    boneAnimationData.isCycle = description.getIsCycle() == 1; //0代表不循环 1代表循环
                    boneAnimationData.isClickable = description.getIsClickable() == 1;
                    //检测是否从地址中获取到MD5，如果获取到则判断文件是否存在
                    if (checkLocalPath(boneAnimationData)) {
                        isLoadSucces = true;
                    }
                    // Both parses share one try: "12.5" becomes 12.5f, but if X fails (for example
                    // on "") Y is never parsed. If only Y fails, X keeps its value.
                    try {
                        boneAnimationData.coordinateX = Float.parseFloat(description.getClickX());
                        boneAnimationData.coordinateY = Float.parseFloat(description.getClickY());
                    } catch (NumberFormatException e) {
                        MJLogger.e(TAG, e);
                    }
                    boneAnimationData.tagContent = description.getTagCopy();
                    //处理点击事件
                    if (description.hasClickUrl()) {
                        String url = description.getClickUrl();
                        if (!TextUtils.isEmpty(url)) {
                            JSONObject jsonObject = null;
                            try {
                                // The click URL may be a JSON object carrying open_type, sdk_type
                                // and url; a JSON object without "url" stores its whole text as
                                // clickUrl.
                                jsonObject = new JSONObject(url);
                                if (jsonObject.has("open_type")) {
                                    boneAnimationData.openType = getOpenTypeById(jsonObject.getInt("open_type"));
                                }
                                if (jsonObject.has("sdk_type")) {
                                    boneAnimationData.sdkType = getSdkTypeById(jsonObject.getInt("sdk_type"));
                                }
                                if (jsonObject.has("url")) {
                                    boneAnimationData.clickUrl = jsonObject.getString("url");
                                } else {
                                    boneAnimationData.clickUrl = url;
                                }
                            } catch (JSONException e) {
                                MJLogger.e(TAG, e);
                                boneAnimationData.clickUrl = url;
                            }
                        }
                    }
                    if (description.hasWeChatMiniApps()) {
                        WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
                        // The mini-program path takes the raw click URL string, not the "url"
                        // value extracted from it.
                        weChatMiniProgram.miniProgramPath = description.getClickUrl();
                        weChatMiniProgram.miniProgramType = description.getWeChatMiniApps().getType();
                        weChatMiniProgram.miniProgramUserName = description.getWeChatMiniApps().getMiniAppid();
                        boneAnimationData.weChatMiniProgram = weChatMiniProgram;
                    }
                }
            }
            //下载元素文件
            if (dataDetail.getAdPublishCount() > 0) {
                List<AdPublish> adPublishs = new ArrayList<>();
                List<AdCommonInterface.AdPublish> pullishlist = dataDetail.getAdPublishList();
                for (int i = 0; i < pullishlist.size(); i++) {
                    adPublishs.add(new AdPublish(pullishlist.get(i)));
                }
                HandleAdEgg handle = new HandleAdEgg();
                //新背景广告位需要即时下载 所以数据到的时候判断是否需要下载彩蛋文件 如果需要  则即时下载彩蛋的骨骼数据和素材
                if (!isLoadSucces) {
                    MJLogger.d("AdEggSyncDownloader", "新背景广告位需要即时下载文件素材-- ");
                    // The callback captures the same data object that is reported at 295, so the
                    // later checkLocalPath call fills in its paths in place.
                    handle.setDoCallBackToShow(new IAdEggSyncDownload() {
                        @Override
                        public void onFailed() {
                            // A failed download is only logged; onHandlerFailed is not called, so
                            // the listener keeps the first report sent at 295.
                            MJLogger.d("AdEggSyncDownloader", "即时下载文件失败-- ");

                        }

                        @Override
                        public void onSuccess() {
                            MJLogger.d("AdEggSyncDownloader", "即时下载文件素材成功-- ");
                            // The result is ignored, so onHandlerSuccess fires even if the
                            // downloaded folders still fail the checks.
                            checkLocalPath(boneAnimationData);
                            onHandlerSuccess(boneAnimationData);
                        }
                    }, boneAnimationData.boneAnimationZipUrl);
                }
                // 下载广告元素文件
                HandleAdEgg handleAdEgg = new HandleAdEgg();
                // Element files are passed to handleSource whether or not the skeleton assets were
                // already present.
                handleAdEgg.handleSource(adPublishs);
            }

        }
        MJLogger.d("AdEggSyncDownloader", "onHandlerSuccess 新背景广告位-- ");
        // Runs on every path through this method, including invalid responses and pending
        // downloads. A listener may therefore receive the same object twice: once now, possibly
        // without paths, and again after a successful download.
        onHandlerSuccess(boneAnimationData);
    }
}
