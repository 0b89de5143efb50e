/*
 * Keeps one AvatarWindow per city, keyed by AreaInfo.getCacheKey(), and decides which speech
 * window the avatar shows next, mixing fixed slots, star-avatar word cards and ad cards. Each
 * AvatarWindow walks a ring of nine slot indices (WindowType 0 to 8) from mCurIndex round to
 * mEndIndex. Its showCount, the number of normal windows shown since the last restart, decides
 * when AdWindowInfo inserts an ad card mid-cycle or at the end of a cycle. The outer class
 * requests a suit ad for the current city, compares it with the suit stored in
 * AdSuitAvatrDBManager and with preference flags, then downloads and applies it, only refreshes
 * the city's window, or restores the previous avatar. Applying or restoring writes DefaultPrefer
 * keys, the DB managers and the voice choice, then refreshes weather and posts bus events; the
 * static mCurrentAreaInfo is set by updateAdAvatarSuitInfo and read by the static restore path.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradenix.bus.Bus;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.avatar.network.AdAvatarCardRequestCallback;
import com.dradenix.mjad.avatar.network.AdAvatarSuitRequestCallback;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.common.db.AdSuitAvatrDBManager;
import com.dradenix.mjad.common.db.LastAvatrDBManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarSuitChangeEvent;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataManager;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.event.ChangeAssistPropsAdvert;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 形象广告数据与视图缓存、显示与播放调度队列。
 */
public class AvatarWindowQueue {

    // 按城市缓存的形象窗口
    private ConcurrentHashMap<Integer, AvatarWindow> windowMap = new ConcurrentHashMap<>();

    /**
     * Consecutive failed or cancelled suit downloads; handleAvatarDownload refuses to start once
     * this exceeds 5, and only a successful download sets it back to 0, so after six failures in a
     * row no path here clears it for the life of this queue.
     */
    private int mFailureCount = 0;
    /**
     * Static so the static restoreLastAvatar can read it; set on every updateAdAvatarSuitInfo call
     * and used there for the request's city id, with -1 sent when it is null.
     */
    private static AreaInfo mCurrentAreaInfo;

    /**
     * Protected, so instances come only from this package or a subclass.
     */
    protected AvatarWindowQueue() {
    }

    /**
     * Registers the suit for the given city and rebuilds that city's window around it: star words
     * come from the suit, the suit-clothes card is dropped by passing a null card, and the card ad
     * map is emptied by passing a null list. Star words are set first because
     * setSuitAvatarWindowInfo restarts the cycle at a slot chosen from them. The change event is
     * posted even when no window is cached for the city.
     */
    private void applySuitWindow(final Context context, final AreaInfo areaInfo, final ViewGroup container, final String sessionId, final AvatarSuitAdInfo suitInfo) {
        // Stamps the area on the suit's avatar before AvatarImageUtil receives the suit.
        suitInfo.avatar.mAreaInfo = areaInfo;
        AvatarImageUtil.setReplaceAvatarInfo(areaInfo, suitInfo);
        AvatarWindow avatarWindow = getAvatarWindow(areaInfo);
        if (avatarWindow != null && avatarWindow.adWindowInfo != null) {
            avatarWindow.adWindowInfo.setSuitAvatarWindowInfo(context, container, suitInfo, sessionId);
            avatarWindow.adWindowInfo.setAdWindowInfo(context, container, null, sessionId);
            avatarWindow.adWindowInfo.buildAdWindows(context, container, null);
        }
        Bus.getInstance().post(new AvatarSuitChangeEvent());
    }

    /**
     * Returns null both for a null area and for a city with no cached window, so every caller must
     * null-check.
     */
    @Nullable
    public AvatarWindow getAvatarWindow(@Nullable AreaInfo areaInfo) {
        if (areaInfo != null) {
            return windowMap.get(areaInfo.getCacheKey());
        }
        return null;
    }

    /**
     * Empties the star-word list and forgets suitInfo, so getStarAvatarGuideWindow returns null
     * until a suit is applied again; slot windows, card ads and the cycle position are left as
     * they are.
     */
    private void clearWindowCards(@Nullable AreaInfo areaInfo) {
        AvatarWindow avatarWindow = getAvatarWindow(areaInfo);
        if (avatarWindow == null || avatarWindow.adWindowInfo == null) {
            return;
        }
        avatarWindow.adWindowInfo.clearCardList();
    }

    /**
     * Deletes the folder's contents, then the folder itself. If the folder cannot be removed the
     * result is false whatever the contents step returned; otherwise it is the contents step's
     * result. An exception is logged and the result is whatever was set before it, false if the
     * first call threw.
     */
    private static boolean deleteFile(String path) {
        boolean buyUse = false;
        try {
            buyUse = FileTool.deleteFileInFolder(path);
            File folder = new File(path);
            boolean deleteFolder = folder.delete();
            if (!deleteFolder) {
                MJLogger.w("DeletableState", "File delete failed");
                return false;
            }
        } catch (Exception e) {
            MJLogger.e("DeletableState", "delFolder Exception " + e.getMessage());
        }
        return buyUse;
    }

    /**
     * Deletes the contents of the voice folder for voiceId only when avatarHasNoVoiceFile returns
     * false for this pair; otherwise nothing on disk changes and the result is false.
     */
    private static boolean deleteVoiceFiles(int voiceId, int avatarId) {
        if (!AvatarImageUtil.avatarHasNoVoiceFile(voiceId, avatarId)) {
            String voicePath = new VoicePathManger().getVoiceFolderById(voiceId);
            return FileTool.deleteFileInFolder(voicePath);
        }
        return false;
    }

    /**
     * Builds an AvatarStateControl for the suit's avatar, sets its status, then starts the
     * download through handleButtonClick with a listener that updates status and the failure
     * counter. On success the avatar is applied before the window is rebuilt, so the preferences
     * and the stored suit already hold the new avatar when the window and its event go out.
     */
    private void handleAvatarDownload(final Context context, final AvatarSuitAdInfo suitInfo, final ViewGroup container, @Nullable final AreaInfo areaInfo, final String sessionId) {
        // Strictly greater than 5: with a count of 5 one more attempt runs, with 6 none does.
        if (mFailureCount > 5) {
            return;
        }
        AvatarStateControl avatarStateControl = new AvatarStateControl(suitInfo.avatarInfo, context);
        avatarStateControl.setAvatarStatus();
        avatarStateControl.handleButtonClick(new AvatarDownloadTask.OnDownLoadListener() {
            @Override
            public void onDownCancel() {
                // A cancel counts as a failure, the same as an unsuccessful finish.
                suitInfo.avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                mFailureCount++;
            }

            @Override
            public void onDownFinished(boolean isSuccess) {
                if (isSuccess) {
                    suitInfo.avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                    // applyAvatarSuit saves the suit into AdSuitAvatrDBManager, so a later
                    // identical response no longer counts as a different suit.
                    applyAvatarSuit(context, suitInfo, container);
                    applySuitWindow(context, areaInfo, container, sessionId, suitInfo);
                    mFailureCount = 0;
                } else {
                    suitInfo.avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                    mFailureCount++;
                }
            }

            // Progress is not used; only the finish and cancel outcomes change state.
            @Override
            public void onProgressUpdate(float progress) {

            }
        });
    }

