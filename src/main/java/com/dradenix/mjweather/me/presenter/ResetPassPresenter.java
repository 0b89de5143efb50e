/*
 * Sends a new password to the server, either with a phone number and auth code or with an sns
 * code, and after success sets the local user record's password status to "1". Both paths pass the
 * new password through encryptMJPsw first and leave failure handling to SimpleHttpHttpCallback.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IResetPassView;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public class ResetPassPresenter extends BasePassEditPresenter<IResetPassView> {
	public ResetPassPresenter(IResetPassView iView) {
		super(iView);
	}

	/**
	 * update the flag want used to set or modify user password
	 */
	private void updateLocalPwdStatus() {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

			@Override
			protected Boolean doInBackground(Void... params) {
				// Looks up the current sns id when the task runs; the returned flag is not passed
				// to the view.
				return UserInfoSQLiteManager.getInstance(getContext()).updatePwdStatusBySnsId(
						AccountProvider.getInstance().getSnsId(), "1");
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	public void resetPass(String phoneNumber, String authCode, String newPass) {
		mView.showLoading();
		newPass = encryptMJPsw(newPass);

		// The API takes the new password before the auth code, the reverse of this method's
		// parameter order.
		mApi.resetPassword(phoneNumber, newPass, authCode, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
			@Override
			protected void checkResultSuccess(MJBaseRespRc mjBaseRespRc) {
				mView.hideLoading();
				// The local update runs in the background, and resetPassSuccess is called at once
				// without waiting for it to finish.
				updateLocalPwdStatus();
				mView.resetPassSuccess();
			}
		});
	}

	public void setPass(String snsCode, String newPass) {
		mView.showLoading();
		newPass = encryptMJPsw(newPass);
		mApi.setPassword(snsCode, newPass, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
			@Override
			protected void checkResultSuccess(MJBaseRespRc mjBaseRespRc) {
				mView.hideLoading();
				updateLocalPwdStatus();
				mView.resetPassSuccess();
			}
		});
	}


}
