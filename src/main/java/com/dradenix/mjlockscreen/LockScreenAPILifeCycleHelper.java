/*
 * Once onSubCreate registers this object with APIManager, ILockScreenAPI callers reach updatePush,
 * which starts the lock screen page only while the keyguard is locked.
 */
package com.dradenix.mjlockscreen;

import android.app.KeyguardManager;
import android.content.Context;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.lockscreen.ILockScreenAPI;
import com.dradenix.tool.AppDelegate;

/**
 * 注册 ILockScreenAPI：a lock push is shown on {@link LockScreenActivity} while the screen is
 * locked.
 */
public class LockScreenAPILifeCycleHelper implements APILifeCycle, ILockScreenAPI {

    @Override
    public void onSubCreate() {
        APIManager.register(ILockScreenAPI.class, this);
    }

    @Override
    public void onSubDestroy() {
    }

    @Override
    public void updatePush(String json) {
        Context context = AppDelegate.getAppContext();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // On an unlocked screen, or with no keyguard service, the push is dropped here and no page
        // opens.
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            LockScreenActivity.show(context, json);
        }
    }
}
