/*
 * Base class for ad request callbacks: it turns server-side ad protocol values into the SDK's own
 * ad types and delivers exactly one result, success or failure, per instance. A caller arms a
 * local timeout with startTime, then a response calls onHandlerSuccess or onHandlerFailed; if the
 * timer finishes first, it reports a TIMEOUT failure and drops the session's entry from
 * AdSocketManager's callback map. markResponded is the shared gate, so whichever path arrives
 * first wins and later ones are ignored. Results go through a Handler on the constructing thread's
 * Looper when one exists and needMainThread is set; otherwise they run on the calling thread.
 */
package com.dradenix.mjad.base.network;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.data.AdBlockingFrequencyInfo;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.network.inter.RequestCallback;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.statistics.AdRateOfRequestParams;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

/**
 * 广告request 的回调 基类
 *
 * @param <E> 数据bean
 */
public abstract class AdRequestCallback<E> implements RequestCallback {

    /**
     * Read only inside startTime; when false, no timer is armed and a lost response never produces
     * a TIMEOUT failure.
     */
    private boolean needTimeOut = true;
    /**
     * Checked at delivery time, so changing it after startTime still affects which thread runs
     * onSuccess or onFailed.
     */
    private boolean needMainThread = true;
    /**
     * Default timeout in milliseconds, used only by the one-argument startTime; it is passed to
     * CountDownTimer as its total duration.
     */
    private long totalTime = 5000;
    private CountDownTimer timer;
    /**
     * Set once by markResponded and never reset in this class, so an instance can deliver at most
     * one result.
     */
    private boolean responded;
    /**
     * Stays null when the constructing thread has no Looper; both handler methods then call
     * onSuccess or onFailed directly.
     */
    private MainHandler handler;
    /**
     * Public and assigned only by the one-argument startTime; it is read when the result is
     * delivered, not when it is produced.
     */
    public String sessionId;

    /**
     * Binds the handler to the Looper of whatever thread builds the callback, which is the main
     * thread only when constructed there.
     */
    public AdRequestCallback() {
        Looper mainLooper = Looper.myLooper();
        if (mainLooper != null) {
            this.handler = new MainHandler(mainLooper);
        } else {
            MJLogger.i("AdRequestCallback", "current Thread have not Looper!");
        }
    }

    /**
     * Stops the countdown so onFinish cannot fire; safe to call before any timer exists.
     */
    public void cancelTime() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public abstract void onSuccess(E object, String sessionId);

    public abstract void onFailed(ERROR_CODE errorCode, String sessionId);

    /**
     * Always returns a non-null info object; a null input gives one with no fields set, so callers
     * need no null check.
     */
    public AdBlockingFrequencyInfo getBlockRequency(AdCommonInterface.BlockingFrequency blockRequency) {
        AdBlockingFrequencyInfo info = new AdBlockingFrequencyInfo();
        if (blockRequency == null) {
            return info;
        }
        info.setTotal_frequency(blockRequency.getTotalFrequency());
        info.setApi_frequency(blockRequency.getApiFrequency());
        info.setBrand_frequency(blockRequency.getBrandFrequency());
        info.setSdk_frequency(blockRequency.getSdkFrequency());
        info.setPosition_id(blockRequency.getPositionId());
        return info;

    }

    /**
     * Returns null for a null input, unlike getBlockRequency. endTime is scaled by 1000, so 1700
     * becomes 1700000; the 1000L literal makes the product a long.
     */
    public AdRedDot getAdRedDot(AdCommonInterface.RedDot redDot) {
        AdRedDot adRedDot = null;
        if (redDot != null) {
            adRedDot = new AdRedDot();
            adRedDot.redDotID = redDot.getRedDotID();
            adRedDot.isShowRedDot = redDot.getIsShowRedDot();
            adRedDot.endTime = redDot.getEndTime() * 1000L;
        }
        return adRedDot;
    }

