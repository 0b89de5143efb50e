/*
 * Downloads and unpacks one avatar's voice archive in the background through the parent task, then
 * re-inserts the avatar record on success. The superclass receives the voice URL, a folder derived
 * from voiceId and the archive's file name. This class adds the isWorking flag and forwards
 * progress, finish and cancel to the listener.
 */
package com.dradenix.mjweather.assshop.task;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.assshop.voice.task.DownLoadAndUnzipTask;

/**
 * 补下形象的语音包（图片已在本地、语音缺失时的"更新"）：下载 voice.zip 到该语音的目录并解压。
 * 进度按 0-1000 回调，与形象下载相同
 */
public class AvatarDownloadVoiceTask extends DownLoadAndUnzipTask {

    /**
     * Volatile so a read from another thread sees the latest value; true from onPreExecute until
     * the task finishes or is cancelled.
     */
    public volatile boolean isWorking = false;

    private final AvatarInfo avatarInfo;
    private final AvatarDownloadTask.OnDownLoadListener listener;

    public AvatarDownloadVoiceTask(AvatarInfo avatarInfo, AvatarDownloadTask.OnDownLoadListener listener) {
        super(avatarInfo.voiceUrl, new VoicePathManger().getVoiceFolderById(avatarInfo.voiceId), "voice.zip");
        this.avatarInfo = avatarInfo;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        isWorking = true;
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The database write runs on the background thread and only after the download and unzip
        // report success.
        boolean done = super.doInBackground(params);
        if (done) {
            new AvatarDBManager().ReInsertNewAvatar(avatarInfo);
        }
        return done;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // 下载阶段发布 0-50
        if (listener != null && values.length > 0) {
            // Scaled by 20 so the superclass's 0-50 covers the listener's 0-1000; for example, 25
            // becomes 500.
            listener.onProgressUpdate(values[0] * 20);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        isWorking = false;
        if (listener != null) {
            listener.onDownFinished(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isWorking = false;
        if (listener != null) {
            listener.onDownCancel();
        }
    }
}
