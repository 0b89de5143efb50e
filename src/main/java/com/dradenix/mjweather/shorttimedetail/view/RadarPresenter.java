/*
 * Turns server radar time strings and integer index values into timestamped samples, then picks
 * which ones to show for the current moment. setData must run first. It parses the first and last
 * time strings into startTime and endTime, spreads the values evenly between them, and sorts the
 * coverage around now into a RADAR_STATUS. getFilteredIndexes and getProgress then read that
 * shared state. They use the status to choose a window from 2.5 hours before now to 90 minutes
 * after it, cut short by the progress when the forecast ends early.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.tool.log.MJLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 雷达数据处理类
 */
class RadarPresenter {

    /**
     * Replaced on every setData call; it is empty when either time failed to parse.
     */
    private List<IndexData> indexDataList = new ArrayList<>();
    /**
     * Stays NOT_FILL_DATA until setData parses both times; in that state getFilteredIndexes
     * returns null.
     */
    private RADAR_STATUS  status = RADAR_STATUS.NOT_FILL_DATA;
    /**
     * Package-visible and rewritten by parseTimeStrings; getFilteredIndexes reads both times
     * directly when the status is OTHER.
     */
    Date startTime = null;
    Date endTime = null;

    public enum RADAR_STATUS {
        NOT_FILL_DATA, NORMAL, PART_OF_THE_FORECAST_DATA_MISSING, ALL_OF_THE_FORECAST_DATA_MISSING, PART_OF_THE_PAST_DATA_MISSING, OTHER
    }

    /**
     * 接口数据封装类
     */
    static class IndexData {
        public IndexData(int indexValue, long timestamp, float progress) {
            this.indexValue = indexValue;
            this.timestamp = timestamp;
        }

        public int indexValue = -1;
        public long timestamp = 0;
    }

    /**
     * 根据当前时间过滤数据缓存列表
     *
     * @param startTimestamp 起始时间点（含）
     * @param endTimestamp   结束时间点（含）
     */
    private List<Integer> filterIndexesByTime(long startTimestamp, long endTimestamp, List<IndexData> allIndexes) {
        List<Integer> indexes = new ArrayList<>();
        // A null list yields an empty result, and both bounds are inclusive.
        if (null != allIndexes) {
            for (IndexData indexData : allIndexes) {
                if (indexData.timestamp >= startTimestamp && indexData.timestamp <= endTimestamp) {
                    indexes.add(indexData.indexValue);
                }
            }
        }
        return indexes;
    }

    private List<String> toStringList(String[] values) {
        return Arrays.asList(values);
    }

    /**
     * 封装indexData数据,左-右渐变
     */
    private List<IndexData> buildIndexData(Date startTime, Date endTime, int[] values) {
        List<IndexData> indexDatas = new ArrayList<>(values.length);
        long startTimeStamp = startTime.getTime();
        // The span is divided in float and then widened. With 4 values over a 4-hour span, the
        // step is 1 hour, so the samples land at start, +1h, +2h and +3h, and the last one stays
        // one step short of endTime.
        double unitDeltaTime = (float) (endTime.getTime() - startTimeStamp) / values.length;
        for (int i = 0; i < values.length; i++) {
            indexDatas.add(new IndexData(values[i], (long) (startTimeStamp + i * unitDeltaTime), (float) i / (values.length - 1)));
        }
        return indexDatas;
    }


    private void parseTimeStrings(List<String> timestrings) {
        String startTimeStr = timestrings.get(0);
        String endTimeStr = timestrings.get(timestrings.size() - 1);
        // Times use a minute-precision pattern. An optional ".N" suffix adds N minutes on top of
        // the parsed base time.
        SimpleDateFormat sdfObject = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        try {
            //返回的startT可能带有“.分钟”后缀，需要特殊处理
            if (startTimeStr.contains(".")) {
                String[] timeStrs = startTimeStr.split("\\.");
                // A suffix with an empty side, such as "x." or ".5", falls back to parsing the
                // whole string, which then fails and is logged.
                if (timeStrs.length > 1 && !TextUtils.isEmpty(timeStrs[0]) && !TextUtils.isEmpty(timeStrs[1])) {
                    startTime = sdfObject.parse(timeStrs[0]);
                    int minutes = Integer.parseInt(timeStrs[1]);
                    startTime.setTime(startTime.getTime() + (minutes * 60 * 1000L));
                } else {
                    startTime = sdfObject.parse(startTimeStr);
                }
            } else {
                startTime = sdfObject.parse(startTimeStr);
            }
            //返回的endT可能带有“.分钟”后缀，需要特殊处理
            if (endTimeStr.contains(".")) {
                String[] timeStrs = endTimeStr.split("\\.");
                if (timeStrs.length > 1 && !TextUtils.isEmpty(timeStrs[0]) && !TextUtils.isEmpty(timeStrs[1])) {
                    endTime = sdfObject.parse(timeStrs[0]);
                    int minutes = Integer.parseInt(timeStrs[1]);
                    endTime.setTime(endTime.getTime() + (minutes * 60 * 1000L));
                } else {
                    endTime = sdfObject.parse(endTimeStr);
                }
            } else {
                endTime = sdfObject.parse(endTimeStr);
            }
        } catch (ParseException e) {
            // After a failure, the times keep whatever was assigned before it, so startTime may be
            // set while endTime is null; setData checks both before using them.
            MJLogger.e("setTimeStrs", e);
        } catch (NumberFormatException e) {
            MJLogger.e("setTimeStrs", e);
        }
    }

