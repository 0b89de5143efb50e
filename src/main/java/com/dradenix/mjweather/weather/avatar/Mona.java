/*
 * copyAssetsTo copies every file listed under assets/mona into a target directory. dowloadGif
 * starts a background download of the static resources when mona.gif is not yet in the avatar
 * folder.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;

import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.io.InputStream;

/**
 * 内置形象"小萌"（id 8）的资源：安装包 assets/mona 下的文件，以及用作背景的 mona.gif
 */
public class Mona {

    private static final String ASSETS_DIR = "mona";

    /**
     * 把 assets/mona 下的文件复制到目标目录（以分隔符结尾）
     */
    public void copyAssetsTo(Context context, String destDir) {
        try {
            // list returns names relative to the folder. Each file is opened with the folder
            // prefix and written to destDir plus its name, which is why destDir needs its trailing
            // separator.
            String[] files = context.getAssets().list(ASSETS_DIR);
            if (files == null) {
                return;
            }
            FileTool.makeFolders(destDir);
            for (String name : files) {
                try (InputStream in = context.getAssets().open(ASSETS_DIR + "/" + name)) {
                    FileTool.writeFile(destDir + name, in);
                }
            }
        } catch (Exception e) {
            // Any failure stops the copy of the remaining files, and files already written stay in
            // place.
            MJLogger.e("Mona", e);
        }
    }

    /**
     * mona.gif 不在本地时，在后台下载小萌的资源包（其中含 mona.gif）
     */
    public void dowloadGif() {
        File gif = new File(AvatarImageUtil.AVATAR_FILE_PATH + AvatarImageUtil.AVATAR_STRING + "mona", "mona.gif");
        if (gif.exists()) {
            return;
        }
        // The existence check runs on the caller's thread, while the download runs on the IO pool.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                AvatarImageUtil.downloadStaticMona(true);
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }
}
