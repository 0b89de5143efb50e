/*
 * Routes a share-page jump request by a position code. Position 1 opens the data according to a
 * jump type: type 1 starts the "web/activity" route, type 2 fires an ACTION_VIEW intent through
 * SecurityDialogActivity, and type 3 does nothing. Position 2 opens a new page, position 3 only
 * logs a warning, and 0 or any other position does nothing. All methods are static and share no
 * state.
 */
package com.dradenix.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.open.OpenNewPage;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.router.SecurityPostcard;
import com.dradenix.router.SecurityRouter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class EventJumpTool 
{
	public static final int TYPE_H5 = 1;
	public static final int TYPE_NATIVE = 2;
	public static final int TYPE_SDK = 3;

	/**
	 * 按跳转类型打开链接
	 * @param url	跳转的链接
	 */
	private static void jumpByJumpType(int jumpType, String url) {
		switch (jumpType) {
			case TYPE_H5:
				SecurityPostcard postcard = SecurityRouter.getInstance().build("web/activity");
				// The "stat_mj_index" marker splits the URL into the page URL and a stat index,
				// for example "a?stat_mj_index7" becomes "a?" and "7". If the marker appears
				// twice, or nothing follows it, split yields a length other than 2 and the URL is
				// passed on whole.
				if(!TextUtils.isEmpty(url) && url.contains("stat_mj_index")) {
					String[] split = url.split("stat_mj_index");
					if(split.length == 2) {
						url = split[0];
						postcard.withString("stat_index", split[1]);
					}
				}
				postcard.withString("target_url" , url);
				postcard.start();
				break;
			case TYPE_NATIVE:
				// Only ActivityNotFoundException is caught and logged. Type 3 and unknown types
				// fall out of the switch with no action.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					SecurityDialogActivity.open(AppDelegate.getAppContext() , intent);
				} catch (ActivityNotFoundException e) {
					MJLogger.e("EventJumpTool", "jumpH5: " + e.getMessage());
				}
				break;
		}
	}
	
	/**
	 * 打开新页面
	 * @param url	页面链接
	 */
	private static void openNewPage(String url) {
		new OpenNewPage(AppDelegate.getAppContext()).jumpToNewPage(url);
	}

	private static void logUnsupportedSkip(int jumpType, String data) {
		// Only types 1 and 3 produce a warning. Any other type is silently ignored.
		if(jumpType == TYPE_H5) {
			MJLogger.w("EventJumpTool", "not support JD skip");
		} else if(jumpType == TYPE_SDK) {
			MJLogger.w("EventJumpTool", "not support DiDi skip");
		}
	}

	/**
	 * 用于处理跳转
	 */
	public static void processJump(int position, int skipType, String data) {
		// The position selects the handler, and skipType only matters for positions 1 and 3.
		switch (position) {
			case 0:
				break;
			case 1:
				jumpByJumpType(skipType, data);
				break;
			case 2:
				openNewPage(data);
				break;
			case 3:
				logUnsupportedSkip(skipType, data);
				break;
		}
	}

	
}
