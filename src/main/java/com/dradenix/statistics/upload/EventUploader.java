/*
 * Entry points for statistics upload: the event log upload is queued on the low-priority event
 * thread pool, while an ad event is sent synchronously on the caller's thread.
 */
package com.dradenix.statistics.upload;

import androidx.annotation.Keep;

import com.dradenix.http.log.MojiAdStat;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import org.json.JSONObject;

/**
 * 开启线程上传log文件
 */
@Keep
public class EventUploader {
    public static void uploadEventLog() {
        MJPools.executeWithMJThreadPool(new UploadRunnable(), ThreadType.EVENT, ThreadPriority.LOW);
    }

    /**
     * 发送广告日志
     */
    public static void uploadAdEvent(JSONObject jsonObject) {
        new MojiAdStat().sendSync(jsonObject);
    }
}
