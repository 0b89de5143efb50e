/*
 * Called when an old local log file is being cleaned up, it uploads that file only on Wi-Fi and
 * only for a server-configured fraction of calls. The file is zipped next to the original under a
 * name made of the user id, a timestamp and "_big", then sent synchronously. The parsed response
 * is only logged. Every throwable is caught, so the caller's cleanup continues.
 */
package com.dradenix.statistics.upload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.http.upload.UploadXLogFile;
import com.dradenix.http.upload.UploadXlogResp;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.DeleteTimeOutLogFile;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.Random;

/**
 * 管理从本地删除过期日志时，上传异常的大文件
 *
 */

public class LargeLogFileUploader implements DeleteTimeOutLogFile.ILargeLogFileUpdater {
    @Override
    public void uploadLargeLogFile(File file) {
        try {
            if (!DeviceTool.isWifi()) {
                MJLogger.i("LargeLogFileUploader", "not in wifi abort");
                return;
            }
            ProcessPrefer processPrefer = new ProcessPrefer();
            int loadLog = processPrefer.getUploadLargeLog();
            // Sampling: the random value lies in 0..9,999,999 and must not exceed the configured
            // number. A config of 100,000 lets about 1% of calls through, and a config of 0 lets
            // only a draw of exactly 0 pass.
            int random = new Random().nextInt(10000000);
            if (random > loadLog) {
                MJLogger.i("LargeLogFileUploader", "server config random not valid, random:"
                        + random + ", config:" + loadLog);
                return;
            }
            String userId = processPrefer.getUserID();
            File parentFile = file.getParentFile();
            File zipFile = new File(parentFile, userId + "_" + System.currentTimeMillis() + "_big" + ".zip");
            FileTool.zip(file, zipFile);
            String response = new UploadXLogFile(zipFile).executeSync();
            UploadXlogResp resp = null;
            // A parse failure is logged and leaves resp null, which the log line reports as not
            // successful.
            try {
                Gson gson = new GsonBuilder().create();
                resp = gson.fromJson(response, UploadXlogResp.class);
            } catch (Throwable throwable) {
                MJLogger.e("LargeLogFileUploader", throwable);
            }
            MJLogger.i("LargeLogFileUploader", "uploadXlogSync upload success:" +
                    (resp != null && resp.getCode() == 0) + ", response:" + response);
        } catch (Throwable throwable) {
            MJLogger.e("LargeLogFileUploader", throwable);
        }
    }
}