    /**
     * True when no suit is stored, when the stored suit has no avatar, or when the stored avatar
     * id differs from the incoming one. The caller must have checked that
     * avatarSuitAdInfo.avatarInfo is non-null, as updateAdAvatarSuitInfo does.
     */
    private boolean isDifferentFromCurrentSuit(AvatarSuitAdInfo avatarSuitAdInfo) {
        AdSuitAvatrDBManager dbManager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
        AvatarSuitAdInfo curAdAvatarSuitInfo = dbManager.getAdAvatarSuitInfo();
        if (curAdAvatarSuitInfo == null || curAdAvatarSuitInfo.avatarInfo == null ||
                curAdAvatarSuitInfo.avatarInfo.id != avatarSuitAdInfo.avatarInfo.id) {
            return true;
        }
        return false;
    }

    /**
     * Two branches. With a saved last avatar, its id, type, name, show time and voice are written
     * back, weather is refreshed, events are posted and the saved record is cleared. With none,
     * unless the current avatar id is 2, an IO-pool task resets avatar data, re-splits the images
     * when the avatar files are missing, and refreshes weather on the main thread if a current
     * area is set.
     */
    private static void restoreLastAvatar() {
        final LastAvatrDBManager lastAvatrDBManager = new LastAvatrDBManager(AppDelegate.getAppContext());
        AvatarInfo avatarInfo = lastAvatrDBManager.getLastAvatarInfo();
        if (avatarInfo != null) {
            // 恢复至上次形象
            DefaultPrefer mDefaultPrefer = new DefaultPrefer();
            mDefaultPrefer.setAvatarId(avatarInfo.id);
            mDefaultPrefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, avatarInfo.type);
            mDefaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_NAME, avatarInfo.prefix);
            // Same "start/end" layout that applyAvatarSuit writes, for example "a" and "b" become
            // "a/b".
            String timeInfo = avatarInfo.strartDate + "/" + avatarInfo.endDate;
            mDefaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, timeInfo);

            VoiceDataManager voiceDataManager = new VoiceDataManager();
            voiceDataManager.setUsingVoice(avatarInfo.voiceId, (avatarInfo.sex));
            WeatherUpdater.updateAllWeather(true, true, null);

            EventManager.getInstance().notifEvent(EVENT_TAG.VOICE_USE_CLICK, String.valueOf(avatarInfo.voiceId));
            EventBus.getDefault().post(new ChangeAvatarEvent());
            EventBus.getDefault().post(new AvatarDismisDialogEvent());
            // Cleared after use, so the saved avatar is restored once; the next restore without a
            // new save takes the file-check branch.
            lastAvatrDBManager.clear();
        } else {
            // Avatar id 2 skips the background reset and file check entirely.
            if (AvatarImageUtil.getAvatarId() == 2) {
                return;
            }

            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    MJLogger.d("--avatar", "AvatarCheckThread start");
                    // Runs on the IO pool, so the reset and any image split do not block the
                    // caller's thread.
                    AvatarImageUtil.resetAvatarData();
                    if (AvatarImageUtil.isAvatarFileNotExisted()) {
                        // 形象文件缺失时重新解析配置中的图片
                        synchronized (AvatarImageUtil.LOCK) {
                            AvatarImageUtil.spliteDownloadPic(AvatarImageUtil.getAvatarConfigFilePath());
                        }
                    }

                    MJLogger.d("--avatar", "AvatarCheckThread done");
                    // The weather refresh is skipped when no suit request has recorded a current
                    // area.
                    if (mCurrentAreaInfo != null) {
                        // Posts back to the main looper so the refresh runs on the main thread,
                        // not on the pool thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                WeatherUpdater.updateAllWeather(true, true, null);
                            }
                        });
                    }
                }
            }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
        }
    }

    /**
     * Replaces any window already cached under the same cache key; a null area is ignored.
     */
    public void addAvatarWindow(@Nullable AreaInfo areaInfo, AvatarWindow avatarWindow) {
        if (areaInfo != null) {
            windowMap.put(areaInfo.getCacheKey(), avatarWindow);
        }
    }

    /**
     * Empties each window's slot map before dropping the map, so a window a caller still holds has
     * no slots and its getNextWindow goes straight to the end-of-cycle path.
     */
    public void clear() {
        if (windowMap == null) {
            return;
        }
        for (Map.Entry<Integer, AvatarWindow> entry : windowMap.entrySet()) {
            entry.getValue().windowsByIndex.clear();
        }
        windowMap.clear();
    }


    /**
     * Delegates to the city's window; returns null when the area is null, nothing is cached, or
     * the window has no slot map.
     */
    public IWindow getNextWindow(@Nullable AreaInfo areaInfo, boolean isAutoTrigger) {
        AvatarWindow avatarWindow = null;
        if (areaInfo != null) {
            avatarWindow = windowMap.get(areaInfo.getCacheKey());
        }
        if (avatarWindow == null || avatarWindow.windowsByIndex == null) {
            return null;
        }
        return avatarWindow.getNextWindow(isAutoTrigger);
    }

    /**
     * Null unless the city has a window whose suitInfo is set; otherwise a new guide window is
     * built on each call.
     */
    public IWindow getStarAvatarGuideWindow(@Nullable AreaInfo areaInfo, boolean isAutoTrigger) {
        if (windowMap == null) {
            return null;
        }
        AvatarWindow avatarWindow = null;
        if (areaInfo != null) {
            avatarWindow = windowMap.get(areaInfo.getCacheKey());
        }
        if (avatarWindow == null || avatarWindow.windowsByIndex == null) {
            return null;
        }
        return avatarWindow.getStarAvatarGuideWindow();
    }

    /**
     * Hands one suit-clothes card to the city's window; AdWindowInfo may start playback at once if
     * the card is due to pop up.
     */
    public void setWindowAdInfo(Context context, @Nullable AreaInfo areaInfo, ViewGroup container, AvatarCard adCard, String sessionId) {
        AvatarWindow avatarWindow = getAvatarWindow(areaInfo);
        if (avatarWindow == null || avatarWindow.adWindowInfo == null) {
            return;
        }
        avatarWindow.adWindowInfo.setAdWindowInfo(context, container, adCard, sessionId);
    }

    /**
     * Resets every cached window to its current slot, so the next cycle begins where it stopped
     * and showCount starts again at 0.
     */
    public void stop() {
        if (windowMap == null) {
            return;
        }
        for (Map.Entry<Integer, AvatarWindow> entry : windowMap.entrySet()) {
            entry.getValue().stop();
        }
    }

    /**
     * Records the area, then asks MojiAdRequest for the suit ad of its city. The failure and
     * request callbacks only pass through to the base class; all decisions happen in onSuccess,
     * which may download and apply the suit, refresh only the city's window, record a suit as not
     * applicable, or restore the previous avatar.
     */
    public void updateAdAvatarSuitInfo(final Context context, @Nullable AreaInfo areaInfo, final ViewGroup container) {
        MJLogger.d("chao1", "updateAdAvatarSuitInfo");
        mCurrentAreaInfo = areaInfo;

        AdAvatarSuitRequestCallback adAvatarSuitRequestCallback = new AdAvatarSuitRequestCallback(areaInfo, MainPageCardManager.INSTANCE.getAvatarStateListener()) {
            @Override
            public void onFailed(ERROR_CODE error_code, String msg) {
                super.onFailed(error_code, msg);
            }

            @Override
            public void onRequestErr(ERROR_CODE error_code) {
                super.onRequestErr(error_code);
            }

            @Override
            public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
                super.onRequestSucceed(adResponse);
            }

            @Override
            public void onSuccess(AvatarSuitAdInfo suitInfo, String sessionId) {
                super.onSuccess(suitInfo, sessionId);
                MJLogger.v("zdxprops", "    AvatarWindowQueue ---   sessionId == " + sessionId);
                // Runs before the switch check, so star words are dropped even when the avatar
                // switch is off.
                clearWindowCards(areaInfo);
                DefaultPrefer mDefaultPrefer = new DefaultPrefer();
                // With the avatar switch off the response is ignored after the words are cleared.
                if (mDefaultPrefer.getAvatarSwitch() == false) {
                    return;
                }
                boolean isStopAcceptSuitInPeriod = mDefaultPrefer.getChangeReplaceAvatar();
                // A forced avatar id other than -1 means an ad suit is currently in use;
                // applyAvatarSuit sets it and resetToLast clears it.
                boolean isCurrentSuitAd = mDefaultPrefer.getForceAvatarId() != -1;
                // Branches are tried in order. Example: a suit whose id equals the stored one with
                // a forced id set only rebuilds the window; the same suit with no forced id and no
                // stop flag is downloaded and applied again; a new suit for which the current
                // avatar id is not in replaceIds is stored and not downloaded.
                if (suitInfo == null || suitInfo.avatarInfo == null) {
                    //广告结束，则恢复次形象
                    resetToLast(true);
                } else if (AdCommonInterface.AdPositionStat.AD_UNAVAILABLE == suitInfo.pos_stat) {
                    //不可用，则还原
                    resetToLast(true);
                } else if (isDifferentFromCurrentSuit(suitInfo)) {
                    //下装不相同
                    if (suitInfo.replaceIds == null || !suitInfo.replaceIds.contains(AvatarImageUtil.getAvatarId())) {
                        //不在可替换范围内，不请求下载
                        AvatarSuitAdInfo temp = suitInfo;
                        // temp is the same object as suitInfo, so the "delete" end date is written
                        // onto the received suit too. Once saved, a later response with the same
                        // id is no longer different and falls through to the later branches.
                        temp.avatarInfo.endDate = "delete";
                        AdSuitAvatrDBManager adSuitAvatrDBManager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
                        adSuitAvatrDBManager.saveAdAvatarSuit(0, temp);
                        AvatarImageUtil.setUserChangeAdAvatar(false);
                    } else {
                        // The current avatar is in the suit's replaceIds, so the new suit is
                        // downloaded and applied.
                        downloadAvatarSuit(context, suitInfo, container, areaInfo, sessionId);
                    }
                } else if (isCurrentSuitAd) {
                    // 连续请求到，没有停止接受下装
                    applySuitWindow(context, areaInfo, container, sessionId, suitInfo);
                } else if (!isStopAcceptSuitInPeriod) {
                    // Same suit, not in use, and accepting suits is not stopped, so it is
                    // downloaded and applied again.
                    downloadAvatarSuit(context, suitInfo, container, areaInfo, sessionId);
                }
            }
        };

        MJLogger.d("zdxcityid", "  替换形象广告请求  " + (mCurrentAreaInfo == null ? -1 : mCurrentAreaInfo.cityId));
        MojiAdRequest mojiAdRequest = new MojiAdRequest(context);
        // City id -1 is sent when no area is known.
        mojiAdRequest.getAvatarSuitInfo(adAvatarSuitRequestCallback, mCurrentAreaInfo != null ? mCurrentAreaInfo.cityId : -1);
    }

    /**
     * Requests card ads for the city, only when a window is cached for it and the avatar switch is
     * on; the reply arrives in AdWindowInfo's callback.
     */
    public void updateWindowAdInfo(final Context context, @Nullable AreaInfo areaInfo, final ViewGroup container) {
        AvatarWindow avatarWindow = getAvatarWindow(areaInfo);
        if (avatarWindow == null || avatarWindow.adWindowInfo == null) {
            return;
        }
        if (!new DefaultPrefer().getAvatarSwitch()) {
            return;
        }

        MJLogger.v("zdxcom33", "   形象请求广告123 ");
        avatarWindow.adWindowInfo.updateAdWindowInfo(context, container, areaInfo);
    }

    private void downloadAvatarSuit(Context context, AvatarSuitAdInfo suitInfo, ViewGroup container, @Nullable AreaInfo areaInfo, String sessionId) {
        handleAvatarDownload(context, suitInfo, container, areaInfo, sessionId);
    }

    /**
     * Saves the avatar being replaced as the last avatar unless it is itself an ad suit, which is
     * told by a strartDate equal to "ad_suit_avatar". It then writes the suit's avatar into
     * preferences and voice, marks it forced, refreshes weather, posts the avatar, dialog and
     * props events, stores the suit as in use and shows the guide.
     */
    private void applyAvatarSuit(Context context, AvatarSuitAdInfo suitInfo, ViewGroup container) {
        // 当前已是广告形象时不保存为上次形象
        AvatarDBManager avatarDBManager = new AvatarDBManager();
        AvatarInfo lastAvatarInfo = avatarDBManager.getAvatarByID(AvatarImageUtil.getAvatarId());
        if (lastAvatarInfo != null && !"ad_suit_avatar".equals(lastAvatarInfo.strartDate)) {
            LastAvatrDBManager lastAvatrDBManager = new LastAvatrDBManager(AppDelegate.getAppContext());
            lastAvatrDBManager.saveLastAvatarSuit(lastAvatarInfo);
        }
        AvatarInfo avatarInfo = suitInfo.avatarInfo;
        DefaultPrefer mDefaultPrefer = new DefaultPrefer();
        mDefaultPrefer.setAvatarId(avatarInfo.id);
        mDefaultPrefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, avatarInfo.type);
        mDefaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_NAME, avatarInfo.prefix);
        String timeInfo = avatarInfo.strartDate + "/" + avatarInfo.endDate;
        mDefaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, timeInfo);
        VoiceDataManager voiceDataManager = new VoiceDataManager();
        voiceDataManager.setUsingVoice(avatarInfo.voiceId, (avatarInfo.sex));
        // isCurrentSuitAd in updateAdAvatarSuitInfo reads this value back through
        // getForceAvatarId.
        mDefaultPrefer.setForceAvatarId(avatarInfo.id);

        WeatherUpdater.updateAllWeather(true, true, null);
        EventManager.getInstance().notifEvent(EVENT_TAG.VOICE_USE_CLICK, String.valueOf(avatarInfo.voiceId));
        EventBus.getDefault().post(new ChangeAvatarEvent());
        EventBus.getDefault().post(new AvatarDismisDialogEvent());
        suitInfo.avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
        AdSuitAvatrDBManager adSuitAvatrDBManager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
        // Storing the suit makes isDifferentFromCurrentSuit return false for the same id later.
        adSuitAvatrDBManager.saveAdAvatarSuit(0, suitInfo);
        AvatarImageUtil.setUserChangeAdAvatar(false);

        // Posted even without avatarProperty; an empty event, as resetToLast also posts, carries
        // no property.
        ChangeAssistPropsAdvert event = new ChangeAssistPropsAdvert();
        if (suitInfo != null && suitInfo.avatarProperty != null) {
            event.setAvatarProperty(suitInfo.avatarProperty);
        }
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new ChangeAvatarEvent());

        // Called last, after the suit is stored and the events are out.
        AvatarWindowManager.getInstance().showGuide();
    }

    /**
     * Does nothing while no forced avatar is in use. Otherwise it clears the forced id, restores
     * the previous avatar and sets the user-change flag to the opposite of isShowToast. False is
     * the guide-window click path, which marks the stored suit deleted, removes its files in the
     * background and keeps the record; true clears the suit DB instead. Both paths refresh
     * weather.
     */
    public static void resetToLast(boolean isShowToast) {
        if (AvatarImageUtil.getUsingForceAvatarId() == -1) {
            MJLogger.v("zdxprops", "    AvatarWindowQueue ---   重置小墨妹 44444");
            return;
        }
        // An empty props event removes any suit property before the avatar switches back.
        EventBus.getDefault().post(new ChangeAssistPropsAdvert());
        AvatarImageUtil.setUsingForceAvatarId(-1);
        restoreLastAvatar();
        AvatarImageUtil.setUserChangeAdAvatar(!isShowToast);
        if (!isShowToast) {
            // 点击恢复
            EventBus.getDefault().post(new ChangeAvatarEvent());
            EventBus.getDefault().post(new AvatarDismisDialogEvent());
            // 仅清除广告的一套形象。
            AdSuitAvatrDBManager adSuitAvatrDBManager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
            final AvatarSuitAdInfo avatarSuitAdInfo = adSuitAvatrDBManager.getAdAvatarSuitInfo();
            if (avatarSuitAdInfo != null && avatarSuitAdInfo.avatarInfo != null) {
                avatarSuitAdInfo.avatarInfo.endDate = "delete";
                // Built by plain concatenation, for example prefix "x" gives AVATAR_FILE_PATH +
                // "avatarx".
                final String avatarFilePath = AvatarImageUtil.AVATAR_FILE_PATH + "avatar" + avatarSuitAdInfo.avatarInfo.prefix;
                // File deletion runs on its own thread, so the DB save and weather refresh below
                // do not wait for it.
                new Thread() {
                    @Override
                    public void run() {
                        deleteFile(avatarFilePath);
                        deleteVoiceFiles(avatarSuitAdInfo.avatarInfo.voiceId, avatarSuitAdInfo.avatarInfo.id);
                        super.run();
                    }
                }.start();
            }
            // Saved back with the "delete" end date set above, keeping the record rather than
            // clearing it as the other branch does.
            adSuitAvatrDBManager.saveAdAvatarSuit(0, avatarSuitAdInfo);
            WeatherUpdater.updateAllWeather(true, true, null);
        } else {
            // Ad-ended path: the stored suit is removed entirely and its files are left in place.
            new AdSuitAvatrDBManager(AppDelegate.getAppContext()).clear();
            WeatherUpdater.updateAllWeather(true, true, null);
        }
    }

    /**
     * Per-city window state: a ring of slot windows, the current pass over that ring, card ads and
     * star-avatar words, and the suit and session for ad statistics. mCurIndex and mEndIndex bound
     * one pass; showCount counts normal windows shown in it and is what the show and start indices
     * of ad cards are compared against.
     */
    public static class AvatarWindow {
        /**
         * Next slot to try; advanceIndex moves it forward and wraps from 8 to 0.
         */
        public int mCurIndex;
        /**
         * Slot at which the current pass ends; restart sets it equal to mCurIndex, and firstPass
         * stops that equality from ending a pass before it starts.
         */
        public int mEndIndex;
        /**
         * Normal slot windows shown since the last restart; ad, star-word and end windows do not
         * add to it.
         */
        private long showCount = 0;

        private AdWindowInfo adWindowInfo;
        /**
         * Slot index to window, filled lazily by getWindow; a slot with no entry is skipped when
         * the ring is walked.
         */
        private ConcurrentHashMap<Integer, IWindow> windowsByIndex = new ConcurrentHashMap<>();
        /**
         * Card ads by ad position, rebuilt by buildAdWindows; a value may be null when
         * createAdWindow declined the card.
         */
        public Map<MojiAdPosition, AdWindow> adWindowMap = new HashMap<>();
        /**
         * Suit-clothes card ad from setAdWindowInfo; next and end always check it before the three
         * card positions.
         */
        public AdWindow mAdWindowSuitCloth;

        /**
         * 8, taken from the last enum constant, so the ring has nine slots, 0 to 8.
         */
        private static final int lastWindowIndex = WindowType.STAR_AVATAR_3.getIndex();

        private ViewGroup container;


        private String sessionId;

        private AvatarSuitAdInfo suitInfo;

        /**
         * Only the first three entries are ever shown, one for each of slots 6, 7 and 8.
         */
        public List<AdWindow> adStarAvatarWords = new ArrayList<>();

        public AvatarWindow(ViewGroup _container) {
            container = _container;
            adWindowInfo = new AdWindowInfo();
        }

        /**
         * Returns the next window or null. First an ad card may be offered without moving the
         * cursor; then star words and slot windows are taken in ring order. When the pass reaches
         * mEndIndex, end ads are offered, and when none is left the ring restarts and null is
         * returned. Example: after restart(0), calls show slots 0 to 8 in turn; when the cursor
         * wraps back to 0 the next call takes the end path.
         */
        public IWindow getNextWindow(boolean isAutoTrigger) {
            // Right after restart the cursor equals the end, so without firstPass the first call
            // would end the pass at once.
            if (windowsByIndex.size() == 0 || (isEnd() && !firstPass)) {
                IWindow endWindow = adWindowInfo.end(isAutoTrigger);
                if (endWindow != null) {
                    return endWindow;
                } else {
                    restartDefault();
                    return null;
                }
            } else {

                // Ad cards are offered only while at least one playable slot window is left in
                // this pass.
                if (countPlayable(isAutoTrigger) != 0) {
                    IWindow adWindow = adWindowInfo.next(isAutoTrigger);
                    if (adWindow != null) {
                        return adWindow;
                    }
                }
                firstPass = false;
                IWindow window;
                // Ends within nine iterations: each one advances the cursor, and after a full lap
                // it equals mEndIndex and the end branch leaves the loop.
                while ((1 == 1)) {
                    // In slots 6 to 8 a star word takes the place of the slot window and also
                    // advances the cursor.
                    IWindow starAvatarWindow = adWindowInfo.getStarWordWindow(mCurIndex);
                    if (starAvatarWindow != null) {
                        advanceIndex();
                        return starAvatarWindow;
                    }
                    window = windowsByIndex.get(mCurIndex);
                    advanceIndex();
                    // Accepted when the slot exists, is in the play list and, for an automatic
                    // trigger, is not a manual-only window; a manual trigger accepts manual
                    // windows too.
                    if (window != null && (!isAutoTrigger || window.getShowType() != IWindow.SHOW_TYPE.MANUAL) && window.isInPlayList()) {
                        break;
                    }
                    // Skipped slots keep the loop going until the end of the pass.
                    if (!isEnd()) {
                        continue;
                    }
                    IWindow endWindow = adWindowInfo.end(isAutoTrigger);
                    if (endWindow != null) {
                        return endWindow;
                    }
                    restartDefault();
                    window = null;
                    break;
                }
                // Only an accepted slot window counts, so the ad show indices follow slot windows
                // alone.
                if (window != null) {
                    showCount++;
                }
                // With a session id, the three statistics calls are sent on the pool thread on
                // every call that reaches here, including one that returns null.
                if (!TextUtils.isEmpty(sessionId)) {
                    MJPools.executeWithMJThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            AdStatistics.getInstance().sendCommonStatistics(203);
                            AdStatistics.getInstance().sendCommonStatistics(204);
                            AdStatistics.getInstance().sendCommonStatistics(205);
                        }
                    });
                }
                return window;
            }
        }

        /**
         * Builds a new guide window on every call, with text and button label taken from the
         * current suit. Its click reports the forced avatar id, restores the previous avatar
         * through the click path, which deletes the suit's files, and stops the avatar window
         * manager.
         */
        public IWindow getStarAvatarGuideWindow() {
            if (suitInfo == null) {
                return null;
            }
            BigWindow guideWindow = new GuideWindow(AppDelegate.getAppContext(), container);
            guideWindow.setWindowData(null);
            guideWindow.setIcon(0);
            guideWindow.setTitle(null);
            guideWindow.setContent(suitInfo.global_boot_text);
            guideWindow.setButton(true, suitInfo.global_button_text);
            guideWindow.setOnClickListener(new WindowClickListener(null) {
                @Override
                public void doDefaultClick(View v) {
                    super.doDefaultClick(v);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_GUIDE_WINDOW_CLICK, String.valueOf(AvatarImageUtil.getUsingForceAvatarId()));
                    MJLogger.v("zdxprops", "    AvatarWindowQueue ---   重置小墨妹3333");
                    resetToLast(false);
                    AvatarWindowManager.getInstance().stop();
                }
            });
            guideWindow.attachView(container);
            return guideWindow;
        }

        /**
         * Starts the next pass at slot 6 when star words exist, so they come first (6, 7, 8, then
         * 0 to 5), and at slot 0 otherwise.
         */
        private void restartDefault() {
            if (adStarAvatarWords != null && adStarAvatarWords.size() > 0) {
                restart(WindowType.STAR_AVATAR_1);
            } else {
                restart(WindowType.SHORT);
            }
        }

        /**
         * Creates the slot's window on first request from the class listed in WindowType:
         * BigWindow gets the container, DressWindow and LabelWindow do not, and any class other
         * than BigWindow or DressWindow becomes a LabelWindow. Later calls return the existing
         * window and ignore the container argument.
         */
        public IWindow getWindow(WindowType windowType, ViewGroup container) {
            if (windowsByIndex.get(windowType.mIndex) == null) {
                if (windowType.mClass == BigWindow.class) {
                    windowsByIndex.put(windowType.mIndex, new BigWindow(AppDelegate.getAppContext(), container));
                } else if (windowType.mClass == DressWindow.class) {
                    windowsByIndex.put(windowType.mIndex, new DressWindow(AppDelegate.getAppContext()));
                } else {
                    windowsByIndex.put(windowType.mIndex, new LabelWindow(AppDelegate.getAppContext()));
                }
            }
            return windowsByIndex.get(windowType.mIndex);
        }

        /**
         * Also true right after restart, which is why getNextWindow checks firstPass too.
         */
        public boolean isEnd() {
            return mCurIndex == mEndIndex;
        }

        public void restart(WindowType windowType) {
            restart(windowType.mIndex);
        }

        /**
         * Keeps the cursor where it is but makes it the new end, so the next pass is a full lap
         * starting from here.
         */
        public void stop() {
            restart(mCurIndex);
        }

        /**
         * Later ad attaches and guide windows use the new container.
         */
        public void updateContainer(ViewGroup container) {
            this.container = container;
        }

        /**
         * Starting a new pass also resets showCount to 0, so ad show and start indices are
         * compared against a fresh count.
         */
        public void restart(int newIndex) {
            mCurIndex = newIndex;
            mEndIndex = newIndex;
            firstPass = true;
            showCount = 0;
        }

        /**
         * Wraps after lastWindowIndex, for example 8 becomes 0.
         */
        private void advanceIndex() {
            mCurIndex = mCurIndex + 1;
            if (mCurIndex > lastWindowIndex) {
                mCurIndex = 0;
            }
        }

        /**
         * Counts slot windows from mCurIndex up to the slot before mEndIndex that are in the play
         * list, skipping manual-only windows on automatic triggers. Example: cursor 3 and end 0
         * count slots 3 to 8; cursor equal to end counts all nine slots once. Star words are not
         * counted unless getWindow has also created those slots.
         */
        private int countPlayable(boolean isAutoTrigger) {
            int count = 0;
            int index = mCurIndex;
            int nextIndex;
            do {
                IWindow window = windowsByIndex.get(index);
                nextIndex = index + 1;
                if (nextIndex > lastWindowIndex) {
                    nextIndex = 0;
                }
                if (window != null) {
                    if (isAutoTrigger && window.getShowType() == IWindow.SHOW_TYPE.MANUAL) {
                        // 自动播放时跳过手动窗口
                    } else if (window.isInPlayList()) {
                        count++;
                    }
                }
                index = nextIndex;
            } while (nextIndex != mEndIndex);
            return count;
        }

        /**
         * True from restart until getNextWindow first reaches the slot loop; it lets a pass begin
         * while the cursor still equals the end.
         */
        private boolean firstPass = true;

        /**
         * Index is the slot number in the ring and the class chooses what getWindow creates. The
         * indices must stay 0 to 8 without gaps with STAR_AVATAR_3 last, because lastWindowIndex
         * comes from it, and getStarWordWindow maps 6 to 8 onto star-word list positions 0 to 2.
         */
        public enum WindowType {
            SHORT(0, BigWindow.class),
            ABNORMAL(1, BigWindow.class),
            COMFORT(2, LabelWindow.class),
            DRESS(3, DressWindow.class),
            MORNING(4, BigWindow.class),
            PERSONALITY(5, LabelWindow.class),
            STAR_AVATAR_1(6, BigWindow.class),
            STAR_AVATAR_2(7, BigWindow.class),
            STAR_AVATAR_3(8, BigWindow.class);
            private int mIndex;
            private final Class mClass;

            WindowType(int index, Class _class) {
                mIndex = index;
                mClass = _class;
            }

            public int getIndex() {
                return mIndex;
            }
        }

        /**
         * Inner class, so it reads and writes the enclosing window's container, showCount,
         * sessionId, suitInfo, card map and star-word list. Its three synchronized methods lock
         * this AdWindowInfo object, not the enclosing window.
         */
        public class AdWindowInfo {

            /**
             * Puts the ad's view into the window's current container: added when it has no parent,
             * moved when it sits in another group, left alone when already there or when there is
             * no view.
             */
            private void attachToContainer(AdWindow adWindow) {
                if (adWindow.getView() != null) {
                    ViewGroup oldParent = (ViewGroup) adWindow.getView().getParent();
                    if (oldParent == null) {
                        container.addView(adWindow.getView());
                    } else {
                        if (oldParent != container) {
                            oldParent.removeView(adWindow.getView());
                            container.addView(adWindow.getView());
                        }
                    }
                }
            }

            /**
             * Maps slots 6, 7 and 8 to star-word positions 0, 1 and 2 and attaches that window.
             * Example: slot 7 gives position 1; with only two words, slot 8 gives position 2,
             * which is not below 2, so null is returned and the normal slot window is used.
             */
            private IWindow getStarWordWindow(int currentIndex) {
                if (currentIndex == WindowType.STAR_AVATAR_1.getIndex() || currentIndex == WindowType.STAR_AVATAR_2.getIndex() || currentIndex == WindowType.STAR_AVATAR_3.getIndex()) {
                    if (adStarAvatarWords != null && adStarAvatarWords.size() > 0) {
                        int scrollIndex = currentIndex - WindowType.STAR_AVATAR_1.getIndex();
                        if (scrollIndex < adStarAvatarWords.size()) {
                            AdWindow nextWindow = adStarAvatarWords.get(scrollIndex);
                            attachToContainer(nextWindow);
                            return nextWindow;
                        } else {
                            return null;
                        }
                    }
                }
                return null;
            }

            // endWindow
            public IWindow end(boolean isSystemAuto) {
                AdWindow adWindowAvatarCloth = mAdWindowSuitCloth;
                AdWindow showAdWindow = checkEndWindow(isSystemAuto, adWindowAvatarCloth);
                if (showAdWindow != null) {
                    AdStatistics.getInstance().showCommonAd(sessionId, 211);
                    return showAdWindow;
                } else {
                    if (adWindowAvatarCloth != null) {
                        adWindowAvatarCloth.resetShowIndex();
                        adWindowAvatarCloth.setEnd(false);
                    }
                }

                AdWindow adWindowOne = adWindowMap.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE);
                showAdWindow = checkEndWindow(isSystemAuto, adWindowOne);
                if (showAdWindow != null) {
                    AdStatistics.getInstance().showCommonAd(sessionId, 203);
                    return showAdWindow;
                } else {
                    if (adWindowOne != null) {
                        adWindowOne.resetShowIndex();
                        adWindowOne.setEnd(false);
                    }
                }

                AdWindow adWindowTwo = adWindowMap.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
                showAdWindow = checkEndWindow(isSystemAuto, adWindowTwo);
                if (showAdWindow != null) {
                    AdStatistics.getInstance().showCommonAd(sessionId, 204);
                    return showAdWindow;
                } else {
                    if (adWindowTwo != null) {
                        adWindowTwo.resetShowIndex();
                        adWindowTwo.setEnd(false);
                    }
                }

                AdWindow adWindowThree = adWindowMap.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE);
                showAdWindow = checkEndWindow(isSystemAuto, adWindowThree);
                if (showAdWindow != null) {
                    AdStatistics.getInstance().showCommonAd(sessionId, 205);
                    return showAdWindow;
                } else {
                    if (adWindowThree != null) {
                        adWindowThree.resetShowIndex();
                        adWindowThree.setEnd(false);
                    }
                }
                return null;
            }

            /**
             * Offers mid-pass ads in the same order as end, suit clothes first; the card positions
             * are looked at only when the card map is non-empty.
             */
            public IWindow next(boolean isSystemAuto) {

                MJLogger.v("zdxcom2", "   next    ------ " + isSystemAuto);
                AdWindow adWindow = mAdWindowSuitCloth;
                if (adWindow != null) {
                    AdWindow showAdWindow = checkNextWindow(isSystemAuto, adWindow, MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_CARD);
                    if (showAdWindow != null) {
                        AdStatistics.getInstance().showCommonAd(sessionId, 211);
                        MJLogger.v("zdxcom2", " next cloth   cloth  ");
                        return showAdWindow;
                    }
                }

                if (adWindowMap != null && !adWindowMap.isEmpty()) {
                    AdWindow adWindowOne = adWindowMap.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE);
                    AdWindow showAdWindow = checkNextWindow(isSystemAuto, adWindowOne, MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE);
                    if (showAdWindow != null) {
                        AdStatistics.getInstance().showCommonAd(sessionId, 203);
                        MJLogger.v("zdxcom2", "  next one one ");
                        return showAdWindow;
                    }

                    AdWindow adWindowTwo = adWindowMap.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
                    showAdWindow = checkNextWindow(isSystemAuto, adWindowTwo, MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
                    if (showAdWindow != null) {
                        AdStatistics.getInstance().showCommonAd(sessionId, 204);
                        MJLogger.v("zdxcom2", "  next two two ");
                        return showAdWindow;
                    }

                    AdWindow adWindowThree = adWindowMap.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE);
                    showAdWindow = checkNextWindow(isSystemAuto, adWindowThree, MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE);
                    if (showAdWindow != null) {
                        AdStatistics.getInstance().showCommonAd(sessionId, 205);
                        MJLogger.v("zdxcom2", "   next three  three");
                        return showAdWindow;
                    }
                }
                return null;
            }

            /**
             * 获取需要展示的下一个广告
             *
             * @param isSystemAuto    是否自动展示
             * @param adWindowSmall   卡片广告
             * @param tempCardPositon 卡片广告位
             */
            private AdWindow checkNextWindow(boolean isSystemAuto, AdWindow adWindowSmall, MojiAdPosition tempCardPositon) {
                // Auto index is 1-based against showCount: an index of 3 matches when showCount is
                // 2. A positive limit moves the next show forward, for example limit 4 gives index
                // 7, matched at showCount 6; a limit of 0 or less sets -1, which never matches
                // again because showCount is never negative.
                if (isSystemAuto) {
                    if (adWindowSmall != null && adWindowSmall.getShowType() == IWindow.SHOW_TYPE.AUTO) {
                        if ((adWindowSmall.getAutoShowIndex() - 1) == showCount && adWindowSmall.isBeforeEndTime()) {
                            if (adWindowSmall.getAutoLimit() > 0) { // 按间隔推进下一次展示序号
                                adWindowSmall.setAutoShowIndex(adWindowSmall.getAutoShowIndex() + adWindowSmall.getAutoLimit());
                            } else {
                                adWindowSmall.setAutoShowIndex(-1);
                            }
                            MJLogger.d("sea", "sea--AvatarWindowQueue--getNextShowAdWindow-showCount:" + showCount);
                            // At showCount 0 the ad also needs its interval since the last
                            // first-show of this position. The show index has already moved on, so
                            // a show refused here is not retried at the same count.
                            if (showCount == 0) {
                                // 首次展示需超过间隔时间
                                MojiAdPreference mAdPreference = new MojiAdPreference();
                                if (System.currentTimeMillis() - mAdPreference.getAvatarCardAdFirstShowTime(tempCardPositon.name()) > adWindowSmall.getIntervalTime()) {
                                    MJLogger.d("sea", "sea--AvatarWindowQueue--getNextShowAdWindow-showCount0--position:" + tempCardPositon.name());
                                    mAdPreference.saveAvatarCardAdFirstShowTime(tempCardPositon.name(), System.currentTimeMillis());
                                    attachToContainer(adWindowSmall);
                                    return adWindowSmall;
                                }
                                MJLogger.v("zdxcom2", "  get next nulllll1111 ");
                                return null;
                            } else {
                                attachToContainer(adWindowSmall);
                                return adWindowSmall;
                            }
                        }
                    }
                } else {
                    // Manual triggers use the hand index and limit the same way, for any show type
                    // and with no interval check.
                    if (adWindowSmall != null && adWindowSmall.getHandShowIndex() - 1 == showCount && adWindowSmall.isBeforeEndTime()) {
                        if (adWindowSmall.getHandLimit() > 0) {
                            adWindowSmall.setHandShowIndex(adWindowSmall.getHandShowIndex() + adWindowSmall.getHandLimit());
                        } else {
                            adWindowSmall.setHandShowIndex(-1);
                        }
                        attachToContainer(adWindowSmall);
                        return adWindowSmall;
                    }
                }
                MJLogger.v("zdxcom2", "  getnext null 222222 ");
                return null;
            }

            /**
             * 获取需要展示的结束广告
             *
             * @param isSystemAuto 是否自动展示
             * @param adWindow     卡片广告
             */
            private AdWindow checkEndWindow(boolean isSystemAuto, AdWindow adWindow) {
                if (isSystemAuto) { // 自动切换
                    if (adWindow != null && adWindow.getShowType() == IWindow.SHOW_TYPE.AUTO) {
                        if (adWindow.getAutoStartIndex() > showCount && !adWindow.getEnd() && adWindow.isBeforeEndTime()) {
                            adWindow.setEnd(true);
                            attachToContainer(adWindow);
                            return adWindow;
                        }
                    }
                } else { // 手动
                    if (adWindow != null && adWindow.getHandStartIndex() > showCount && !adWindow.getEnd() && adWindow.isBeforeEndTime()) {
                        adWindow.setEnd(true);
                        attachToContainer(adWindow);
                        return adWindow;
                    }
                }
                return null;
            }

            /**
             * Replaces the suit-clothes ad from the card, or clears it when the card is null or
             * unavailable. When the card pops up and its interval since the last show of its
             * position has passed, the show time is saved and playback starts, but only if the
             * manager is not already playing. The container parameter is used to create the ad,
             * while attaching uses the enclosing window's container.
             */
            public synchronized void setAdWindowInfo(final Context context, final ViewGroup container, AvatarCard adCard, String sessionId) {
                MojiAdPreference mAdPreference = new MojiAdPreference();
                MJLogger.d("zdxcom", "onSuccess AdWindow: " + adCard);
                boolean canShow = false;
                if (adCard != null && adCard.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                    mAdWindowSuitCloth = createAdWindow(context, container, adCard);
                    // intervalTime is in minutes, a long, so the product does not overflow; for
                    // example, 30 becomes 1,800,000 ms.
                    if (adCard != null && adCard.isEject && adCard.position != null && System.currentTimeMillis() - mAdPreference.getAvatarCardAdShowTime(adCard.position.name()) > adCard.intervalTime * 60 * 1000) {
                        canShow = true;
                    } else {
                        // Only stops the pop-up; the clothes ad created above stays set.
                        adCard = null;
                    }
                } else {
                    mAdWindowSuitCloth = null;
                    adCard = null;
                }

                // The show time is saved only when playback starts here, so a pop-up skipped
                // because the manager is playing is tried again on the next card.
                if (adCard != null && adCard.position != null && canShow && !AvatarWindowManager.getInstance().isPlay()) {
                    mAdPreference.saveAvatarCardAdShowTime(adCard.position.name(), System.currentTimeMillis());
                    AvatarWindowManager.getInstance().play(true);

                }
            }

            /**
             * Null when any argument is null. Styles 5 and 6 also return null on x86 devices, or
             * when the three dynamic libraries are not all ready, in which case their download is
             * started and a later call may succeed. Style 4, 5 or 6 picks its own subclass; any
             * other style gets the base AdWindow.
             */
            private AdWindow createAdWindow(Context context, ViewGroup container, AvatarCard adCard) {
                if (context != null && container != null && adCard != null) {

                    if (adCard.adStyle == 5 || adCard.adStyle == 6) {
                        // x86 设备上不展示视频广告，播放组件未就绪时先下载
                        if (AdUtil.hasX86CPU()) {
                            return null;
                        } else if (!DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG,
                                DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)) {
                            DynamicLoadManager.startDownloadTypes(context,
                                    DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER,
                                    DynamicLoadType.IJKSDL);
                            return null;
                        }
                    }
                    MJLogger.v("zdxnative", "  getAdWindow ------------------------  " + adCard.adStyle);
                    if (adCard.adStyle == 4) {
                        return new AdWindowFour(context, container, adCard);
                    } else if (adCard.adStyle == 5) {
                        return new AdWindowFive(context, container, adCard);
                    } else if (adCard.adStyle == 6) {
                        return new AdWindowSix(context, container, adCard);
                    } else {
                        return new AdWindow(context, container, adCard);
                    }
                }
                return null;
            }

            /**
             * Stores the suit and rebuilds the star words from its cards that are available, carry
             * word content and produce a window. When the suit has cards the pass restarts, at
             * slot 6 if any word window was built and at slot 0 otherwise. The session id is
             * stored even for a null suit.
             */
            public void setSuitAvatarWindowInfo(Context context, ViewGroup container, AvatarSuitAdInfo info, String sessionId) {
                suitInfo = info;
                adStarAvatarWords.clear();
                if (info != null && info.mAvatarCardList != null && !info.mAvatarCardList.isEmpty()) {
                    for (int i = 0; i < info.mAvatarCardList.size(); i++) {
                        if (info.mAvatarCardList.get(i) != null && info.mAvatarCardList.get(i).adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && !TextUtils.isEmpty(info.mAvatarCardList.get(i).wordsContent)) {
                            AdWindow starWordWindow = createAdWindow(context, container, info.mAvatarCardList.get(i));
                            if (starWordWindow != null) {
                                adStarAvatarWords.add(starWordWindow);
                            }
                        }
                    }
                    restartDefault();
                }
                AvatarWindow.this.sessionId = sessionId;
            }

            // 请求形象卡片广告
            public synchronized void updateAdWindowInfo(final Context context, final ViewGroup container, AreaInfo areaInfo) {
                MJLogger.d("zdxcityid", "请求Avatar卡片广告 " + (areaInfo == null ? -1 : areaInfo.cityId));
                AdAvatarCardRequestCallback cardRequestCallback = new AdAvatarCardRequestCallback() {
                    @Override
                    public void onSuccess(List<AvatarCard> cardList, String sessionId) {
                        buildAdWindows(context, container, cardList);
                    }

                    @Override
                    public void onFailed(ERROR_CODE errorCode, String msg) {
                        // A failure only logs, so the card ads already built stay in place.
                        MJLogger.d("AvatarWindowQueue", "ERROR_CODE:");
                    }
                };
                MojiAdRequest mojiAdRequest = new MojiAdRequest(context);
                mojiAdRequest.getAvatarCardAdInfo((areaInfo == null ? -1 : areaInfo.cityId), cardRequestCallback);
                sessionId = cardRequestCallback.sessionId;
            }

            /**
             * Always empties the card map first, so a null or empty list removes every card ad,
             * which applySuitWindow relies on. Each available card is mapped by its position, with
             * a later card at the same position replacing an earlier one. Among available cards
             * that pop up and are past their interval, the one with the smallest position value is
             * chosen, for example 1 over 2.
             */
            private synchronized void buildAdWindows(Context context, ViewGroup container, List<AvatarCard> cardList) {
                adWindowMap.clear();
                if (cardList != null && !cardList.isEmpty()) {
                    MojiAdPreference mAdPreference = new MojiAdPreference();
                    MojiRecordData placedCard = null;
                    for (AvatarCard adCard : cardList) {
                        MJLogger.d("tonglei", "onSuccess AdWindow: " + adCard);
                        if (adCard != null && adCard.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            adWindowMap.put(adCard.position, createAdWindow(context, container, adCard));
                            if (adCard.isEject && adCard.position != null && System.currentTimeMillis() - mAdPreference.getAvatarCardAdShowTime(adCard.position.name()) > adCard.intervalTime * 60 * 1000) {
                                if (placedCard == null) {
                                    placedCard = adCard;
                                } else {
                                    if (placedCard.position != null && adCard.position != null && placedCard.position.value > adCard.position.value) {
                                        placedCard = adCard;
                                    }
                                }
                            }
                        }
                    }

                    // The chosen card's show time is saved whenever the manager is not playing,
                    // including on low-end devices where playback is then not started.
                    if (placedCard != null && placedCard.position != null && !AvatarWindowManager.getInstance().isPlay()) {
                        MJLogger.d("sea", "sea--AvatarWindowQueue--card-position:" + placedCard.position.name());
                        mAdPreference.saveAvatarCardAdShowTime(placedCard.position.name(), System.currentTimeMillis());
                        if (!DeviceTool.isLowEndDevice()) {
                            AvatarWindowManager.getInstance().play(true);
                        }
                    }
                }
            }

            /**
             * Forgets the suit and its star words only; slot windows, card ads and the cycle
             * position are unchanged.
             */
            public void clearCardList() {
                if (adStarAvatarWords != null) {
                    adStarAvatarWords.clear();
                }
                suitInfo = null;
            }
        }
    }
}
