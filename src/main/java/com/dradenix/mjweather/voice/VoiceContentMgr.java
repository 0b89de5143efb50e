/*
 * Builds the spoken weather broadcast for the current area. It reads the voice sequence and
 * background list from that area's weather data and expands the greeting and time placeholders
 * into clip file names. It then downloads any clip missing from the voice folders and concatenates
 * the clips byte by byte into two app-private MP3 files. prepareVoiceFile is the entry point: it
 * fills the two name lists that the download task and both combine methods then read. The
 * preparing flag stops a second call from rebuilding those lists while a task runs, and the
 * outcome reaches OnPrepareFileListener with one CombineResult per output file.
 */
package com.dradenix.mjweather.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import moji.com.mjweather.R;

/**
 * 播报内容管理
 */
public class VoiceContentMgr {

    private static final String TAG = "VoiceContentMgr";
    /**
     * Ordered clip names for the forecast track; rebuilt by prepareVoiceFile, pruned by the
     * download task when a "city" clip fails, and read by combineVoiceContent.
     */
    private final ArrayList<String> voiceContent = new ArrayList<>();
    /**
     * Clip names for the background track, in the order of the weather data's background field;
     * read only by combineBackgroundContent.
     */
    private final ArrayList<String> backgroundVoices = new ArrayList<>();
    /**
     * Application context from getInstance; used for openFileOutput, getFileStreamPath and
     * inflating the download dialog layout.
     */
    private final Context context;

    private static VoiceContentMgr instance = null;
    /**
     * Holds the listener from the latest prepareVoiceFile call, and the running task reads it only
     * at the end. A later call therefore redirects a running task's final callback to its own
     * listener.
     */
    private OnPrepareFileListener fileListener;
    /**
     * Set just before the task is launched and cleared at the end of onPostExecute; while set,
     * prepareVoiceFile returns without touching the lists.
     */
    private boolean preparing;

    /**
     * Callback for prepareVoiceFile. onPrepareFinish carries null results whenever preparation
     * stops before the combine step, and onPrepareCancle replaces it when the progress dialog is
     * cancelled.
     */
    public interface OnPrepareFileListener {
        void onPrepareFinish(boolean success, @Nullable CombineResult forecastCombineResult, @Nullable CombineResult backgroundCombineResult);

        void onPrepareCancle();
    }

    /**
     * Outcome of one combine pass; resultCode starts at RESULT_OTHER and each exit path of a
     * combine method overwrites it.
     */
    public static class CombineResult {
        public static final int RESULT_SUCCEED = 0;
        public static final int RESULT_FILE_NOTFOUND = 1;
        public static final int RESULT_COMBINE_ERROR = 2;
        public static final int RESULT_OTHER = 3;
        public static final int RESULT_NO_DATA = 4;
        public int resultCode = RESULT_OTHER;
    }

    private VoiceContentMgr(Context context) {
        this.context = context;
    }

