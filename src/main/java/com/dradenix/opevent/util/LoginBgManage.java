/*
 * Manages one login background video kept at a fixed download path and checked against an MD5
 * stored through OperationPrefer. needDownNewVideo receives an expected hash and saves it before
 * any download, and download then fetches the file on an IO thread. bgExists later accepts the
 * file only when its computed hash equals the saved one, and deletes it otherwise.
 */
package com.dradenix.opevent.util;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.io.IOException;

public class LoginBgManage {

    /**
     * Every download writes to this same path.
     */
    public static String VIDEO_FILE = FilePathUtil.getDirDownload() + "loginVideoBg.mp4";

    private static LoginBgManage instance;

    /**
     * Creates the shared instance on first use. The method is synchronized so that concurrent
     * first calls get one object.
     */
    public static synchronized LoginBgManage getInstance() {
        if (instance == null) {
            instance = new LoginBgManage();
        }
        return instance;
    }

    /**
     * 判断动态背景是否存在
     *
     * @return
     */
    public boolean bgExists() {
        File videoBg = new File(VIDEO_FILE);
        if (videoBg.exists()) {
            String newMD5 = MD5Util.encryptToMD5(videoBg);
            OperationPrefer preferenceManager = OperationPrefer.getInstance();
            // When the file's hash differs from the saved one, the saved hash is cleared and the
            // file is deleted, so the caller sees no background.
            if (preferenceManager.getLoginVideoMD5().equals(newMD5)) {
                return true;
            } else {
                preferenceManager.saveLoginVideoMD5("");
                videoBg.delete();
            }
        }
        return false;
    }


    public void delDyBg() {
        OperationPrefer preferenceManager = OperationPrefer.getInstance();
        preferenceManager.saveLoginVideoMD5("");
        File videoBg = new File(VIDEO_FILE);
        if (videoBg.exists()) {
            videoBg.delete();
        }
    }



    public void download(final String url) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                MJDownloadRequest request = new MJDownloadRequest(url, VIDEO_FILE);
                try {
                    // Blocks this worker thread until the transfer ends. An IOException is only
                    // printed and the saved hash stays, so the next bgExists call decides whether
                    // the file is usable.
                    MJDownLoadManager.getInstance().startDownloadSync(request);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * 判断是否要下载动态视频资源
     *
     * @param md5
     * @return
     */
    public boolean needDownNewVideo(String md5) {
        OperationPrefer preferenceManager = OperationPrefer.getInstance();
        // With no valid file, the new hash is saved and a download is requested. bgExists has
        // already cleared any stale hash and file.
        if (!bgExists()) {
            preferenceManager.saveLoginVideoMD5(md5);
            return true;
        }

        // At this point the file matched the saved hash. An equal incoming hash keeps the current
        // video, while a different one is saved in advance and triggers a new download.
        String oldMd5 = preferenceManager.getLoginVideoMD5();
        if (oldMd5.equals(md5)) {
            return false;
        } else {
            preferenceManager.saveLoginVideoMD5(md5);
            return true;
        }
    }
}
