package com.dradenix.appwidget.daemon.syncaccount;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.tool.log.MJLogger;

/**
 * Define a sync adapter for the app.
 * <p>
 * <p>This class is instantiated in {@link SyncService}, which also binds
 * SyncAdapter to the system. SyncAdapter should only be initialized in
 * SyncService, never anywhere else.
 * <p>
 * <p>The system calls onPerformSync() via an RPC call through the IBinder
 * object supplied by SyncService.
 */
class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Runs on the adapter's background thread for each sync of the account. Account, extras and
     * sync result are ignored; every sync only restarts the widget notify service, so periodic
     * syncs act as a wake-up.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        MJLogger.i("SyncAdapter", "onPerformSync: ");
        MJAppWidgetProvider.startNotifyService();
    }
}
