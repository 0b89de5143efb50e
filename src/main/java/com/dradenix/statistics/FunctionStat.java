/*
 * Measures how long each feature screen stays in use and reports the elapsed milliseconds under a
 * fixed tag string to MJLogger and EventManager. One shared instance keeps an active flag and a
 * start stamp per feature; each stayX call sets its flag and then either restamps the start (true)
 * or reports now minus that stamp (false). setForeground pauses and resumes the seven flagged
 * features when the app changes state, so background time is left out. Weather time is driven by
 * weatherActive (slideWeather) and mainActive (stayMain), which share weatherTime and tag "1".
 */
package com.dradenix.statistics;

import com.dradenix.tool.log.MJLogger;

/********************************************************************
 * 多个界面路径结束
 *
 *
 *
 *******************************************************************/
public class FunctionStat {
    /**
     * True while the matching screen is shown; setForeground reads these to decide whose clocks to
     * restart or report.
     */
    private boolean live, detail, me, shortCast, aqi, alert, correct;
    private boolean foreground = true;
    /**
     * Start stamps begin when the singleton is created, so a report before any start mark measures
     * from the first instance() call.
     */
    private long liveTime = System.currentTimeMillis();
    private long detailTime = System.currentTimeMillis();
    private long weatherTime = System.currentTimeMillis();
    /**
     * Recorded by stayMain even while weatherActive is false, so later calls compare against the
     * latest main screen state.
     */
    private boolean mainActive = false;
    private boolean weatherActive = true;//天气功能活跃（app处于前台，并且主界面可见）
    private long meTime = System.currentTimeMillis();
    private long shortCastTime = System.currentTimeMillis();
    private long aqiTime = System.currentTimeMillis();
    private long alertTime = System.currentTimeMillis();
    private long correctTime = System.currentTimeMillis();

    /**
     * The holder class is initialised on the first instance() call, and JVM class initialisation
     * creates the instance once even with concurrent callers.
     */
    private static class SingleHolder {
        private static final FunctionStat instance = new FunctionStat();
    }

    public static FunctionStat instance() {
        return SingleHolder.instance;
    }

    /**
     * Elapsed time is now minus the stored start, e.g. start 10000 and now 13500 give 3500 ms. A
     * feature's stay method and setForeground must use the same tag.
     */
    private void reportFunctionTime(String tag, long start) {
        long cost = System.currentTimeMillis() - start;
        MJLogger.d("FunctionStat", "function_time" + tag + ":  " + cost);
        EventManager.getInstance().notifEvent(EVENT_TAG_INTERNAL.FUNCTION_TIME, tag, cost);
    }

    /**
     * Acts only on a change: false to true restarts the clocks of flagged features, true to false
     * reports them. The field is stored last because both branches compare against its previous
     * value.
     */
    public void setForeground(boolean background) {
        MJLogger.d("FunctionStat", "setForeground: " + background);
        if (!foreground && background) {
            if (live) {
                markLiveStart();
            }
            if (me) {
                markMeStart();
            }
            if (detail) {
                markDetailStart();
            }
            if (shortCast) {
                markShortCastStart();
            }
            if (aqi) {
                markAqiStart();
            }
            if (alert) {
                markAlertStart();
            }
            if (correct) {
                markCorrectStart();
            }
        } else if (foreground && !background) {
            if (live) {
                reportFunctionTime("2", liveTime);
            }
            if (me) {
                reportFunctionTime("3", meTime);
            }
            if (detail) {
                reportFunctionTime("4", detailTime);
            }
            if (shortCast) {
                reportFunctionTime("5", shortCastTime);
            }
            if (aqi) {
                reportFunctionTime("6", aqiTime);
            }
            if (alert) {
                reportFunctionTime("9", alertTime);
            }
            if (correct) {
                reportFunctionTime("8", correctTime);
            }
        }
        foreground = background;
    }

    /**
     * Starts the weather clock when weatherActive turns on and reports tag 1 when it turns off;
     * repeated values change nothing.
     */
    public void slideWeather(boolean active) {
        if (active && !weatherActive) {
            markWeatherStart();
        } else if (!active && weatherActive) {
            reportFunctionTime("1", weatherTime);
        }
        weatherActive = active;
    }

    public void stayMain(boolean active) {
        if (!weatherActive) {//处于第天气分享界面时，该界面仍然为天气页运行状态
            mainActive = active;
            return;
        }
        // While weatherActive is true, only a change of mainActive starts or reports the shared
        // weather clock.
        if (active && !mainActive) {
            markWeatherStart();
        } else if (!active && mainActive) {
            reportFunctionTime("1", weatherTime);
        }
        mainActive = active;
    }

    /**
     * The flag is set first so a later setForeground sees the new state; false reports the time
     * since the last start stamp.
     */
    public void stayLive(boolean active) {
        live = active;
        if (!active) {
            reportFunctionTime("2", liveTime);
        } else {
            markLiveStart();
        }
    }

    public void stayMe(boolean active) {
        me = active;
        if (!active) {
            reportFunctionTime("3", meTime);
        } else {
            markMeStart();
        }
    }

    public void stayDetail(boolean active) {
        detail = active;
        if (!active) {
            reportFunctionTime("4", detailTime);
        } else {
            markDetailStart();
        }
    }

    public void stayShortCast(boolean active) {
        shortCast = active;
        if (!active) {
            reportFunctionTime("5", shortCastTime);
        } else {
            markShortCastStart();
        }
    }

    public void stayAqi(boolean active) {
        aqi = active;
        if (!active) {
            reportFunctionTime("6", aqiTime);
        } else {
            markAqiStart();
        }
    }

    public void stayAlert(boolean active) {
        alert = active;
        if (!active) {
            reportFunctionTime("9", alertTime);
        } else {
            markAlertStart();
        }
    }

    public void stayCorrect(boolean active) {
        correct = active;
        if (!active) {
            reportFunctionTime("8", correctTime);
        } else {
            markCorrectStart();
        }
    }

    /**
     * Each mark method only restamps its start time with the current clock and logs its tag.
     */
    private void markWeatherStart() {
        weatherTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time1  222222222222222");
    }

    private void markLiveStart() {
        liveTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time2  222222222222222");
    }

    private void markMeStart() {
        meTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time3  222222222222222");
    }

    private void markDetailStart() {
        detailTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time4  222222222222222");
    }

    private void markShortCastStart() {
        shortCastTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time5  222222222222222");
    }

    private void markAqiStart() {
        aqiTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time6  222222222222222");
    }

    private void markAlertStart() {
        alertTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time9  222222222222222");
    }

    private void markCorrectStart() {
        correctTime = System.currentTimeMillis();
        MJLogger.d("FunctionStat", "function_time8  222222222222222");
    }

}
