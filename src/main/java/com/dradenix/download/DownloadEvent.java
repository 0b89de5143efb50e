package com.dradenix.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.Calendar;
import java.util.Set;

/**
 * 下载次数统计，内部对象请触发 recordDownload ，外界请触发 isDownloadLimited 判断
 */
public class DownloadEvent {

    /**
     * Keys are "<url>_<day of year>" and values are that day's download count.
     */
    private final SharedPreferences prefs = AppDelegate.getAppContext().getSharedPreferences("mj_down_load", Context.MODE_PRIVATE);

    DownloadEvent(){
        //当前日期
        String currentDay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

        //清除不是今天的值
        Set<String> keys = prefs.getAll().keySet();

        for (String key : keys) {
            // Only suffix matching is used, so day 5's keys also survive on days 15, 25, 105 and
            // so on. The day of year also repeats each year, so a key from the same day last year
            // is kept.
            if(!key.endsWith(currentDay)){
                prefs.edit().remove(key).apply();
            }
        }
    }

    private String dayKey(String url){
        return url+ "_" + String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }


    /**
     * 请在下载前调用这个方法，同步的
     */
    void recordDownload(String url){
        String key = dayKey(url);

        synchronized (prefs) {
            int value = prefs.getInt(key,0);

            value++;

            // apply() writes asynchronously, but the in-memory value is updated at once and the
            // read-increment-write is done under the prefs lock, so concurrent calls keep every count.
            prefs.edit().putInt(key,value).apply();
        }
    }

    /**
     * 可以获取当前link今天的下载次数，一天最多5次
     * @param url 下载地址
     * @return true：今天已经下载了5次不要再下了，false：今天可以继续下载
     */
    boolean isDownloadLimited(String url){
        String key = dayKey(url);

        int value = prefs.getInt(key,0);

        // Reports only on exactly the fifth attempt, so one exception is posted per url per day
        // rather than on every blocked call.
        if(value == 5){
            MJLogger.postCatchedException(new Exception("download count is too much for "+ url));
        }

        return value >= 5;
    }
}
