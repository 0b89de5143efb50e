package com.dradenix.appwidget.daemon.syncaccount;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.tool.log.MJLogger;

public class SyncService extends Service {

    /**
     * Static so every instance of the service binds the same adapter; creation is guarded by
     * syncLock.
     */
    private static SyncAdapter syncAdapter;
	private static final Object syncLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        MJLogger.i("SyncService", "Service created");
        /*
* Create the sync adapter as a singleton.
* Set the sync adapter as syncable
* Disallow parallel syncs
*/
		synchronized (syncLock){
			if(syncAdapter==null){
				// If construction throws, the error is logged and syncAdapter stays null; the next
				// onCreate tries again.
				try{
					syncAdapter = new SyncAdapter(getApplicationContext(), true);
				}catch(Throwable e){
					MJLogger.e("SyncService", e.getMessage());
				}
			}
		}
    }

    /**
     * Returns null while no adapter exists, so the sync framework gets no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync(). The object is created
         * in the base class code when the SyncAdapter
         * constructors call super()
         */
		if(syncAdapter!=null)
			return syncAdapter.getSyncAdapterBinder();
		else return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MJLogger.i("SyncService", "Service destroyed");
    }
}
