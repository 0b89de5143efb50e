// Stand-in for the Getui push SDK (PushManager), which no registry serves. It starts the app's push
// service as the SDK would, but registers with no push server: there is no client id and no
// message ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        serviceClass = userServiceClass;
        try {
            context.startService(new Intent(context, userServiceClass));
        } catch (RuntimeException e) {
            // not allowed to start a service from the background
        }
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
    }

    public String getClientid(Context context) {
        return null;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    public void stopService(Context context) {
        if (serviceClass != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }
}
