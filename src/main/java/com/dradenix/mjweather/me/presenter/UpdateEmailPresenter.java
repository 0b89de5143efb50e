/*
 * Checks that a typed email matches an expected one before opening the email binding view.
 */
package com.dradenix.mjweather.me.presenter;

import android.text.TextUtils;

import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IUpdateEmailView;

import moji.com.mjweather.R;

public class UpdateEmailPresenter extends BaseAccountPresenter<AccountApi, IUpdateEmailView> {
	public UpdateEmailPresenter(IUpdateEmailView iView) {
		super(iView);
	}

	public void checkEmailIsCurrentOrNot(String edt_email, String styleTitle) {
		if (TextUtils.isEmpty(styleTitle)) {
			mView.onErrorShow(getString(R.string.unknow_exception));
		} else if (!edt_email.equals(styleTitle)) {
			mView.onErrorShow("你输入的邮箱不一致");
		} else {
			mView.gotoBindEmailView();
		}
	}

	@Override
	protected AccountApi instanceApi() {
		return new AccountApi();
	}
}