    /**
     * Inserts up to two ad clips, each only if the ad has a URL and a file named after the URL's
     * last path segment exists in the matching ad folder. The "voice_0" ad goes after the first
     * stream and the "voice_1" ad goes at the end. Example: [A, B, C] becomes [A, ad0, B, C], then
     * [A, ad0, B, C, ad1]. Any exception, such as a null mDetail, is logged and keeps whatever was
     * already added.
     */
    private void addAdvertisementStreams(ArrayList<InputStream> contentArray, Weather currentWeather) {
        try {
            String folder;
            Advertisement.Ad ad;

            folder = VoiceConstants.PATH_AD_VOICE_FIRST;
            ad = currentWeather.mDetail.mAdvertisement.getAd("voice_0");
            if (ad != null && ad.mItem != null && !TextUtils.isEmpty(ad.mItem.mUrl)) {
                InputStream is = openAdStream(folder, ad.mItem.mUrl);
                if (is != null) {
                    // Index 1 keeps the first forecast clip ahead of the ad; with an empty list
                    // the ad simply becomes the first stream.
                    if (contentArray.size() != 0) {
                        contentArray.add(1, is);
                    } else {
                        contentArray.add(0, is);
                    }
                }
            }

            folder = VoiceConstants.PATH_AD_VOICE_LAST;
            ad = currentWeather.mDetail.mAdvertisement.getAd("voice_1");
            if (ad != null && ad.mItem != null && !TextUtils.isEmpty(ad.mItem.mUrl)) {
                InputStream is = openAdStream(folder, ad.mItem.mUrl);
                if (is != null) {
                    contentArray.add(is);
                }
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Returns the shared instance, creating it on first use with the application context rather
     * than any caller's context.
     */
    public static VoiceContentMgr getInstance() {
        if (instance == null) {
            instance = new VoiceContentMgr(AppDelegate.getAppContext());
        }
        return instance;
    }

    /**
     * Removes the previous background output from app-private file storage; a failed delete is
     * only logged and combining continues.
     */
    private void deleteBgVoiceFile() {
        File file = context.getFileStreamPath("Voice_bg.mp3");
        if (file.exists() && !file.delete()) {
            MJLogger.w(TAG, "File delete failed");
        }
    }

    /**
     * Same as the background delete but for the forecast output, called by combineVoiceContent
     * just before it reopens that file.
     */
    private void deleteForecastVoiceFile() {
        File file = context.getFileStreamPath("Voice_forecast.mp3");
        if (file.exists() && !file.delete()) {
            MJLogger.w(TAG, "File delete failed");
        }
    }

    /**
     * Picks the key that replaces "{bless}" from the 24-hour clock: 5–8 gives good_morning, 9–11
     * gives good_morning2, and 12–19 gives good_afternoon. Every other hour (20–23 and 0–4) gives
     * good_evening. Only the placeholder is replaced, so the rest of the sequence entry must
     * supply the ".mp3" ending for the name to be kept.
     */
    private String getGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 9) {
            return "good_morning";
        } else if (hour >= 9 && hour < 12) {
            return "good_morning2";
        } else {
            if (hour >= 12 && hour < 20) {
                return "good_afternoon";
            } else {
                return "good_evening";
            }
        }
    }

    /**
     * Mandarin time clips, in order: day period, hour, then either "hour00" for a full hour or
     * "hour", an extra "0" clip below ten minutes, the minute and "minute". Example at 14:05:
     * afternoon_zh_1.mp3, hour2_zh_1.mp3, hour_zh_1.mp3, 0_zh_1.mp3, 5_zh_1.mp3, minute_zh_1.mp3.
     */
    private ArrayList<String> buildChineseTimeList() {

        ArrayList<String> list = new ArrayList<>();

        String dayPeriod = getDayPeriodFileName();
        list.add(dayPeriod);

        Calendar calendar = Calendar.getInstance();
        int hour = getHour12(calendar);
        int minute = getMinute(calendar);

        // Hour 2 has its own clip name in Mandarin; all other hours use the bare number.
        if (hour == 2) {
            list.add("hour2_zh_1.mp3");
        } else {
            list.add(hour + "_zh_1.mp3");
        }

        if (minute == 0) {
            list.add("hour00_zh_1.mp3");
        } else {
            list.add("hour_zh_1.mp3");
            // The extra zero clip makes minutes 1–9 read as two digits, e.g. 7 becomes "0" then
            // "7".
            if (minute < 10) {
                list.add("0_zh_1.mp3");
            }
            list.add(minute + "_zh_1.mp3");
            list.add("minute_zh_1.mp3");
        }

        return list;
    }

    /**
     * Cantonese follows the Mandarin order but has no special hour-2 clip. Example at 10:30: the
     * forenoon clip is dropped, then 10_hk_1.mp3, hour_hk_1.mp3, 30_hk_1.mp3, minute_hk_1.mp3.
     */
    private ArrayList<String> buildHkTimeList() {

        ArrayList<String> list = new ArrayList<>();

        String dayPeriod = getDayPeriodFileName();
        // 上午时段不播报时段前缀
        if(!dayPeriod.startsWith("forenoon")){
            list.add(dayPeriod);
        }

        Calendar calendar = Calendar.getInstance();
        int hour = getHour12(calendar);
        int minute = getMinute(calendar);

        list.add(hour + "_hk_1.mp3");

        if (minute == 0) {
            list.add("hour00_hk_1.mp3");
        } else {
            list.add("hour_hk_1.mp3");
            if (minute < 10) {
                list.add("0_hk_1.mp3");
            }
            list.add(minute + "_hk_1.mp3");
            list.add("minute_hk_1.mp3");
        }

        return list;
    }

    /**
     * Calendar.HOUR is 0 at both noon and midnight, and only noon is turned into 12. So 12:15
     * gives hour 12 while 00:15 gives hour 0, which then selects the clip "0" plus the language
     * suffix.
     */
    private int getHour12(Calendar calendar) {
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);  //24 小时制
        int hour12 = calendar.get(Calendar.HOUR);         //12 小时制
        MJLogger.e("VoiceContentMgr", "hour = " + hour24);
        MJLogger.e("VoiceContentMgr", "hour12 = " + hour12);
        if (hour24 == 12 && hour12 == 0) {
            hour12 = 12;
        }
        return hour12;
    }

