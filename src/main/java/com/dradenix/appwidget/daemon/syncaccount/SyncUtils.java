package com.dradenix.appwidget.daemon.syncaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class SyncUtils {
	// An account type, in the form of a domain name
	public static final String ACCOUNT_TYPE = "com.dradenix.mjweather.authaccount";
	/**
	 * In seconds, as addPeriodicSync expects: 60*60 = 3600, one sync per hour.
	 */
	private static int syncInterval = 60*60;//一个小时同步一次


	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void CreateSyncAccount(Context context) {
		CreateSyncAccount(context, syncInterval);
	}
	public static void TriggerRefresh(){

        Bundle b = new Bundle();
		b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // MANUAL and EXPEDITED ask for an immediate sync that ignores the automatic-sync setting
        // and backoff.
        ContentResolver.requestSync(
                GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE),
                resolveAuthority(AppDelegate.getAppContext(), "com.dradenix.mjweather.account"),
                b);
	}

	/**
	 * Replaces the prefix with the running package name, e.g. "com.dradenix.mjweather.account" in
	 * package "a.b" becomes "a.b.account", so the authority follows the application ID.
	 */
	private static String resolveAuthority(Context context, String newVal) {
		return newVal.replace("com.dradenix.mjweather", context.getPackageName());
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void CreateSyncAccount(Context context, int interval) {
		// Overwrites the shared interval, so a later CreateSyncAccount(Context) reuses the last
		// value passed here.
		syncInterval = interval;
		// Create account, if it's missing. (Either first run, or user has deleted account.)
		Account account = GenericAccountService.GetAccount(ACCOUNT_TYPE);
		AccountManager accountManager =
				(AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		try{
			// addAccountExplicitly returns false when the account already exists, so the sync
			// settings below are applied only when the account is newly added.
			if (accountManager.addAccountExplicitly(account, null, null)) {
				ContentResolver.setIsSyncable(account, resolveAuthority(context, "com.dradenix.mjweather.account"), 1);
				ContentResolver.setSyncAutomatically(account, resolveAuthority(context,"com.dradenix.mjweather.account"), true);
				ContentResolver.setMasterSyncAutomatically(true);

				ContentResolver.addPeriodicSync(account, resolveAuthority(context,"com.dradenix.mjweather.account"), new Bundle(), interval);
			}
		}catch (Exception e){
			// Any failure is only logged at debug level; the caller gets no signal.
			MJLogger.d("SyncUtils","CreateSyncAccount: "+e.getMessage());
		}
	}
}
