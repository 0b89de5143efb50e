// Stand-in for the Getui push SDK (PushManager), which no registry serves. It starts the app's push
// service as the SDK would and, once started, gives the device a client id (made from the app and the
// device's id, as the SDK's registration would give one); it registers with no push server, so no message
// ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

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
        if (serviceClass == null) {
            return null;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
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
