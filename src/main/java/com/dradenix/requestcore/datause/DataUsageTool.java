/*
 * Turns header-style length strings into byte counts. Then, if a listener is registered on
 * RequestManagerCenter, it forwards one usage record to it, stamped with the current time in
 * milliseconds.
 */
package com.dradenix.requestcore.datause;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.log.MJLogger;

/**
 * @description: DataUsage上报工具类
 */
public class DataUsageTool {
    
    static synchronized void reportUsage(String requestUrl, String method, String networkType,
                                         @Nullable String requestLength, @Nullable String responseLength,
                                         int resultCode){
        long sendSize = 0, receiverSize = 0;
        //1==参数校验
        try {
            // Null or empty lengths count as 0. A string that fails to parse is logged, and
            // parsing stops there. For example, a request length of "abc" with a response length
            // of "512" reports both as 0.
            if(!TextUtils.isEmpty(requestLength)){
                sendSize = Long.parseLong(requestLength);
            }
            if(!TextUtils.isEmpty(responseLength)){
                receiverSize = Long.parseLong(responseLength);
            }
        } catch (NumberFormatException e){
            MJLogger.e("DataUsageTool", e);
        }
        //2==回调上传
        if(RequestManagerCenter.getInstance().getListener() != null) {
            RequestManagerCenter.getInstance().getListener()
                    .dataUse(requestUrl, method, networkType, sendSize, receiverSize, resultCode, System.currentTimeMillis());
        }
    }
}
