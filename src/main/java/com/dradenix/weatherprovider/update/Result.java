/*
 * Collects the outcome of one update run per area: success, failed and retry lists, plus one error
 * code per area keyed by the area's cache key. Adding an area again appends it to a list but
 * replaces its code, so the code reflects the last add. merge() replays another Result through the
 * same add methods in success, failed, retry order.
 */
package com.dradenix.weatherprovider.update;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.dradenix.common.area.AreaInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Result {

    /**
     * Returned by getErrorCode() for a null area or one that was never added.
     */
    public static final int ERROR = 999;

    public static final int SUCCESS = 0;

    public static final int UPDATE_FAIL = 1;
    // 定位失败
    public static final int LOCATION_FAIL = 2;
    // 定位成功但是， 当前定位地区没有短时降水
    public static final int LOCATION_CITY_NO_SHORT = 10;

    //不需要更新
    public static final int DO_NOT_NEED_TO_UPDATE = 3;

    //解析有异常
    public static final int PARSE_FAIL = 5;

    //需要重试
    public static final int NEED_RETRY = 6;

    //权限问题
    public static final int PERMISSION_FAIL = 7;

    public static final int SERVER_LOCATION_FAIL = 8;

    //城市已有，不用再请求天气信息
    public static final int UPDATE_CITY_ALREADY_EXIST = 9;

    //注册失败
    public static final int REGISTER_FAIL = 4;

    //无城市id
    public static final int NO_CITY_ID = 11;

    //无网络
    public static final int NO_INTERNET = 12;

    //定位成功，但是Lbs定位失败
    public static final int LOCATION_SUCCESS_LBS_FAIL = 13;

    //定位失败，位置服务被关闭
    public static final int LOCATION_CLOSED = 14;

    //服务器请求异常
    public static final int SERVER_ERROR = 15;

    public static final int TIME_OUT = 16;

    public static final int SERVER_NO_CITY_DATA = 17;

    public static final int TOO_MANY_CITY = 18;

    /**
     * Source-only marker for int parameters and return values holding one of the codes above; it
     * carries no list of allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCode {
    }

    private List<AreaInfo> successList;
    private List<AreaInfo> failedList;
    private List<AreaInfo> retryList;
    /**
     * Maps cache key to the last recorded code and is the only place codes are kept, so lists and
     * codes can disagree when an area is added more than once.
     */
    private SimpleArrayMap<Integer, Integer> errorCodes;

    public Result() {
        successList = new ArrayList<>();
        failedList = new ArrayList<>();
        retryList = new ArrayList<>();
        errorCodes = new SimpleArrayMap<>();
    }

    private String errorCodesToString() {
        // Output looks like "{101:0, 102:2, }", with a trailing separator; an empty map gives an
        // empty string.
        if (errorCodes.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (int i = 0; i < errorCodes.size(); i++) {
            builder.append(errorCodes.keyAt(i));
            builder.append(":");
            builder.append(errorCodes.valueAt(i));
            builder.append(", ");
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Null areas are ignored entirely, so getErrorCode() still returns ERROR for them.
     */
    public void addFailed(AreaInfo areaInfo, @ErrorCode int errorCode) {
        if (areaInfo == null) {
            return;
        }

        failedList.add(areaInfo);
        errorCodes.put(areaInfo.getCacheKey(), errorCode);
    }

    public void addFailed(Collection<AreaInfo> areaInfos, @ErrorCode int errorCode) {
        if (areaInfos == null || areaInfos.isEmpty()) {
            return;
        }

        // Nulls in the collection still enter failedList but get no code, since the map key comes
        // from the area.
        failedList.addAll(areaInfos);
        for (AreaInfo areaInfo : areaInfos) {
            if (areaInfo == null) {
                continue;
            }

            errorCodes.put(areaInfo.getCacheKey(), errorCode);
        }
    }

    public void addRetry(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }

        retryList.add(areaInfo);
        // Retry entries are recorded as NEED_RETRY (6), and merge() relies on this instead of
        // copying the source code.
        errorCodes.put(areaInfo.getCacheKey(), NEED_RETRY);
    }

    public void addSuccess(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }

        successList.add(areaInfo);
        errorCodes.put(areaInfo.getCacheKey(), SUCCESS);
    }

    @ErrorCode
    public int getErrorCode(@Nullable AreaInfo areaInfo) {
        if (areaInfo == null) {
            return ERROR;
        }
        
        Integer errorCode = errorCodes.get(areaInfo.getCacheKey());
        if (errorCode == null) {
            return ERROR;
        }
        return errorCode;
    }

    /**
     * The getters return the live lists, so a caller's changes alter this Result.
     */
    public List<AreaInfo> getFailedList() {
        return failedList;
    }

    public List<AreaInfo> getRetryList() {
        return retryList;
    }

    public List<AreaInfo> getSuccessList() {
        return successList;
    }

    public boolean isAllSuccess() {
        // Successes are not checked: an empty Result, or one holding only successes, counts as all
        // success.
        return (failedList == null || failedList.isEmpty()) && (retryList == null || retryList.isEmpty());
    }

    public void merge(Result result) {
        if (result == null) {
            return;
        }

        // merge success
        List<AreaInfo> successList = result.getSuccessList();
        if (successList != null && !successList.isEmpty()) {
            for (AreaInfo areaInfo : successList) {
                if (areaInfo == null) {
                    continue;
                }

                addSuccess(areaInfo);
            }
        }

        // merge failed
        List<AreaInfo> failedList = result.getFailedList();
        if (failedList != null && !failedList.isEmpty()) {
            for (AreaInfo areaInfo : failedList) {
                if (areaInfo == null) {
                    continue;
                }

                // Failed codes are copied from the source Result; success and retry codes are
                // recreated by addSuccess and addRetry.
                addFailed(areaInfo, result.getErrorCode(areaInfo));
            }
        }

        // merge retry
        List<AreaInfo> retryList = result.getRetryList();
        if (retryList != null && !retryList.isEmpty()) {
            for (AreaInfo areaInfo : retryList) {
                if (areaInfo == null) {
                    continue;
                }

                addRetry(areaInfo);
            }
        }
    }

    @Override
    public String toString() {
        return "Weather Update Result, success:" + (successList == null ? "null " : Arrays.toString(successList.toArray()))
                + ", failed:" + (failedList == null ? "null " : Arrays.toString(failedList.toArray())) + ", retry:"
                + (retryList == null ? "null " : Arrays.toString(retryList.toArray())) + ", errorCode:" + errorCodesToString
                ();
    }
}
