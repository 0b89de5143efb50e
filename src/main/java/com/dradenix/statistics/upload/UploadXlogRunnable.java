/*
 * Packs the log directory into a zip and uploads it once per server-issued id. A non-zero id
 * already marked successful in XlogPreference returns early. Otherwise data usage data is
 * prepared, the logs are packed and uploaded synchronously, and the id is marked successful when
 * the response parses with code 0. The response's resource id is returned, or null when packing or
 * parsing fails.
 */
package com.dradenix.statistics.upload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.http.upload.UploadXLogFile;
import com.dradenix.http.upload.UploadXlogResp;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

public class UploadXlogRunnable implements Runnable {
    /**
     * With 0 the already-uploaded check is skipped, so each call with 0 uploads again.
     */
    private long uuid;

    UploadXlogRunnable(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void run() {
        uploadXlog();
    }

    String uploadXlog() {
        XlogPreference xlogPreference = new XlogPreference(AppDelegate.getAppContext());
        // uuid 非空，并且上传成功过了就直接 return
        if (0 != uuid && xlogPreference.getUUIDStatus(uuid)) {
            MJLogger.i("UploadXlogRunnable", "uploadXlogSync " + uuid + " already success, abort");
            return "already success";
        }
        DataUsageHelper.prepareDBUpload(AppDelegate.getAppContext());
        File log = XlogUploader.doPackLog(AppDelegate.getAppContext());
        UploadXlogResp resp = null;
        String resourceId = null;
        if (null != log && log.exists() && log.canRead()) {
            String response = new UploadXLogFile(log).executeSync();
            try {
                Gson gson = new GsonBuilder().create();
                resp = gson.fromJson(response, UploadXlogResp.class);
            } catch (Throwable throwable) {
                MJLogger.e("UploadXlogRunnable", throwable);
            }
            // Code 0 counts as success; a null or unparsable response counts as failure.
            boolean success = resp != null && resp.getCode() == 0;
            MJLogger.w("UploadXlogRunnable", "uploadXlogSync " + uuid + " upload success:" + success + ", response:" + response);
            if (success) {
                xlogPreference.saveUUIDStatus(uuid, true);
            }
        } else {
            MJLogger.w("UploadXlogRunnable", "uploadXlogSync " + uuid + " pack log file failed");
        }
        if (null != resp) {
            resourceId = resp.resId;
        }
        return resourceId;
    }
}
