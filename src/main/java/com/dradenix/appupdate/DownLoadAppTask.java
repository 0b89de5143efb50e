/*
 * Downloads a URL into a file and reports progress through a DownLoadSizeCallback: raw byte
 * counts, whole-percent steps, and success or failure. On failure the partial file is deleted
 * before the callback hears of it.
 */
package com.dradenix.appupdate;

import com.dradenix.appupdate.callback.DownLoadSizeCallback;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownLoadAppTask {
    /**
     * The last percentage reported. It starts at 0 and is kept per instance across calls.
     */
    private int progress = 0;

    /**
     * Uses the default locale's NumberFormat and rounds half up. With digit 0, 1,234 of 5,000
     * bytes gives 24.68, which formats as "25".
     */
    private String formatPercent(double curent, double max, int digit) {
        double value = curent / max * 100;
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(digit);
        df.setRoundingMode(RoundingMode.HALF_UP);
        String s = df.format(value);
        return s;
    }

    public void download(final String url, final File file, final DownLoadSizeCallback callback) {
        DownloadRequest downloadRequest = new DownloadRequest(file, url, new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                if (!done) {
                    // -1 means the total length is unknown
                    if (contentLength != -1) {
                        callback.hasDownLoadSize(bytesRead, contentLength);
                        int current = Integer.parseInt(formatPercent(bytesRead, contentLength, 0));
                        // A percentage is reported only after a rise of at least 3 points, or at
                        // 100. Starting from 0, the values 1 and 2 are skipped, 3 is reported, and
                        // then the next report comes at 6 or more.
                        if (current - 3 >= progress || current == 100) {
                            progress = current;
                            callback.hasDownLoadPercentage(progress);
                        }
                    }
                }
            }
        });
        downloadRequest.download(new DownloadRequest.DownloadCallback() {
            @Override
            public void onSuccess() {
                callback.isDownLoadSuccess();
            }

            @Override
            public void onFailed(MJException e) {
                MJLogger.e("DownloadAppTask", e);
                // The partial file is removed before the failure callback, so callers never see a
                // half-written file.
                FileTool.deleteFile(file.getAbsolutePath());
                callback.isDownLoadFailed();
            }
        });
    }
}
