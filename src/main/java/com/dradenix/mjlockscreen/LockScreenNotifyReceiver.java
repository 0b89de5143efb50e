package com.dradenix.mjlockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dradenix.bus.Bus;

/**
 * 锁屏消息：hears the user unlock the screen and tells the lock screen page ({@link
 * ListenUnlockEvent}), which then gives way to the app.
 */
public class LockScreenNotifyReceiver extends BroadcastReceiver {

    private boolean registered;

    public void register(Context context) {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_USER_PRESENT));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Bus.getInstance().post(new ListenUnlockEvent());
        }
    }
}
