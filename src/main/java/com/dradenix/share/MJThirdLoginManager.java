/*
 * Starts a third-party login for one channel. StatusManager first checks that the channel can be
 * used with this activity. Then an IAPILoginImpl wrapping the listener is registered with
 * APIManager, and the channel's flow is launched. A failed check or any exception reports onError,
 * provided a listener was given.
 */
package com.dradenix.share;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.api.APIManager;
import com.dradenix.share.activity.MILoginManager;
import com.dradenix.share.activity.QQLoginActivity;
import com.dradenix.share.activity.WBLoginActivity;
import com.dradenix.share.activity.WXLoginAndShareActivity;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.listener.LoginListener;
import com.dradenix.tool.log.MJLogger;

public class MJThirdLoginManager {
	public LoginListener mLoginListener;
	private StatusManager statusManager;


	public MJThirdLoginManager() {
		statusManager = new StatusManager();
	}

	/**
	 * The listener is stored in a public field before any check, so it is replaced on every call.
	 */
	public void login (Activity context, LoginChannelType channelType, LoginListener loginListener) {
		mLoginListener = loginListener;
		if (statusManager.loginInstalledCheck(channelType, context)) {
			try {
				// Registration happens before the flow is launched, so an exception here also ends
				// in onError.
				APIManager.register(IAPILogin.class, new IAPILoginImpl(mLoginListener));
				switch (channelType) {
					case WX:
						WXLoginAndShareActivity.login();
						break;
					case QQ:
						context.startActivity(new Intent(context, QQLoginActivity.class));
						break;
					case WB:
						context.startActivity(new Intent(context, WBLoginActivity.class));
						break;
					case MI:
						new MILoginManager(context).loginXiaoMi();
						break;
				}
			} catch (Exception e) {
				MJLogger.e("MJThirdLoginManager", e);
				if (mLoginListener != null) {
					mLoginListener.onError();
				}
			}
		} else if (mLoginListener != null) {
			mLoginListener.onError();
		}
	}
}
