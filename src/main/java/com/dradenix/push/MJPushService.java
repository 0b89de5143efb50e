/*
 * Push SDK service subclass that starts the notification API when it is created and hands only the
 * first start intent of each service lifetime to the call-up manager.
 */
package com.dradenix.push;

import android.content.Intent;

import com.igexin.sdk.PushService;
import com.dradenix.api.APIManager;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.tool.log.MJLogger;

public class MJPushService extends PushService {
    /**
     * Number of onStartCommand calls since the service was created; onDestroy resets it.
     */
    private int startCount = 0;

    private void processCallUp(Intent intent) {
        MJLogger.i("MJPushService", "processCallUp service start count:" + startCount);
        //只在第一次启动时处理
        if (startCount > 0) {
            return;
        }
        if (intent != null) {
            MJCallUpManager.getInstance().eventCallUp(intent, startCount);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            INotifyAPI iNotifyAPI = APIManager.get(INotifyAPI.class);
            if (iNotifyAPI != null) {
                iNotifyAPI.startNotify();
            }
        } catch (Throwable e) {
            MJLogger.e("MJPushService", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startCount = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int onStartCommand = super.onStartCommand(intent, flags, startId);
        // processCallUp runs before the increment, so the first start sees 0 and is forwarded with
        // a count of 0, while later starts return early.
        processCallUp(intent);
        startCount++;
        return onStartCommand;
    }

}
