// Stand-in for the Getui push SDK push service that the app extends, which no registry serves. It binds
// nothing and holds no connection.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