    /**
     * Maps each listed server position to the same-named SDK position by explicit case; null input
     * or any unlisted constant yields null, so a new server value needs a new case here.
     */
    public MojiAdPosition getMojiAdPosition(AdCommonInterface.AdPosition position) {
        if (position == null) {
            return null;
        }
        switch (position) {
            case POS_SPLASH:
                return MojiAdPosition.POS_SPLASH;
            case POS_NEW_WEATHER_BACKGROUND:
                return MojiAdPosition.POS_NEW_WEATHER_BACKGROUND;
            case POS_WEATHER_BACKGROUND:
                return MojiAdPosition.POS_WEATHER_BACKGROUND;
            case POS_LOCK_SCREEN_STREAM:
                return MojiAdPosition.POS_LOCK_SCREEN_STREAM;
            case POS_GAME_GATE:
                return MojiAdPosition.POS_GAME_GATE;
            case POS_WEATHER_TOP_ICON:
                return MojiAdPosition.POS_WEATHER_TOP_ICON;
            case POS_DISCOUNT_ENTRY:
                return MojiAdPosition.POS_DISCOUNT_ENTRY;
            case POS_VOICE_BROADCAST_ABOVE:
                return MojiAdPosition.POS_VOICE_BROADCAST_ABOVE;
            case POS_SHARE_ENTRANCE:
                return MojiAdPosition.POS_SHARE_ENTRANCE;
            case POS_VOICE_BROADCAST_UNDER:
                return MojiAdPosition.POS_VOICE_BROADCAST_UNDER;
            case POS_WEATHER_FRONT_PAGE_TOP:
                return MojiAdPosition.POS_WEATHER_FRONT_PAGE_TOP;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                return MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                return MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                return MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                return MojiAdPosition.POS_WEATHER_HOME_INDEX_ENTRY;
            case POS_DRESS_ASSISTANT:
                return MojiAdPosition.POS_DRESS_ASSISTANT;
            case POS_BELOW_CITY_SELECTION:
                return MojiAdPosition.POS_BELOW_CITY_SELECTION;
            case POS_MESSAGE_BOTTOM:
                return MojiAdPosition.POS_MESSAGE_BOTTOM;
            case POS_MESSAGE_BOARD:
                return MojiAdPosition.POS_MESSAGE_BOARD;
            case POS_LIVE_DETAILS_BOTTOM:
                return MojiAdPosition.POS_LIVE_DETAILS_BOTTOM;
            case POS_DRESSING_INDEX:
                return MojiAdPosition.POS_DRESSING_INDEX;
            case POS_LOWER_DAILY_DETAILS:
                return MojiAdPosition.POS_LOWER_DAILY_DETAILS;
            case POS_LIVE_DETAIDLS:
                return MojiAdPosition.POS_LIVE_DETAIDLS;
            case POS_INDEX_H5_BELOW:
                return MojiAdPosition.POS_INDEX_H5_BELOW;
            case POS_LITTLE_INK_SISTER_TIPS:
                return MojiAdPosition.POS_LITTLE_INK_SISTER_TIPS;
            case POS_AIR_INDEX_REVIEW_LIST:
                return MojiAdPosition.POS_AIR_INDEX_REVIEW_LIST;
            case POS_TIME_SCENE_BANNER_TOP:
                return MojiAdPosition.POS_TIME_SCENE_BANNER_TOP;
            case POS_SHORT_VIDEO:
                return MojiAdPosition.POS_SHORT_VIDEO;
            case POS_TIME_SCENE_ICON:
                return MojiAdPosition.POS_TIME_SCENE_ICON;
            case POS_TIME_CITY_CLASSIFCATION:
                return MojiAdPosition.POS_TIME_CITY_CLASSIFCATION;
            case POS_TIME_SCENE_BANNER_BOTTOM:
                return MojiAdPosition.POS_TIME_SCENE_BANNER_BOTTOM;
            case POS_TIME_VIEW_COMMENTS_LIST:
                return MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST;
            case POS_THEMATIC_COMMENT_BANNER:
                return MojiAdPosition.POS_THEMATIC_COMMENT_BANNER;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW;
            case POS_MY_PAGE_DYNAMIC_MENU:
                return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT;
            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_RELAX;
            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_GAME;
            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                return MojiAdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE;
            case POS_FEED_STREAM_DETAILS:
                return MojiAdPosition.POS_FEED_STREAM_DETAILS;
            case POS_TAB_PAGE:
                return MojiAdPosition.POS_TAB_PAGE;
            case POS_DISCOURSE_DARD:
                return MojiAdPosition.POS_DISCOURSE_DARD;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                return MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                return MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                return MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE;
            case POS_DISPLAY_WINDOW_CARD:
                return MojiAdPosition.POS_DISPLAY_WINDOW_CARD;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                return MojiAdPosition.POS_AIR_INDEX_MIDDLE_BANNER;
            case POS_FEED_STREAM_INFORMATION:
                return MojiAdPosition.POS_FEED_STREAM_INFORMATION;
            case POS_FEED_ARTICLE_STREAM:
                return MojiAdPosition.POS_FEED_ARTICLE_STREAM;
            case POS_BLOCKING_TAB_MY_PAGE:
                return MojiAdPosition.POS_BLOCKING_TAB_MY_PAGE;
            case POS_DISASTER_SPECIAL_BLOCKING:
                return MojiAdPosition.POS_DISASTER_SPECIAL_BLOCKING;
            case POS_BLOCKING_TAB_HOME_PAGE:
                return MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE;
            case POS_BLOCKING_TAB_TIME_PAGE:
                return MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE;
            case POS_ASSIST_REPLACE:
                return MojiAdPosition.POS_ASSIST_REPLACE;
            case POS_AVATAR_SUIT_CLOTHES:
                return MojiAdPosition.POS_AVATAR_SUIT_CLOTHES;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                return MojiAdPosition.POS_INDEX_ARTICLE_UPPER_BANNER;
            case POS_INDEX_ARTICLE_RECOMMENDATION:
                return MojiAdPosition.POS_INDEX_ARTICLE_RECOMMENDATION;
            case POS_WEATHER_INDEX_COLOR_EGG:
                return MojiAdPosition.POS_WEATHER_INDEX_COLOR_EGG;
            case POS_MY_PAGE_OPERATE_BANNER:
                return MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER;
            case POS_FEED_TOP_BANNER:
                return MojiAdPosition.POS_FEED_TOP_BANNER;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                return MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON;
            case POS_TIME_SCENE_DETAIL_ICON:
                return MojiAdPosition.POS_TIME_SCENE_DETAIL_ICON;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                return MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON;
            case POS_HOME_INDEX_WORD_LINK:
                return MojiAdPosition.POS_HOME_INDEX_WORD_LINK;
            case POS_FRONT_PAGE_UNDER_WORD_LINK:
                return MojiAdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK;
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
                return MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP;
            case POS_FRONT_PAGE_FEED_STAY_CORD:
                return MojiAdPosition.POS_FRONT_PAGE_FEED_STAY_CORD;
        }
        return null;
    }

