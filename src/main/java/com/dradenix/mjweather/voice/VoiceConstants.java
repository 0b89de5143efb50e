package com.dradenix.mjweather.voice;

import com.dradenix.tool.FilePathUtil;

public class VoiceConstants {

    // 语音数据存放路径
    static final String resourceDir = FilePathUtil.getDirResource();
    /**
     * Directory constants end in "/" so file names can be appended directly.
     */
    public static final String PATH_SD_VOICE = resourceDir + "voice/";

    public static final String PATH_SD_HANDLE_VOICE = PATH_SD_VOICE + "handle/";

    // 语音文件是否下载成功状态保存文件
    public static final String PATH_SD_VOICE_FILE_EXIST = PATH_SD_VOICE + "has_download.moji1";
    //  节日话术文件夹路径
    static final String festivalDir = resourceDir + "festival/";
    //  广告资源文件夹路径
    static final String adDir = resourceDir + "ad/";
    /** Ad clip played right after the opening clip (ad "voice_0"). */
    public static final String PATH_AD_VOICE_FIRST = adDir + "first/";
    /** Ad clip played at the end (ad "voice_1"). */
    public static final String PATH_AD_VOICE_LAST = adDir + "last/";

    public static final String PATH_DEFAULT_MALE = PATH_SD_VOICE + "default/male/";
    public static final String PATH_DEFAULT_FEMALE = PATH_SD_VOICE + "default/female/";

    // 语音包 zip包文件名
    public static final String STRING_NAME_VOICE_DATA = "VoiceRes.zip";

    public static final int XMM_ID = 1;
}
