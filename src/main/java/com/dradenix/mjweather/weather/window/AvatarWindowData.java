/*
 * Builds the avatar tip windows for one area from its cached Weather and decides whether playback
 * should restart. updateWindowData moves the work to a pool thread. There refreshWindows, under a
 * static lock, posts a clear of the container, then fetches or registers the area's AvatarWindow
 * in AvatarWindowManager. It fills the abnormal, comfort, dress, personality or star-avatar slots
 * depending on the stored avatar type and the language. If any add method reports a window as new,
 * the avatar switch is on and the area is the current one, the queue is restarted and a play
 * message is posted.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import moji.com.mjweather.R;

public class AvatarWindowData {

    /**
     * Stores, per city and warning id, when an abnormal window was last counted as new.
     */
    private WindowDataManager windowDataManager;

    /**
     * Static, so refreshWindows calls from any instance or pool thread run one at a time.
     */
    private static final Object lock = new Object();

    /**
     * Set on each refresh: true when the stored avatar type is anything but the official id; the
     * player reads it through the manager.
     */
    private boolean starAvatar;

    /**
     * Built in the constructor, so its messages run on the looper of the constructing thread;
     * refreshWindows uses it to reach views from the pool thread.
     */
    private Handler handler;

    protected AvatarWindowData() {
        windowDataManager = new WindowDataManager(AppDelegate.getAppContext());
        handler = new AvatarWindowDataHandler();
    }

    /**
     * Static nested class, so it keeps no reference to the outer instance. Message 11 empties the
     * ViewGroup carried in obj; message 22 starts playback.
     */
    private static class AvatarWindowDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof ViewGroup) {
                        ((ViewGroup) obj).removeAllViews();
                    }
                    break;
                case 22:
                    // Goes through the manager, so the avatar switch preference is checked again
                    // before the player runs.
                    AvatarWindowManager.getInstance().play(true);
                    break;
            }
        }
    }

    /**
     * Fills the ABNORMAL slot and returns true only the first time this warning counts as new for
     * the city today. An empty warning title or description attaches nothing and returns false.
     * With playImmediate the slot is restarted before it is filled.
     */
    private boolean addAbnormalWindow(AvatarWindowQueue.AvatarWindow avatarWindow, Context context, AreaInfo areaInfo,
            ViewGroup container, Weather weather, long todayStartMillis, boolean playImmediate) {
        if (TextUtils.isEmpty(weather.mDetail.mCondition.mWarnTitle) || TextUtils
                        .isEmpty(weather.mDetail.mCondition.mWarnDesc)) {
            return false;
        }
        if (playImmediate) {
            avatarWindow.restart(AvatarWindowQueue.AvatarWindow.WindowType.ABNORMAL);
        }
        BigWindow bigWindow = (BigWindow) avatarWindow
                .getWindow(AvatarWindowQueue.AvatarWindow.WindowType.ABNORMAL, container);
        bigWindow.setEventType(1);
        bigWindow.setWindowData(null);
        bigWindow.setEventValue("yctq");
        bigWindow.setTitle(weather.mDetail.mCondition.mWarnTitle);
        bigWindow.setContent(weather.mDetail.mCondition.mWarnDesc);
        bigWindow.setIcon(getAbnormalIcon(weather.mDetail.mCondition.mWarnId));
        bigWindow.setButton(false, context.getString(R.string.tell_friend));
        bigWindow.setButtonVisibility(View.GONE);
        bigWindow.attachView(container);
        int cityId = areaInfo.cityId;
        // The window stays attached either way; the saved time only decides the result. For
        // example, a saved time of yesterday 20:00 is below today's midnight, so now is saved and
        // true returned; a second refresh the same day returns false.
        if (windowDataManager.getAbnormalWindowTime(cityId,
                weather.mDetail.mCondition.mWarnId) < todayStartMillis) {
            windowDataManager.saveAbnormalWindowTime(cityId, weather.mDetail.mCondition.mWarnId,
                    System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Shows the second "||"-separated segment of the tips in one big label; "cold||Wear a coat"
     * shows "Wear a coat", while "cold" alone gives one part and attaches nothing. A null tips
     * string makes split throw, which is logged and treated as too few parts. Returns false on
     * every path.
     */
    private boolean addComfortWindow(AvatarWindowQueue.AvatarWindow avatarWindow, Context context, AreaInfo areaInfo,
            ViewGroup container, Weather weather, long todayStartMillis) {
        String[] comfortStrs = null;
        try {
            // Both pipes are escaped because a bare | means alternation in a regex.
            comfortStrs = weather.mDetail.mCondition.mTips.split("\\|\\|");
        } catch (Exception e) {
            MJLogger.e("AvatarWindowData", e);
        }
        if (comfortStrs == null || comfortStrs.length < 2 || TextUtils.isEmpty(comfortStrs[1])) {
            return false;
        }
        LabelWindow labelWindow = (LabelWindow) avatarWindow
                .getWindow(AvatarWindowQueue.AvatarWindow.WindowType.COMFORT, null);
        // The slot's window is reused across refreshes, so earlier labels are removed before the
        // new one is added.
        labelWindow.removeAllViews();
        labelWindow.setEventType(4);
        labelWindow.setEventValue("ssd");
        labelWindow.setWindowData(null);
        BigLabel bigLabel = (BigLabel) LabelFactory
                .getLabel(context, LabelFactory.LABEL_TYPE.BIG_LABEL, LabelWindow.LABEL_POSITION.MIDDLE);
        bigLabel.setWindowData(null);
        labelWindow.addView(bigLabel.getView());
        bigLabel.setText(comfortStrs[1]);
        bigLabel.setIcon(0);
        labelWindow.attachView(container);
        return false;
    }

    /**
     * Fills up to three star-avatar slots, in list order, from the advertisement avatar's words; a
     * null anywhere along that chain leaves the slots untouched. A word with an empty link
     * parameter gets no button.
     */
    private void addStarAvatarWindows(AvatarWindowQueue.AvatarWindow avatarWindow, ViewGroup container,
            Weather weather) {
        if (weather == null || weather.mDetail == null || weather.mDetail.mAdvertisement == null
                || weather.mDetail.mAdvertisement.mAvatar == null ||
                weather.mDetail.mAdvertisement.mAvatar.mWord == null) {
            return;
        }
        // Copies the list, so the loop works on a snapshot of the words.
        List<Avatar.Word> wordList = new ArrayList<>(weather.mDetail.mAdvertisement.mAvatar.mWord);
        // Words past the third are ignored; five words fill only STAR_AVATAR_1 to 3.
        for (int i = 0; i < wordList.size() && i < 3; i++) {
            BigWindow bigWindow = null;
            if (i == 0) {
                bigWindow = (BigWindow) avatarWindow
                        .getWindow(AvatarWindowQueue.AvatarWindow.WindowType.STAR_AVATAR_1, container);
            } else if (i == 1) {
                bigWindow = (BigWindow) avatarWindow
                        .getWindow(AvatarWindowQueue.AvatarWindow.WindowType.STAR_AVATAR_2, container);
            } else if (i == 2) {
                bigWindow = (BigWindow) avatarWindow
                        .getWindow(AvatarWindowQueue.AvatarWindow.WindowType.STAR_AVATAR_3, container);
            }
            WordData wordData = new WordData(wordList.get(i));
            if (bigWindow != null) {
                bigWindow.setWindowData(wordData);
                if (TextUtils.isEmpty(wordData.getLinkParam())) {
                    bigWindow.setButtonVisibility(View.GONE);
                } else {
                    bigWindow.setButton(false, "");
                }
                bigWindow.setEventType(0);
                bigWindow.setIcon(0);
                bigWindow.setTitle("");
                bigWindow.setContent("");
                bigWindow.setOnClickListener(new WindowClickListener(wordData));
                bigWindow.attachView(container);
            }
        }
    }

    /**
     * Adds one label for each non-empty equipment part and keeps the part's array index as the
     * label index; with only mHead and mFoot set, it adds two labels with indexes 0 and 4. A null
     * mEquip attaches nothing. Returns false on every path.
     */
    private boolean addDressWindow(AvatarWindowQueue.AvatarWindow avatarWindow, Context context, AreaInfo areaInfo,
            ViewGroup container, Weather weather, long todayStartMillis) {
        if (weather.mDetail.mAvatar.mEquip != null) {
            DressWindow dressWindow = (DressWindow) avatarWindow
                    .getWindow(AvatarWindowQueue.AvatarWindow.WindowType.DRESS, null);
            dressWindow.removeAllViews();
            dressWindow.setWindowData(null);
            dressWindow.setEventType(2);
            dressWindow.setEventValue("cybq");
            Avatar.Equip equip = weather.mDetail.mAvatar.mEquip;
            String[] parts = {equip.mHead, equip.mUpper, equip.mHand, equip.mLower, equip.mFoot};
            // Parallel to parts; keep order and length in step.
            LabelWindow.LABEL_POSITION[] positions = {LabelWindow.LABEL_POSITION.HEAD, LabelWindow.LABEL_POSITION.UPPER,
                    LabelWindow.LABEL_POSITION.HAND, LabelWindow.LABEL_POSITION.LOWER, LabelWindow.LABEL_POSITION.FOOT};
            for (int i = 0; i < parts.length; i++) {
                if (!TextUtils.isEmpty(parts[i])) {
                    Label label = (Label) LabelFactory.getLabel(context, LabelFactory.LABEL_TYPE.LABEL, positions[i]);
                    label.setIndex(i);
                    label.setText(parts[i]);
                    label.setIcon(0);
                    dressWindow.addView(label.getView());
                }
            }
            dressWindow.attachView(container);
        }
        return false;
    }

    /**
     * Shows the description of the second word in a big label; fewer than two words or an empty
     * description attach nothing, and any exception from reading the entry is logged. Returns
     * false on every path.
     */
    private boolean addPersonalityWindow(AvatarWindowQueue.AvatarWindow avatarWindow, Context context,
            AreaInfo areaInfo, ViewGroup container, Weather weather, long todayStartMillis) {
        if (weather.mDetail.mAvatar.mWord == null || weather.mDetail.mAvatar.mWord.size() < 2) {
            return false;
        }
        String personString = null;
        try {
            personString = weather.mDetail.mAvatar.mWord.get(1).mDescription;
        } catch (Exception e) {
            MJLogger.e("AvatarWindowData", e);
        }
        if (TextUtils.isEmpty(personString)) {
            return false;
        }
        LabelWindow labelWindow = (LabelWindow) avatarWindow
                .getWindow(AvatarWindowQueue.AvatarWindow.WindowType.PERSONALITY, null);
        labelWindow.removeAllViews();
        labelWindow.setEventType(4);
        labelWindow.setEventValue("gxh");
        labelWindow.setWindowData(null);
        BigLabel bigLabel = (BigLabel) LabelFactory
                .getLabel(context, LabelFactory.LABEL_TYPE.BIG_LABEL, LabelWindow.LABEL_POSITION.MIDDLE);
        bigLabel.setWindowData(null);
        labelWindow.addView(bigLabel.getView());
        bigLabel.setText(personString);
        bigLabel.setIcon(0);
        labelWindow.attachView(container);
        return false;
    }

    /**
     * appearWindowType becomes the first type, in the order abnormal, comfort, dress, personality,
     * whose add method returned true. addAbnormalWindow accumulates whether any of them did. With
     * the add methods shown, only the abnormal window can set either value.
     */
    private void refreshWindows(Context context, AreaInfo areaInfo, ViewGroup container, Weather weather,
            boolean playImmediate) {
        synchronized (lock) {
            // Posted, so removeAllViews runs later on the handler's thread instead of this pool
            // thread.
            clearContainer(container);
            AvatarWindowQueue.AvatarWindow avatarWindow =
                    AvatarWindowManager.getInstance().getAvatarWindow(areaInfo);
            // The first refresh for an area creates and registers its AvatarWindow; later
            // refreshes reuse it and only rebind the container.
            if (avatarWindow == null) {
                avatarWindow = new AvatarWindowQueue.AvatarWindow(container);
                AvatarWindowManager.getInstance().addAvatarWindow(areaInfo, avatarWindow);
            }
            avatarWindow.updateContainer(container);
            // The default is the official id, so an unset preference gives false.
            starAvatar = new DefaultPrefer()
                    .getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) !=
                         AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id;
            AvatarWindowQueue.AvatarWindow.WindowType appearWindowType = null;
            // Computed once, so every add method compares against the same midnight.
            long todayStartMillis = getTodayStartMillis();

            boolean addAbnormalWindow = addAbnormalWindow(avatarWindow, context, areaInfo, container, weather,
                    todayStartMillis, playImmediate);
            if (addAbnormalWindow) {
                appearWindowType = AvatarWindowQueue.AvatarWindow.WindowType.ABNORMAL;
            }
            boolean addComfortWindow =
                    addComfortWindow(avatarWindow, context, areaInfo, container, weather, todayStartMillis);
            if (appearWindowType == null && addComfortWindow)
                appearWindowType = AvatarWindowQueue.AvatarWindow.WindowType.COMFORT;
            addAbnormalWindow = addAbnormalWindow | addComfortWindow;

            //星座形象不显示穿衣提示卡片
            if (!starAvatar) {
                // addComfortWindow is reused as scratch for each later add result.
                addComfortWindow = addDressWindow(avatarWindow, context, areaInfo, container, weather,
                        todayStartMillis);
                if (appearWindowType == null && addComfortWindow)
                    appearWindowType = AvatarWindowQueue.AvatarWindow.WindowType.DRESS;
                addAbnormalWindow = addAbnormalWindow | addComfortWindow;

                addComfortWindow = addPersonalityWindow(avatarWindow, context, areaInfo, container, weather,
                        todayStartMillis);
                if (appearWindowType == null && addComfortWindow)
                    appearWindowType = AvatarWindowQueue.AvatarWindow.WindowType.PERSONALITY;
                addAbnormalWindow = addAbnormalWindow | addComfortWindow;
            }

            //星座形象国内生效
            if (starAvatar && SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN) {
                addStarAvatarWindows(avatarWindow, container, weather);
            }


            //如果形象开关是开着
            DefaultPrefer prefer = new DefaultPrefer();
            if (prefer.getAvatarSwitch()) {
                // A background area gets its windows filled but is not restarted or played.
                if (addAbnormalWindow && areaInfo.equals(MJAreaManager.getCurrentArea())) {
                    avatarWindow.restart(appearWindowType);
                    // Low-end devices get the restarted queue but no automatic play message.
                    if (!DeviceTool.isLowEndDevice()) {
                        sendPlayMessage();
                    }
                }
            }
        }
    }

    public boolean isStarAvatar() {
        return starAvatar;
    }

    /**
     * Warning ids that are not listed fall back to the same wind drawable as 22 and 23.
     */
    private int getAbnormalIcon(int abnormalId) {
        switch (abnormalId) {
            case 1:
            case 2:
                return R.drawable.abnormal_wind_rain;

            case 3:
            case 4:
                return R.drawable.abnormal_wind_sand;

            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 15:
            case 16:
                return R.drawable.abnormal_rain;

            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 26:
                return R.drawable.abnormal_snow;

            case 17:
            case 18:
            case 19:
                return R.drawable.abnormal_smog_sand;

            case 20:
            case 21:
            case 24:
            case 27:
                return R.drawable.abnormal_cooling;

            case 22:
            case 23:
                return R.drawable.abnormal_wind;

            case 25:
            case 28:
                return R.drawable.abnormal_heating;

            default:
                return R.drawable.abnormal_wind;
        }
    }

    /**
     * Zeroes the time fields in the default time zone; 14:35:20.500 becomes 00:00:00.000 of the
     * same date.
     */
    private long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void clearContainer(ViewGroup container) {
        Message message = handler.obtainMessage(11);
        message.obj = container;
        message.sendToTarget();
    }

    private void sendPlayMessage() {
        handler.sendEmptyMessage(22);
    }

    /**
     * Returns at once. A null area, or no cached weather, ends the pool task with nothing changed.
     */
    public void updateWindowData(Context context, AreaInfo areaInfo, ViewGroup container) {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                if (areaInfo != null) {
                    Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                    if (weather != null) {
                        refreshWindows(context, areaInfo, container, weather, false);
                    }
                }
            }
        });
    }

}
