/*
 * Changes the signed-in user's password. It checks that the old password is not empty, sends the
 * old and new passwords after passing both through encryptMJPsw, and after a successful response
 * sets the local user record's password status before telling the view. The account's sns id is
 * read once, when the presenter is created, and used for that local update.
 */
package com.dradenix.mjweather.me.presenter;

import android.text.TextUtils;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IModifyPassView;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public class ModifyPassPresenter extends BasePassEditPresenter<IModifyPassView> {
	protected UserInfoSQLiteManager mDBManager = UserInfoSQLiteManager.getInstance(getContext());
	private String snsId;

	public ModifyPassPresenter(IModifyPassView iView) {
		super(iView);
		// Read once here; updatePwdStatus uses this stored value rather than asking the provider
		// again.
		snsId = AccountProvider.getInstance().getSnsId();
	}

	/**
	 * update the flag want used to set or modify user password
	 */
	private void updatePwdStatus() {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

			@Override
			protected Boolean doInBackground(Void... params) {
				// Sets the password status to "1" for this sns id off the main thread; the view is
				// told only if the update returns true.
				return mDBManager.updatePwdStatusBySnsId(snsId, "1");
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					mView.updateUserPasswordSuccess();
				}
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	/**
	 * if old passWord is empty, show an error and return false
	 */
	public boolean checkOldPass(String oldPass) {
		if (TextUtils.isEmpty(oldPass)) {
			mView.onErrorShow("原密码不能为空", 1);
			return false;
		}
		return true;
	}


	public void modifyPass(String oldPass, String newPass) {
		mView.showLoading("请稍等...");
		// The view supplies plain text, and both values are encrypted here before the request.
		oldPass = encryptMJPsw(oldPass);
		newPass = encryptMJPsw(newPass);
		mApi.modifyPassWord(oldPass, newPass, new MJBaseHttpCallback<MJBaseRespRc>() {
			@Override
			protected void onFailed(MJException e) {
				// A failed request is shown as a toast, not through the field error display.
				mView.hideLoading();
				ToastTool.showToast(e.getMessage());
			}

			@Override
			protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
				mView.hideLoading();
				// An OK response shows success and then starts the local status update. A non-OK
				// response shows its description against field 1. A null body only hides the
				// loading indicator.
				if (mjBaseRespRc != null && mjBaseRespRc.OK()) {
					mView.showResetPassSuc();
					updatePwdStatus();
				} else if (mjBaseRespRc != null) {
					mView.onErrorShow(mjBaseRespRc.getDesc(), 1);
				}
			}
		});
	}

}