    /**
     * Falls back to SKIPIN for null and for any value other than the two listed, so callers always
     * get a non-null type.
     */
    public MojiAdSkipType getAdCommonSkipType(AdCommonInterface.SkipType skipType) {
        if (skipType != null) {
            switch (skipType) {
                case SKIPIN:
                    return MojiAdSkipType.SKIPIN;
                case SKIPOUT:
                    return MojiAdSkipType.SKIPOUT;
                default:
                    return MojiAdSkipType.SKIPIN;
            }
        }
        return MojiAdSkipType.SKIPIN;
    }

    /**
     * Returns an int code rather than an enum: HTTP gives 1, MMA gives 2, and null or any other
     * value gives -99.
     */
    public int getMojiAdMonitorType(AdCommonInterface.MonitorSend send) {
        if (send == null) {
            return -99;
        }
        switch (send) {
            case HTTP:
                return 1;
            case MMA:
                return 2;
            default:
                return -99;
        }
    }

    /**
     * Null or any unlisted stat falls back to AD_UNAVAILABLE, so the result is never null.
     */
    public MojiAdPositionStat getMojiAdPositionStat(AdCommonInterface.AdPositionStat stat) {
        if (stat != null) {
            switch (stat) {
                case AD_UNAVAILABLE:
                    return MojiAdPositionStat.AD_UNAVAILABLE;
                case AD_SELF_PRIORITY:
                    return MojiAdPositionStat.AD_SELF_PRIORITY;
                case AD_THIRD_SDK_PRIORITY:
                    return MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
                case AD_THIRD_API_PRIORITY:
                    return MojiAdPositionStat.AD_THIRD_API_PRIORITY;
            }
        }
        return MojiAdPositionStat.AD_UNAVAILABLE;
    }

