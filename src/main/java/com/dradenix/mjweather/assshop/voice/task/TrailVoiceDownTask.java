/*
 * Downloads one avatar's trial voice MP3 to the local path given by VoicePathManger. The download
 * is skipped when a cached or existing file passes an MD5 check against the 32-character name in
 * the URL's last path segment. A freshly downloaded file that fails the check is deleted, and the
 * task reports false. The result is stored on the avatar's VoiceStat once the task ends.
 */
package com.dradenix.mjweather.assshop.voice.task;

import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.IOException;

/**
 * 试听语音下载
 */
public class TrailVoiceDownTask extends MJAsyncTask<Void, Void, Boolean> {
    private String trailUrl;
    private String localPath;
    private VoiceStat stat;

    public TrailVoiceDownTask(AvatarInfo avatarInfo) {
        super(ThreadPriority.NORMAL);
        this.trailUrl = avatarInfo.trialUrl;
        this.localPath = new VoicePathManger().getTrailVoicePath(avatarInfo.voiceId);
        stat = avatarInfo.getStat();
    }

    /**
     * Returns true whenever no check is possible: an empty URL, an empty file name, or a name
     * whose part before .mp3 is not 32 characters long. For example, ".../<32 chars>.mp3" compares
     * those 32 characters with the MD5 of the local file.
     */
    public boolean checkMD5() {
        if (TextUtils.isEmpty(trailUrl))
            return true;
        Uri uri = Uri.parse(trailUrl);
        String fileName = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(fileName)) {
            String[] md5Arr = fileName.split(".mp3");
            if (md5Arr.length > 0 && md5Arr[0].length() == 32) {
                return md5Arr[0].equals(MD5Util.encryptToMD5(new File(localPath)));
            }
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... tag) {
        // A cached flag alone is not enough: checkMD5 must also pass, or the file is fetched
        // again.
        if ((stat.isTrailMP3Cached() || new File(localPath).exists()) && checkMD5())
            return true;

        MJDownLoadManager downloadManager = MJDownLoadManager.getInstance();
        MJDownloadRequest request = new MJDownloadRequest(trailUrl, localPath);
        try {
            boolean result = downloadManager.startDownloadSync(request);
            if (result && !checkMD5()) {
                FileTool.deleteFile(localPath);
                result = false;
            }
            return result;
        } catch (IOException e) {
            MJLogger.e("TrailVoiceDownTask", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        stat.setTrailMP3Cached(result);

        super.onPostExecute(result);
    }
}
