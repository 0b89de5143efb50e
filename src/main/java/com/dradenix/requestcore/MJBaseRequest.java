/*
 * Request base that adds the shared common parameters to each request and reports statistics
 * events through the listener registered with RequestManagerCenter. It supplies BaseRequest's
 * common listener, so the start, success and failure of each execution become eventStart and event
 * calls. Those calls carry the request params and the construction time. It also keeps a
 * process-wide test-host flag, first read from the default shared preferences when the class
 * loads.
 */
package com.dradenix.requestcore;

import android.preference.PreferenceManager;

import com.dradenix.tool.AppDelegate;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带公共参数和请求事件统计的Request基类
 */
public abstract class MJBaseRequest<T, M> extends BaseRequest<T, M> {
    //是否使用测试host的字段
    protected static boolean isUseTestHost = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext())
            .getBoolean("setting_develop_console_use_test_host", false);
    /**
     * Set after BaseRequest's constructor finishes, so it marks when the request was created, not
     * when it was executed. Every event reports this same time.
     */
    private long startTime = 0;

    MJBaseRequest(String path) {
        super(path);
        startTime = System.currentTimeMillis();
    }

    /**
     * 设置是否使用测试host
     */
    static void setUseTestHost(boolean useHttp) {
        // Changes the flag for all requests in the process; it does not write the stored
        // preference.
        isUseTestHost = useHttp;
    }

    /**
     * Runs inside BaseRequest's constructor, before this class sets startTime.
     */
    @Override
    protected void setUpRequestParam(RequestParams requestParams) {
        super.setUpRequestParam(requestParams);
        requestParams.setCommParams();
    }

    /**
     * 该方法供内部调用，调用addKeyValue添加参数
     */
    protected void addCommonKeyValue(String key, Object value) {
        getRequestParam().addCommonKeyValue(key, value);
    }


    protected void addFormDataFile(String key, Object value) {
        getRequestParam().addFormDataFile(key, value);
    }

    /**
     * A null object adds nothing. Values come from opt, so JSON null entries are passed on as
     * JSONObject.NULL.
     */
    protected void addParamWithJsonObj(JSONObject requestParams) {
        if (requestParams == null) {
            return;
        }
        Iterator<String> iterator = requestParams.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            addKeyValue(key, requestParams.opt(key));
        }
    }

    @Override
    protected void addParamWithMap(Map<String, Object> requestParams) {
        for (String key : requestParams.keySet()) {
            addKeyValue(key, requestParams.get(key));
        }
    }

    @Override
    protected CommonCallbackListener getCommonListener() {
        // Returns a new listener per execution. Success reports code 0 with a null message;
        // failure reports code 1 with the exception's toString.
        return new CommonCallbackListener() {
            @Override
            public void onStart() {
                notifyEventStart();
            }

            @Override
            public void onSuccess() {
                notifyEvent(0, null);
            }

            @Override
            public void onFailure(MJException e) {
                notifyEvent(1, e.toString());
            }
        };
    }

    private void notifyEvent(int errCode, String errMsg) {
        // With no registered listener, the event is dropped.
        if (RequestManagerCenter.getInstance().getListener() != null) {
            RequestManagerCenter.getInstance().getListener().event(errCode, errMsg, startTime, getRequestParam());
        }
    }

    private void notifyEventStart() {
        if (RequestManagerCenter.getInstance().getListener() != null) {
            RequestManagerCenter.getInstance().getListener().eventStart(getRequestParam());
        }
    }
}