    /**
     * Null input and any unlisted show type both yield null, so callers must handle a missing show
     * type.
     */
    public MojiAdShowType getMojiAdShowType(AdCommonInterface.AdShowType adShowType) {
        if (adShowType == null) {
            return null;
        }
        switch (adShowType) {
            case SPLASH_IMAGE:
                return MojiAdShowType.SPLASH_IMAGE;
            case SPLASH_VIDEO:
                return MojiAdShowType.SPLASH_VIDEO;
            case BG_IMAGE:
                return MojiAdShowType.BG_IMAGE;
            case BG_ANIMATION:
                return MojiAdShowType.BG_ANIMATION;
            case AVATAR_CLOTHING:
                return MojiAdShowType.AVATAR_CLOTHING;
            case AVATAR_PROPERTY:
                return MojiAdShowType.AVATAR_PROPERTY;
            case AVATAR_ANIMATION:
                return MojiAdShowType.AVATAR_ANIMATION;
            case UTIL_ONLY_IMAGE:
                return MojiAdShowType.UTIL_ONLY_IMAGE;
            case UTIL_IMAGE_WORDS:
                return MojiAdShowType.UTIL_IMAGE_WORDS;
            case UTIL_ONLY_WORDS:
                return MojiAdShowType.UTIL_ONLY_WORDS;
            case UTIL_ONLY_ICON:
                return MojiAdShowType.UTIL_ONLY_ICON;
            case UTIL_ICON_WORDS:
                return MojiAdShowType.UTIL_ICON_WORDS;
            case UTIL_MP3:
                return MojiAdShowType.UTIL_MP3;
            default:
                return null;
        }
    }

    /**
     * Returns an empty AdImageInfo for null input, keeping the result non-null.
     */
    public AdImageInfo getAdImageInfo(AdCommonInterface.ImageInfo imageInfo) {
        AdImageInfo adImageInfo = new AdImageInfo();
        if (imageInfo != null) {
            adImageInfo.imageId = imageInfo.getImageId();
            adImageInfo.imageUrl = imageInfo.getImageUrl();
            adImageInfo.width = imageInfo.getWidth();
            adImageInfo.height = imageInfo.getHeight();

        }
        return adImageInfo;
    }

    /**
     * Copies an ImageInfo into an icon holder; unlike getAdImageInfo there is no null check, so a
     * null argument throws NullPointerException.
     */
    public AdIconInfo getAdImageIconInfo(AdCommonInterface.ImageInfo imageInfo) {
        AdIconInfo adIconInfo = new AdIconInfo();
        adIconInfo.iconId = imageInfo.getImageId();
        adIconInfo.iconUrl = imageInfo.getImageUrl();
        adIconInfo.width = imageInfo.getWidth();
        adIconInfo.height = imageInfo.getHeight();
        return adIconInfo;
    }

    /**
     * Same copy for a dedicated IconInfo; a null argument also throws here.
     */
    public AdIconInfo getAdIconInfo(AdCommonInterface.IconInfo iconInfo) {
        AdIconInfo adIconInfo = new AdIconInfo();
        adIconInfo.iconId = iconInfo.getIconId();
        adIconInfo.iconUrl = iconInfo.getIconUrl();
        adIconInfo.width = iconInfo.getWidth();
        adIconInfo.height = iconInfo.getHeight();
        return adIconInfo;
    }

    /**
     * Ids 1 through 5 select specific open types; any other id, such as 0 or 6, falls back to
     * OPEN_DEFAULT_URL.
     */
    public MojiAdOpenType getOpenTypeById(int id) {
        switch (id) {
            case 1:
                return MojiAdOpenType.OPEN_NATIVE;
            case 2:
                return MojiAdOpenType.OPEN_SDK;
            case 3:
                return MojiAdOpenType.OPEN_MINI_PROGRAM;
            case 4:
                return MojiAdOpenType.OPEN_APP;
            case 5:
                return MojiAdOpenType.OPEN_TOUTIAO_GAME;
            default:
                return MojiAdOpenType.OPEN_DEFAULT_URL;
        }
    }


    /**
     * Id 0 and any unknown id, such as 7, both give OPEN_URL, so only 1 and 2 change the result.
     */
    public MojiAdSdkType getSdkTypeById(int id) {
        switch (id) {
            case 0:
                return MojiAdSdkType.OPEN_URL;
            case 1:
                return MojiAdSdkType.OPEN_JD;
            case 2:
                return MojiAdSdkType.OPEN_TAOBAO;
            default:
                return MojiAdSdkType.OPEN_URL;
        }
    }

    /**
     * Takes effect at delivery time; with no handler the flag is ignored and results stay on the
     * calling thread.
     */
    public void setNeedMainThread(boolean needMainThread) {
        this.needMainThread = needMainThread;
    }

    /**
     * Must be set before startTime to matter, since the flag is only read there.
     */
    public void setNeedTimeOut(boolean needTimeOut) {
        this.needTimeOut = needTimeOut;
    }

