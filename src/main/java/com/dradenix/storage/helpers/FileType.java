/*
 * Names each managed storage category and the relative folder it maps to, which storage
 * implementations append to their base directory; nested resource types join their parts with the
 * platform separator.
 */
package com.dradenix.storage.helpers;

import com.dradenix.storage.StorageConstrains;

import java.io.File;

public enum  FileType
{

    DOWNLOAD("download"),

    CRASH("crash"),         // 崩溃日志

    IMGCACHE("imgCache"),   // 图片缓存

    DRAFTBOX("draftBox"),

    FEED_SHARE("share"),    // 分享文件夹

    TEMP("temp"),

    AD("ad"),

    DATABASE("db"),

    LIBS("libs"),

    RESOURCE("resource"),

    // resource/avatar
    RESOURCE_AVATAR("resource" + File.separator + "avatar"),

    // resource/video
    RESOURCE_VIDEO("resource" + File.separator + "video"),

    // resource/voice
    RESOURCE_VOICE("resource" + File.separator + "voice"),

    // resource/splash
    RESOURCE_SPLASH("resource" + File.separator + "splash"),

    RESOURCE_WEATHERBG("resource" + File.separator + "weatherBg"),

    // DCIM/<sDCIMDir>
    DCIM("DCIM" + File.separator + StorageConstrains.sDCIMDir),

    ;

    String dir;

    FileType(String dir)
    {
        this.dir = dir;
    }

    public String getDirPath()
    {
        return dir;
    }

}
