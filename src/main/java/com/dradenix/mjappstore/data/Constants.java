/*
 * Shared constants for the app store: the APK suffix, the download directory, intent and URI
 * fragments, broadcast action names for cancelling a download, and a dialog width.
 * PATH_SD_DOWNLOAD_FILE is read from FilePathUtil only once, when this class is first initialized.
 */
package com.dradenix.mjappstore.data;

import com.dradenix.tool.FilePathUtil;

public class Constants {
	/** 下载文件后缀 */
	public static final String FILE_NAME_SUFFIX_APK = ".apk";
	
	/** SD卡下载目录 */
	public static final String PATH_SD_DOWNLOAD_FILE = FilePathUtil.getDirDownload();
	
	/** 程序列表项ID参数 */
	public static final String APPINFO_APPID = "appid";
	
	/** 系统应用包名 */
	public static final String SYSTEM_PACKAGE = "package:";
	
	/** 取消下载 */
	public static final String FEED_ACTION_CANCLE_DOWNLAAD = "com.dradenix.mjweather.feedaddrecommend.cancle";
	public static final String FEED_ACTION_CANCLE_DOWNLAAD_SEND_BROADCAST = "com.dradenix.mjweather.feedaddrecommend.cancle.broadcast";
	
	/** 通知下载栏取消按钮事件 */
	public static final String NOTIFICATION_CANCLE_BTN = "notification_btn_cancle";
	
	public static final double DIALOG_KINDNOTE_WIDTH = 0.91;
}