    private int getMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Maps the voice language setting's enum name to the clip suffix; any name other than CN, TW
     * or HK falls back to the Mandarin suffix.
     */
    private String getLanguageSuffix() {
        switch (SettingCenter.getInstance().getVoicetLanguage().name()) {
            case "CN":
                return "_zh_1.mp3";
            case "TW":
                return "_tw_1.mp3";
            case "HK":
                return "_hk_1.mp3";
        }
        return "_zh_1.mp3";
    }

    /**
     * Taiwanese clips: hours 2, 5 and 9 use dedicated hour clips instead of number plus "hour". On
     * a full hour, separate "hour200", "hour500" and "hour900" clips replace both the number and
     * "hour00". Example at 17:00: afternoon_tw_1.mp3, hour500_tw_1.mp3. Example at 21:07:
     * evening2_tw_1.mp3, hour9_tw_1.mp3, 0_tw_1.mp3, 7_tw_1.mp3, minute_tw_1.mp3.
     */
    private ArrayList<String> buildTwTimeList() {

        ArrayList<String> list = new ArrayList<>();

        String dayPeriod = getDayPeriodFileName();
        list.add(dayPeriod);

        Calendar calendar = Calendar.getInstance();
        int hour = getHour12(calendar);
        int minute = getMinute(calendar);

        // On a full hour, nothing after the hour clips is added, so no minute clips are spoken.
        if (minute == 0) {
            if (hour == 2) {
                list.add("hour200_tw_1.mp3");
            } else if (hour == 5) {
                list.add("hour500_tw_1.mp3");
            } else if (hour == 9) {
                list.add("hour900_tw_1.mp3");
            } else {
                list.add(hour + "_tw_1.mp3");
                list.add("hour00_tw_1.mp3");
            }
        } else {
            if (hour == 2) {
                list.add("hour2_tw_1.mp3");
            } else if (hour == 5) {
                list.add("hour5_tw_1.mp3");
            } else if (hour == 9) {
                list.add("hour9_tw_1.mp3");
            } else {
                list.add(hour + "_tw_1.mp3");
                list.add("hour_tw_1.mp3");
            }

            if (minute < 10) {
                list.add("0_tw_1.mp3");
            }

            list.add(minute + "_tw_1.mp3");
            list.add("minute_tw_1.mp3");
        }

        return list;
    }

