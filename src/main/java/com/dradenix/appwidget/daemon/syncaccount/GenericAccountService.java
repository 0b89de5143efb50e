package com.dradenix.appwidget.daemon.syncaccount;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dradenix.tool.log.MJLogger;

/**
 * A bound Service that instantiates the authenticator
 * when started.
 */
public class GenericAccountService extends Service {
	// Instance field that stores the authenticator object
	private Authenticator authenticator;
	/**
	 * Name shared by every account this app creates and syncs; the account added in SyncUtils and
	 * the one TriggerRefresh targets must match by name and type, so changing it leaves an
	 * existing account orphaned.
	 */
	public static final String ACCOUNT_NAME = "天气预报";

	/**
	 * Builds a new Account on each call; accounts compare by name and type, so this equals the one
	 * added in SyncUtils when the same type is passed.
	 */
	public static Account GetAccount(String accountType) {
		return new Account(GenericAccountService.ACCOUNT_NAME, accountType);
	}
	@Override
	public void onCreate() {
		MJLogger.i("GenericAccountService","Service created");
		super.onCreate();
		// Create a new authenticator object
		authenticator = new Authenticator(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		MJLogger.i("GenericAccountService","Service destroyed");
	}
	/*
	 * When the system binds to this Service to make the RPC call
	 * return the authenticator's IBinder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Depends on onCreate having run; the system creates a service before binding it, so
		// authenticator is set here.
		return authenticator.getIBinder();
	}
	/**
	 * Minimal authenticator: only addAccount does work, and most other operations throw
	 * UnsupportedOperationException.
	 */
	public static class Authenticator extends AbstractAccountAuthenticator {
		// Simple constructor
		private final Context context;
		public Authenticator(Context context) {
			super(context);
			this.context = context;
		} // Editing properties is not supported
		@Override
		public Bundle editProperties(AccountAuthenticatorResponse r, String s) {
			throw new UnsupportedOperationException();
		} // Adding an account opens SyncActivity, which creates the sync account
		@Override
		public Bundle addAccount(AccountAuthenticatorResponse r, String s,
								 String s2, String[] strings, Bundle bundle) throws NetworkErrorException {
			// Returning KEY_INTENT makes AccountManager launch SyncActivity instead of adding the
			// account here; the response object travels with the intent.
			final Intent intent = new Intent(context, SyncActivity.class);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, r);
			// The caller's options bundle may be null; otherwise it is reused so its entries go
			// back together with the intent.
			if(bundle == null){
				bundle = new Bundle();
			}
			bundle.putParcelable(AccountManager.KEY_INTENT, intent);
			return bundle;
		} // Ignore attempts to confirm credentials
		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse r,
										 Account account, Bundle bundle) throws NetworkErrorException {
			return null;
		} // Getting an authentication token is not supported
		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse r,
								   Account account, String s, Bundle bundle)
				throws NetworkErrorException {
			throw new UnsupportedOperationException();
		} // Getting a label for the auth token is not supported
		@Override
		public String getAuthTokenLabel(String s) {
			throw new UnsupportedOperationException();
		} // Updating user credentials is not supported
		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse r,
										Account account, String s, Bundle bundle)
				throws NetworkErrorException {
			throw new UnsupportedOperationException();
		} // Checking features for the account is not supported
		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse r,
								  Account account, String[] strings) throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}
	}
}
