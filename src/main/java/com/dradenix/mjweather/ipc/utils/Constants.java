/*
 * Holds two shared int constants, named for a request code and a video source name length.
 */
package com.dradenix.mjweather.ipc.utils;

public class Constants {
	public static final int REQUEST_CODE_RECOMMEND_GO_VIDEO_DETAIL = 10;
	public static final int VIDEO_SOURCE_NAME_LENGTH = 9;
}