    /**
     * Must be set before the one-argument startTime, which reads it; the three-argument form
     * ignores it.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Records the session id that later deliveries pass to onSuccess and onFailed, then arms the
     * timer with totalTime and a 1000 ms tick, e.g. 5000 ms with five ticks.
     */
    public void startTime(final String realSessionId) {
        sessionId = realSessionId;
        startTime(realSessionId, totalTime, 1000);

    }

    /**
     * Does not store realSessionId in the field; only the timer's onFinish sees it. cancelTime
     * runs first, so restarting resets the countdown instead of leaving two running.
     */
    public void startTime(final String realSessionId, final long total, long count) {
        if (needTimeOut) {
            cancelTime();
            // The timer is built only when none exists; later calls restart the existing instance.
            if (null == timer) {
                // count is only the tick interval; onTick does nothing, so just the total duration
                // matters.
                timer = new CountDownTimer(total, count) {
                    @Override
                    public void onTick(long l) {
                    }

                    // Runs when the local countdown elapses without cancelTime having been called
                    // by a delivered result.
                    @Override
                    public void onFinish() {
                        // The timeout statistic is sent only when the process preference enables
                        // ad network request events; the description carries the total, e.g.
                        // "local timeout 5000".
                        if (new ProcessPrefer().eventADNetRequest()) {
                            MJLogger.v("AdRateOfRequestParams", "   广告响应超时  -- ");
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_AD_RESPONSE_TIMEOUT, new AdRateOfRequestParams().setErrorDescrition("local timeout " + total).getJsonString());
                        }
                        // Goes through markResponded like a real failure, so if a response already
                        // won the race this call does nothing.
                        onHandlerFailed(ERROR_CODE.TIMEOUT);
                        // Removes this session's callback from the socket manager's map so the
                        // entry is not kept after the timeout; skipped for a null or empty session
                        // id.
                        if (!TextUtils.isEmpty(realSessionId)) {
                            if (AdSocketManager.getInstance().mCallBackMap.containsKey(realSessionId)) {
                                AdSocketManager.getInstance().mCallBackMap.remove(realSessionId);
                            }
                        }
                    }
                };
            }
            // Starting after the cancel means a repeated startTime restarts the full duration.
            timer.start();
        }
    }

    /**
     * The unchecked suppression covers the generic payload that later travels through Message.obj
     * and is cast back to E.
     */
    @SuppressWarnings("unchecked")
    public void onHandlerSuccess(E e) {
        // Only the first of success, failure or timeout passes this gate; later calls return
        // without side effects.
        if (markResponded()) {
            // Stops the timeout so it cannot raise a TIMEOUT failure after a success.
            cancelTime();
            MJLogger.d("cltest", "isNeedMainThread: " + this.needMainThread);
            MJLogger.d("cltest", "MjAdCommonRequestCallback onSuccess +Thread02: " + Thread.currentThread().getName());
            // what 0 marks success in MainHandler.handleMessage; the payload is carried in obj.
            if (handler != null && needMainThread) {
                Message message = this.handler.obtainMessage();
                message.obj = e;
                message.what = 0;
                this.handler.sendMessage(message);
            } else {
                onSuccess(e, sessionId);
            }
        }
    }

    /**
     * Shared by real failures and the timer's onFinish, so both follow the same once-only and
     * threading rules.
     */
    public void onHandlerFailed(ERROR_CODE errorCode) {
        if (markResponded()) {
            cancelTime();
            // what 1 marks failure; MainHandler casts obj back to ERROR_CODE.
            if ((handler != null && needMainThread)) {
                Message message = this.handler.obtainMessage();
                message.obj = errorCode;
                message.what = 1;
                this.handler.sendMessage(message);
            } else {
                onFailed(errorCode, sessionId);
            }
        }
    }

    /**
     * Synchronized so the timer's finish and a response on another thread cannot both see false
     * and both deliver; the first caller gets true, every later one false.
     */
    private synchronized boolean markResponded() {
        if (responded) {
            return false;
        }
        responded = true;
        return true;
    }

    /**
     * Inner class so it can call the outer onSuccess and onFailed and read the current sessionId
     * on the Looper's thread.
     */
    private class MainHandler extends Handler {

        protected MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * Only what values 0 and 1 are handled; any other message is ignored.
         */
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Unchecked cast back to E, relying on onHandlerSuccess being the only sender
                    // of what 0.
                    onSuccess((E) message.obj, sessionId);
                    break;
                case 1:
                    onFailed((ERROR_CODE) message.obj, sessionId);
                    break;
            }
        }
    }
}