    /**
     * Day-period clip by 24-hour hour: 1–4 morning, 5–8 morning2, 9–11 forenoon, 12–13 noon, 14–17
     * afternoon, 18–19 evening, and 20–23 evening2. Only hour 0 reaches "night". The suffix
     * follows the language setting, not the builder that asked for it.
     */
    private String getDayPeriodFileName() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 1 && hour < 5) {
            return "morning" + getLanguageSuffix();
        } else if (hour >= 5 && hour < 9) {
            return "morning2" + getLanguageSuffix();
        } else if (hour >= 9 && hour < 12) {
            return "forenoon" + getLanguageSuffix();
        } else if (hour >= 12 && hour < 14) {
            return "noon" + getLanguageSuffix();
        } else if (hour >= 14 && hour < 18) {
            return "afternoon" + getLanguageSuffix();
        } else if (hour >= 18 && hour < 20) {
            return "evening" + getLanguageSuffix();
        } else if (hour >= 20 && hour < 24) {
            return "evening2" + getLanguageSuffix();
        } else {
            return "night" + getLanguageSuffix();
        }
    }

    /**
     * Returns null when the URL is empty or the file is absent; otherwise the caller owns the open
     * stream.
     */
    private InputStream openAdStream(String prexfix, String url) throws Exception {
        if (!TextUtils.isEmpty(url)) {
            // The folder string is joined directly to the file name, so it must already end with a
            // path separator.
            File file = new File(prexfix + (new File(url)).getName());
            if (file.exists()) {
                return new FileInputStream(file);
            }
        }
        return null;
    }

    /**
     * True only for a non-empty name without a directory part. getName() strips everything up to
     * the last separator, so "b.mp3" passes while "a/b.mp3" and "../b.mp3" fail, and names from
     * the weather data are never joined to folders with extra path parts.
     */
    private boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && name.equals(new File(name).getName());
    }

    /**
     * Checks the in-use voice folder first, then the default folder: the same lookup order the
     * combine methods use when copying a clip.
     */
    private boolean isVoiceFileCached(String fileName) {
        VoicePathManger mgr = new VoicePathManger();
        File file = new File(mgr.getUsingVoiceFolder() + fileName);
        if (file.exists()) {
            return true;
        }
        file = new File(mgr.getDefaultVoiceFolder() + fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }


    /**
     * Builds Voice_forecast.mp3 in app-private storage. For each name in voiceContent it ensures a
     * copy exists in the handle folder, opens it, then adds any ad streams and appends every
     * stream's bytes in list order. A missing area or weather gives RESULT_NO_DATA. Exceptions map
     * to RESULT_FILE_NOTFOUND, RESULT_COMBINE_ERROR or RESULT_OTHER. FileNotFoundException is
     * caught before IOException, so it keeps its own code.
     */
    public CombineResult combineVoiceContent() {
        CombineResult ret = new CombineResult();
        ArrayList<InputStream> contentArray = null;

        FileOutputStream fos = null;
        InputStream audioInputStream;
        try {
            contentArray = new ArrayList<>();
            AreaInfo current = MJAreaManager.getCurrentArea();
            if (current == null) {
                ret.resultCode = CombineResult.RESULT_NO_DATA;
                return ret;
            }

            Weather currentWeather = WeatherProvider.getInstance().getWeather(current);
            if (currentWeather == null) {
                ret.resultCode = CombineResult.RESULT_NO_DATA;
                return ret;
            }

            VoicePathManger pathMgr = new VoicePathManger();
            String usingVoiceHandleFolder = pathMgr.getUsingVoiceHandleFolder();

            for (String name : voiceContent) {
                MJLogger.e(TAG, "addVoiceFile: " + name);

                // The handle copy is made only when absent; once it exists it is reused on every
                // later call without looking at the source again.
                File tmpFile = new File(usingVoiceHandleFolder + name);
                if (!tmpFile.exists()) {
                    if (tmpFile.createNewFile()) {
                        File srcFile = new File(pathMgr.getUsingVoiceFolder() + name);
                        if (!srcFile.exists()) {
                            srcFile = new File(pathMgr.getDefaultVoiceFolder() + name);
                        }
                        byte[] bytes = MediaUtil.readMp3File(srcFile);
                        // An empty read leaves the new handle file at zero length; it is still
                        // opened below and adds no bytes to the output.
                        if (bytes.length != 0) {
                            FileOutputStream ostream = new FileOutputStream(tmpFile);
                            ostream.write(bytes);
                            ostream.flush();
                            ostream.close();
                        }
                    }
                }
                // A missing handle file throws FileNotFoundException here, which ends the whole
                // pass with RESULT_FILE_NOTFOUND.
                audioInputStream = new FileInputStream(tmpFile);
                contentArray.add(audioInputStream);
            }
            MJLogger.e(TAG, "mVoiceContent.size() = " + voiceContent.size());
            MJLogger.e(TAG, "contentArray.size() = " + contentArray.size());
            // Ads are inserted only after all forecast streams are open, so the "voice_0" ad lands
            // after the first forecast clip rather than at the front.
            addAdvertisementStreams(contentArray, currentWeather);

            deleteForecastVoiceFile();

            // MODE_PRIVATE replaces any existing content, so the output holds only this pass's
            // streams.
            fos = context.openFileOutput("Voice_forecast.mp3", Context.MODE_PRIVATE);
            for (InputStream inputStream : contentArray) {
                byte[] buff = new byte[1024];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    // A short read writes just the bytes read; a full read writes the whole
                    // 1024-byte buffer, which is the same amount.
                    if (len < 1024) {
                        fos.write(buff, 0, len);
                    } else {
                        fos.write(buff);
                    }
                }
                fos.flush();
                inputStream.close();
            }
            // Reached only after every stream has been copied to the end.
            ret.resultCode = CombineResult.RESULT_SUCCEED;
        } catch (FileNotFoundException e) {
            ret.resultCode = CombineResult.RESULT_FILE_NOTFOUND;
            MJLogger.e(TAG, e);
        } catch (IOException e) {
            ret.resultCode = CombineResult.RESULT_COMBINE_ERROR;
            MJLogger.e(TAG, e);
        } catch (Exception e) {
            ret.resultCode = CombineResult.RESULT_OTHER;
            MJLogger.e(TAG, e);
        } finally {
            // Streams are closed one by one inside the copy loop; any left open by a failure are
            // closed here before the list is cleared.
            if (contentArray != null) {
                // Streams already closed in the copy loop are closed again here, which has no
                // effect for a closed stream.
                for (InputStream stream : contentArray) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        MJLogger.e(TAG, e);
                    }
                }
                contentArray.clear();
            }
            // A failing close turns any earlier result, including RESULT_SUCCEED, into
            // RESULT_COMBINE_ERROR.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ret.resultCode = CombineResult.RESULT_COMBINE_ERROR;
                    MJLogger.e(TAG, e);
                }
            }
        }
        return ret;
    }

    /**
     * Builds Voice_bg.mp3 the same way combineVoiceContent builds the forecast, from
     * backgroundVoices and without ads. Unlike the forecast path, each failure branch also deletes
     * Voice_bg.mp3, so a failed pass leaves no background file. It is called from the preparation
     * task after the forecast combine.
     */
    CombineResult combineBackgroundContent() {
        CombineResult ret = new CombineResult();
        ArrayList<InputStream> streams = null;

        FileOutputStream fos = null;
        InputStream audioInputStream;

        try {
            AreaInfo current = MJAreaManager.getCurrentArea();
            if (current == null) {
                ret.resultCode = CombineResult.RESULT_NO_DATA;
                return ret;
            }

            Weather currentWeather = WeatherProvider.getInstance().getWeather(current);
            if (currentWeather == null) {
                ret.resultCode = CombineResult.RESULT_NO_DATA;
                return ret;
            }

            streams = new ArrayList<>();

            VoicePathManger pathMgr = new VoicePathManger();

            // An empty background list still produces a zero-length Voice_bg.mp3 with
            // RESULT_SUCCEED.
            for (String name : backgroundVoices) {
                File tmpFile = new File(pathMgr.getUsingVoiceHandleFolder() + name);
                if (!tmpFile.exists()) {
                    if (tmpFile.createNewFile()) {
                        MJLogger.w(TAG, "File create failed");
                        File srcFile = new File(pathMgr.getUsingVoiceFolder() + name);
                        if (!srcFile.exists()) {
                            srcFile = new File(pathMgr.getDefaultVoiceFolder() + name);
                        }
                        byte[] bytes = MediaUtil.readMp3File(srcFile);
                        if (bytes.length != 0) {
                            FileOutputStream ostream = new FileOutputStream(tmpFile);
                            ostream.write(bytes);
                            ostream.flush();
                            ostream.close();
                        }
                    }
                }
                audioInputStream = new FileInputStream(tmpFile);
                streams.add(audioInputStream);
            }

            deleteBgVoiceFile();

            // Opened only after every source stream is open, so a missing clip fails before the
            // output is touched.
            fos = context.openFileOutput("Voice_bg.mp3", Context.MODE_PRIVATE);
            for (InputStream is : streams) {
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) != -1) {
                    if (len < 1024) {
                        fos.write(buff, 0, len);
                    } else {
                        fos.write(buff);
                    }
                }
                fos.flush();
                is.close();
            }
            ret.resultCode = CombineResult.RESULT_SUCCEED;
        } catch (FileNotFoundException e) {
            deleteBgVoiceFile();
            ret.resultCode = CombineResult.RESULT_FILE_NOTFOUND;
            MJLogger.e(TAG, e);
        } catch (IOException e) {
            ret.resultCode = CombineResult.RESULT_COMBINE_ERROR;
            MJLogger.e(TAG, e);
            deleteBgVoiceFile();
        } catch (Exception e) {
            ret.resultCode = CombineResult.RESULT_OTHER;
            MJLogger.e(TAG, e);
            deleteBgVoiceFile();
        } finally {
            if (streams != null) {
                for (InputStream stream : streams) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        MJLogger.e(TAG, e);
                    }
                }
                streams.clear();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ret.resultCode = CombineResult.RESULT_COMBINE_ERROR;
                    MJLogger.e(TAG, e);
                }
            }
        }
        return ret;
    }

    /**
     * Stores the listener, returns early if a task is running, then rebuilds both name lists from
     * the current weather's voice data. It then resolves the download domain and launches a
     * one-shot task that downloads missing clips, combines both tracks and reports. Without an
     * area, weather or network (unless ignoreNetWork), onPrepareFinish(false, null, null) is
     * called synchronously. The context parameter shadows the field and drives only the progress
     * dialog.
     */
    public void prepareVoiceFile(Context context, boolean firstTime, boolean ignoreNetWork, OnPrepareFileListener fileListener) {
        MJLogger.i(TAG, "prepareVoiceFile");
        // Set before the preparing check, so a call that returns early without any callback still
        // changes which listener the running task will notify.
        this.fileListener = fileListener;

        try {

            if (preparing) {
                MJLogger.i(TAG, "prepareVoiceFile task running, keep current lists");
                return;
            }

            // Clearing happens only when no task is running, because the task reads and edits
            // these lists.
            voiceContent.clear();
            backgroundVoices.clear();

            VoicePathManger pathMgr = new VoicePathManger();
            final String cacheRootFolder = pathMgr.getDefaultVoiceFolder();

            AreaInfo current = MJAreaManager.getCurrentArea();
            if (current == null) {
                MJLogger.i(TAG, "prepareVoiceFile current area info null return");
                if (this.fileListener != null) {
                    this.fileListener.onPrepareFinish(false, null, null);
                }
                return;
            }
            Weather currentWeather = WeatherProvider.getInstance().getWeather(current);
            if (currentWeather == null) {
                MJLogger.i(TAG, "prepareVoiceFile current weather null return");
                if (this.fileListener != null) {
                    this.fileListener.onPrepareFinish(false, null, null);
                }
                return;
            }

            MJLogger.e(TAG, "mVoice = " + currentWeather.mDetail.mVoice);

            // The network check comes after the area and weather checks, so those failures are
            // reported even when offline.
            if (!DeviceTool.isConnected() && !ignoreNetWork) {
                MJLogger.i(TAG, "prepareVoiceFile no network return");
                if (this.fileListener != null) {
                    this.fileListener.onPrepareFinish(false, null, null);
                }
                return;
            }

            String mSequence = currentWeather.mDetail.mVoice.mSequence;

            // Whitespace is removed before splitting, so "a.mp3, b.mp3" yields "a.mp3" and
            // "b.mp3". A null sequence throws and is reported by the outer catch as failure.
            mSequence = mSequence.replaceAll("\\s+", "");

            String[] seqArray = mSequence.split(",");
            String mBackground = currentWeather.mDetail.mVoice.mBackground;
            mBackground = mBackground.replaceAll("\\s+", "");

            String[] backgroundArray = mBackground.split(",");

            for (int i = 0; i < seqArray.length; i++) {
                // Only a placeholder at the start of an entry is expanded; "{bless}" elsewhere
                // stays and the entry is kept only if it still ends with ".mp3".
                if (seqArray[i].startsWith("{bless}")) {
                    seqArray[i] = seqArray[i].replace("{bless}", getGreeting());
                }

                // An entry wrapped in '#' is a group of ';'-separated elements that is spoken only
                // when firstTime is true. Example: "#{time};a.mp3#" adds the time clips for the
                // selected language, then a.mp3.
                if (seqArray[i].startsWith("#") && seqArray[i].endsWith("#")) {
                    if (!firstTime)
                        continue;
                    List<String> elements = Arrays.asList(seqArray[i].substring(1, seqArray[i].length() - 1).split(";"));
                    for (String element : elements) {
                        // "{time}" is expanded on the spot, so its clips reflect the clock when
                        // the list is built, not when it is played.
                        if (element.equals("{time}")) {

                            ArrayList<String> list = null;
                            switch (SettingCenter.getInstance().getVoicetLanguage().name()) {
                                case "CN":
                                    list = buildChineseTimeList();
                                    break;
                                case "TW":
                                    list = buildTwTimeList();
                                    break;
                                case "HK":
                                    list = buildHkTimeList();
                                    break;
                                default:
                                    list = buildChineseTimeList();
                                    break;
                            }
                            if (list != null) {
                                voiceContent.addAll(list);
                            }
                        } else if (element.endsWith(".mp3") && isPlainFileName(element)) {
                            voiceContent.add(element);
                        }
                    }
                } else {
                    // Entries that are not plain ".mp3" names, such as unexpanded placeholders,
                    // are dropped without notice.
                    if (seqArray[i].endsWith(".mp3") && isPlainFileName(seqArray[i]))
                        voiceContent.add(seqArray[i]);
                }
            }

            for (String s : backgroundArray) {
                if (s.endsWith(".mp3") && isPlainFileName(s))
                    backgroundVoices.add(s);
            }

            // Drops the first character of the voice domain field and parses the rest as an
            // integer, e.g. "x3" gives 3. Text that doesn't parse throws NumberFormatException
            // into the outer catch.
            int domainId = Integer.parseInt(currentWeather.mDetail.mVoice.mDomain.substring(1));

            // Looked up once on the calling thread and captured, so every download in this task
            // uses the same base URL.
            final String finalDomain = currentWeather.mDomain.get(domainId);

            MJLogger.e(TAG, "MJAsyncTask Execute " + preparing);
            // preparing was false at the earlier check, and setting it here, before execute, makes
            // any later call return early until onPostExecute.
            if (!preparing) {
                preparing = true;
                new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
                    Dialog dialog;
                    TextView progressText;
                    // Filled in onPreExecute and read on the background thread and by the handler,
                    // so its size is the total used in the progress text.
                    final Vector<String> downloadList = new Vector<>();
                    private CombineResult cr;
                    private CombineResult bcr;
                    // Set by the dialog's cancel listener and checked by the background loop after
                    // each file.
                    boolean cancelDownload = false;

                    // The no-argument Handler binds to the looper of the thread that runs
                    // prepareVoiceFile, so progress updates run on that thread, which must have a
                    // looper.
                    final Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (progressText == null) return;
                            // arg1 is the zero-based index of the file just handled, so three
                            // files show 0/3, 1/3 and 2/3.
                            if (msg.what == 0x7b) {
                                progressText.setText(DeviceTool.getStringById(R.string.loading_voice_file) + " " + msg.arg1 + "/" + downloadList.size());
                            }
                        }
                    };

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        MJLogger.e(TAG,"onPreExecute");
                        downloadList.clear();
                        for (String fileName : voiceContent) {
                            MJLogger.e(TAG,"playList: " + fileName);
                            if (!isVoiceFileCached(fileName) && !downloadList.contains(fileName)) {
                                downloadList.add(fileName);
                            }
                        }
                        MJLogger.e(TAG,"onPreExecute 1");
                        for (String fileName : backgroundVoices) {
                            if (!isVoiceFileCached(fileName) && !downloadList.contains(fileName)) {
                                downloadList.add(fileName);
                            }
                        }
                        MJLogger.e(TAG,"onPreExecute 2");
                        if (downloadList.size() != 0) {
                            View contentView = LayoutInflater.from(VoiceContentMgr.this.context).inflate(R.layout.dialog_download_voice_file, null);
                            progressText = (TextView) contentView.findViewById(R.id.process_tv);
                            progressText.setText(DeviceTool.getStringById(R.string.loading_voice_file) + " 0/" + downloadList.size());
                            dialog = new Dialog(context, R.style.MJDialogStyle);
                            dialog.setContentView(contentView);
                            dialog.setCanceledOnTouchOutside(false);
                            // Both width and height are 55% of the screen width, giving a square
                            // dialog.
                            dialog.getWindow().getAttributes().width = (int) (DeviceTool.getScreenWidth() * 0.55f);
                            dialog.getWindow().getAttributes().height = (int) (DeviceTool.getScreenWidth() * 0.55f);
                            // Cancelling the dialog only raises a flag; the file currently
                            // downloading still runs its attempts.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    cancelDownload = true;
                                }
                            });
                            // Without an Activity the dialog is built but not shown, so it cannot
                            // be cancelled.
                            if (context instanceof Activity) {
                                dialog.show();
                            }
                        }
                        MJLogger.e(TAG,"onPreExecute 3");
                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {

                        MJLogger.i(TAG, "doInBackground ignoreNetWork:" + ignoreNetWork);

                        VoicePathManger pathMgr = new VoicePathManger();

                        MJLogger.i(TAG, " downloadList.size " + downloadList.size());
                        for (int i = 0; i < downloadList.size(); i++) {
                            // The request URL uses a prefixed name from VoicePathManger, while the
                            // target file keeps the plain name so the cache lookups find it.
                            String url = pathMgr.generateFileNameWithPrefix(downloadList.get(i));
                            MJLogger.i(TAG, " file name " + url);
                            boolean success = false;
                            MJDownloadRequest downloadReq = new MJDownloadRequest(finalDomain + url, cacheRootFolder + downloadList.get(i), ignoreNetWork);

                            int count = 0;
                            // count++ < 2 allows exactly two attempts: count 0 and 1 try, count 2
                            // stops; a 200 ms pause follows each failed attempt.
                            while (!success && count++ < 2) {
                                try {
                                    success = MJDownLoadManager.getInstance().startDownloadSync(downloadReq);
                                } catch (IOException e) {
                                    MJLogger.e(TAG, e);
                                }
                                MJLogger.i(TAG, "download success:" + success + ", retry:" + count);
                                if (!success) {
                                    SystemClock.sleep(200);
                                }
                            }

                            // On final failure the file of that name under
                            // VoiceConstants.PATH_SD_VOICE is deleted before deciding whether to
                            // abort.
                            if (!success) {
                                MJLogger.e(TAG, "download fail: " + finalDomain + url);
                                FileTool.deleteFile(VoiceConstants.PATH_SD_VOICE + downloadList.get(i));

                                // Any non-city clip that fails ends the task with false and no
                                // combine.
                                if (!downloadList.get(i).startsWith("city")) {
                                    return false;
                                }
                                // 城市语音下载失败时跳过该文件继续播报
                                for (int j = 0; j < voiceContent.size(); j++) {
                                    // Only the first matching entry in voiceContent is removed.
                                    if (voiceContent.get(j) != null && voiceContent.get(j).equals(downloadList.get(i))) {
                                        voiceContent.remove(j);
                                        break;
                                    }
                                }
                            }

                            // Checked after each file's attempts, so cancellation takes effect
                            // between files.
                            if (cancelDownload) {
                                return false;
                            }

                            // A progress update is also sent after a skipped city file.
                            Message msg = mHandler.obtainMessage(0x7b);
                            msg.arg1 = i;
                            mHandler.sendMessage(msg);
                        }
                        // Both combines read the lists as left by the loop, including any removed
                        // city clips.
                        cr = VoiceContentMgr.getInstance().combineVoiceContent();
                        bcr = VoiceContentMgr.getInstance().combineBackgroundContent();

                        return true;
                    }


                    @Override
                    protected void onPostExecute(Boolean allSuccess) {
                        MJLogger.i(TAG, "onPostExecute");
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                // Dismissal is skipped for a finishing Activity or a non-Activity
                                // context; any exception it raises is only logged.
                                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                MJLogger.e(TAG, e);
                            }
                        }

                        // A cancel is reported instead of the finish result, even if the downloads
                        // had completed.
                        if (cancelDownload) {
                            if (VoiceContentMgr.this.fileListener != null) {
                                VoiceContentMgr.this.fileListener.onPrepareCancle();
                            }
                        } else {
                            if (VoiceContentMgr.this.fileListener != null) {
                                VoiceContentMgr.this.fileListener.onPrepareFinish(allSuccess, cr, bcr);
                            }
                        }
                        preparing = false;
                    }
                }.execute(ThreadType.IO_THREAD);
            }
        } catch (Exception e) {
            // Reports failure with null results for errors thrown while reading or parsing the
            // voice data, such as a null field or a malformed domain.
            MJLogger.e(TAG, e);
            if (this.fileListener != null) {
                this.fileListener.onPrepareFinish(false, null, null);
            }
        }
    }
}