    /**
     * 根据服务器下发的时间戳判断目前的数据状态status
     */
    void setData(String[] timeStrs, int[] values) {
        // Clearing first makes a failed parse leave null times instead of times from the previous
        // call.
        startTime = null;
        endTime = null;
        status = RADAR_STATUS.NOT_FILL_DATA;
        parseTimeStrings(Arrays.asList(timeStrs));
        if (startTime != null && endTime != null) {
            indexDataList = buildIndexData(startTime, endTime, values);
        } else {
            indexDataList = new ArrayList<>();
        }
        parseTimeStrings(toStringList(timeStrs));
        if (startTime != null && endTime != null) {
            long curTimeStamp = System.currentTimeMillis();
            long beginTimeStamp = startTime.getTime();
            long endTimeStamp = endTime.getTime();
            // 9,000,000 ms is 2.5 hours. The status only leaves NOT_FILL_DATA when the data starts
            // at least that far before now, because the display window reaches back that far.
            if ((curTimeStamp - beginTimeStamp) >= (2 * 60 + 30) * 60 * 1000) {
                // v is how far the data runs past now. More than 90 minutes is full coverage; 60
                // to 90 minutes covers part of the forecast; 0 to 60 minutes covers none of it; up
                // to 90 minutes in the past covers part of the history.
                long v = endTimeStamp - curTimeStamp;
                if (v > (90 * 60 * 1000)) {
                    status = RADAR_STATUS.NORMAL;
                } else if (v < (90 * 60 * 1000) && v > (60 * 60 * 1000)) {
                    status = RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
                } else if (v < (60 * 60 * 1000) && v >= 0) {
                    status = RADAR_STATUS.ALL_OF_THE_FORECAST_DATA_MISSING;
                } else if (v < 0 && v > -90 * 60 * 1000) {
                    status = RADAR_STATUS.PART_OF_THE_PAST_DATA_MISSING;
                }
            }
            // 未匹配到以上状态时归为OTHER
            if (RADAR_STATUS.NOT_FILL_DATA == status) {
                status = RADAR_STATUS.OTHER;
            }
        }
    }


    /**
     * 计算更新UI
     */
    @Nullable
    public List<Integer> getFilteredIndexes() {
        long curTimeStamp = System.currentTimeMillis();
        long beginTimeStamp;
        long endTimeStamp;
        switch (status) {
            case NORMAL:
                beginTimeStamp = curTimeStamp - (2 * 60 + 30) * 60 * 1000;
                endTimeStamp = curTimeStamp + 90 * 60 * 1000;
                return filterIndexesByTime(beginTimeStamp, endTimeStamp, indexDataList);
            case PART_OF_THE_FORECAST_DATA_MISSING:
            case ALL_OF_THE_FORECAST_DATA_MISSING:
            case PART_OF_THE_PAST_DATA_MISSING:
                beginTimeStamp = curTimeStamp - (2 * 60 + 30) * 60 * 1000;
                // Subtracting progress times 4 hours pulls the window end back. If endTime is 75
                // minutes from now, progress is 15/240 = 0.0625, and the end becomes now + 90 − 15
                // minutes, which is exactly endTime. For the fixed 9/24, it becomes now + 90 − 90
                // minutes, which is now.
                endTimeStamp = (long) (curTimeStamp + 90 * 60 * 1000 - getProgress() * (4 * 60 * 60 * 1000));
                return filterIndexesByTime(beginTimeStamp, endTimeStamp, indexDataList);
            case OTHER:
                // OTHER shows the whole parsed range, so every sample built by setData qualifies.
                beginTimeStamp = startTime.getTime();
                endTimeStamp = endTime.getTime();
                return filterIndexesByTime(beginTimeStamp, endTimeStamp, indexDataList);
            default:
                return null;
        }
    }

    /**
     * 获取渐变进度
     */
    public float getProgress() {
        switch (status) {
            case PART_OF_THE_FORECAST_DATA_MISSING:
            case PART_OF_THE_PAST_DATA_MISSING:
                // This is the share of the 4-hour window between endTime and now + 90 minutes; it
                // reads endTime, which setData sets for these statuses.
                return ((float) (System.currentTimeMillis() + 90 * 60 * 1000L) - endTime.getTime()) / (4 * 60 * 60 * 1000);
            case ALL_OF_THE_FORECAST_DATA_MISSING:
                // 9/24 of 4 hours is 90 minutes, so the window ends at the current time.
                return 9.0f / 24.0f;
            case NORMAL:
            default:
                return 0;
        }
    }

    public RADAR_STATUS getStatus() {
        return status;
    }


}
