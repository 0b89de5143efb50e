package com.dradenix.mjweather.voice;

import android.content.Context;

import com.dradenix.mjweather.assshop.voice.task.DownLoadAndUnzipTask;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the voice package (the voice of the alarm clock) and unpacks it into
 * {@link VoiceConstants#PATH_SD_VOICE}. After a successful unpack the marker file
 * {@link VoiceConstants#PATH_SD_VOICE_FILE_EXIST} is written, which is how the rest of the app knows
 * the voices are there. One download runs per manager; the listener hears the result on the main
 * thread, but not after {@link #cancelDownload()} or {@link #stop()}.
 */
public class DownloadManager {

    /** Where the voice package is published. */
    public static final String VOICE_PACKAGE_URL = "https://cdn.weather-app.example/voice/";

    private static final String TAG = "VoiceDownloadManager";

    private final Context mContext;
    private final String mFileName;
    private final DownloadListener mListener;
    private DownLoadAndUnzipTask mTask;
    private boolean mAuto;
    private volatile boolean mStopped;

    /**
     * @param fileName name of the package file, e.g. {@link VoiceConstants#STRING_NAME_VOICE_DATA}
     */
    public DownloadManager(Context context, String fileName, DownloadListener listener) {
        mContext = context.getApplicationContext();
        mFileName = fileName;
        mListener = listener;
    }

    /**
     * Starts the download unless one is running.
     *
     * @param auto true for the silent download on Wi-Fi; a manual one tells the user when it starts
     *             and how it ended
     */
    public synchronized void startDownLoad(boolean auto) {
        if (mTask != null) {
            return;
        }
        mAuto = auto;
        mStopped = false;
        File dir = new File(VoiceConstants.PATH_SD_VOICE);
        if (!dir.exists() && !dir.mkdirs()) {
            MJLogger.e(TAG, "cannot create " + dir);
            finish(false);
            return;
        }
        if (!auto) {
            ToastTool.showToast("语音包下载中…");
        }
        mTask = new DownLoadAndUnzipTask(VOICE_PACKAGE_URL + mFileName, VoiceConstants.PATH_SD_VOICE, mFileName) {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                boolean success = result != null && result && markDownloaded();
                // The zip itself is not needed once unpacked.
                new File(VoiceConstants.PATH_SD_VOICE, mFileName).delete();
                finish(success);
            }
        };
        mTask.execute(ThreadType.IO_THREAD);
    }

    /**
     * Cancels the running download; the listener is not called.
     */
    public synchronized void cancelDownload() {
        mStopped = true;
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    /**
     * The page went away: the download stops like {@link #cancelDownload()}.
     */
    public void stop() {
        cancelDownload();
    }

    private static boolean markDownloaded() {
        File marker = new File(VoiceConstants.PATH_SD_VOICE_FILE_EXIST);
        try {
            return marker.exists() || marker.createNewFile();
        } catch (IOException e) {
            MJLogger.e(TAG, e);
            return false;
        }
    }

    private synchronized void finish(boolean success) {
        mTask = null;
        if (mStopped) {
            return;
        }
        if (!mAuto) {
            ToastTool.showToast(success ? "语音包下载完成" : "语音包下载失败，请稍后重试");
        }
        if (mListener != null) {
            mListener.onDownloadDone(success);
        }
    }

    public interface DownloadListener {
        /** The download ended; true when the voices are ready to use. */
        void onDownloadDone(boolean isSuccess);
    }
}
