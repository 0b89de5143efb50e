/*
 * Calls CreateSyncAccount once and reads the result back through AccountManager and
 * ContentResolver. It expects exactly one account of the type, syncable on the package's
 * ".account" authority, with automatic sync on and a single periodic sync.
 */
package com.dradenix.appwidget.daemon.syncaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.PeriodicSync;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keep-alive sync account: created once, syncable, with an hourly periodic sync on the app's authority. */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilsTest {

    @Test
    public void createsTheAccountWithAnHourlySync() {
        Application app = RuntimeEnvironment.getApplication();
        SyncUtils.CreateSyncAccount(app);

        Account[] accounts = AccountManager.get(app).getAccountsByType(SyncUtils.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        // The authority is the package name plus ".account": for a package a.b it is a.b.account.
        String authority = app.getPackageName() + ".account";
        // getIsSyncable returns 1 for syncable, 0 for not syncable, and a negative value when
        // unknown.
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], authority));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], authority);
        assertEquals(1, syncs.size());
        // PeriodicSync.period is in seconds, so 3600 is one hour.
        assertEquals(3600L, syncs.get(0).period);
    }
}
