/*
 * Alarm screen variant that watches for the screen turning off. On each screen-off broadcast it
 * checks the lock screen. Once the keyguard is active, or the retry budget is spent, it relaunches
 * the full-screen alarm activity with the same alarm and a screen_off flag, then finishes itself.
 * Otherwise it checks again after 500 ms through a handler. The receiver and any pending rechecks
 * live only between onCreate and onDestroy.
 */
package com.dradenix.mjweather.voice;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dradenix.tool.log.MJLogger;

@SuppressLint("NewApi")
public class AlarmAlertActivity extends AlarmAlertFullScreenActivity {

    private int keyguardCheckCount;
    /**
     * 用 keyguardCheckCount 记录检查锁屏状态的尝试次数，超过一定次数以后不再尝试
     */
    private boolean canRetryKeyguardCheck() {
        // Post-increment: the old value is compared, then this attempt is counted.
        if (keyguardCheckCount++ >= 5) {
            MJLogger.i("AlarmAlertActivity", "Tried to read keyguard status too many times, bailing...");
            return false;
        }
        return true;
    }

    private void handleScreenOff(KeyguardManager km) {
        // Short-circuit: when the keyguard is active the counter isn't touched. Otherwise each
        // unlocked pass calls the check twice, so from zero the counter reaches 2, then 4, then 6.
        // On the third pass the second check fails and nothing further is scheduled.
        if (km.inKeyguardRestrictedInputMode() || !canRetryKeyguardCheck()) {
            MJLogger.i("AlarmAlertActivity", "handleScreenOff inKeyguardRestrictedInputMode or retry count over");
            Intent alarmAlert = new Intent(AlarmAlertActivity.this, AlarmAlertFullScreenActivity.class);
            alarmAlert.putExtra("intent.extra.alarm", alarm);
            alarmAlert.putExtra("screen_off", true);
            startActivity(alarmAlert);
            finish();
        } else {
            MJLogger.i("AlarmAlertActivity", "handleScreenOff not inKeyguardRestrictedInputMode");
            if (canRetryKeyguardCheck()) {
                // Message what 0 carries the KeyguardManager to the next pass; onDestroy removes
                // any still pending.
                keyguardHandler.sendMessageDelayed(keyguardHandler.obtainMessage(0, km), 500);
            }
        }
    }

    private final Handler keyguardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleScreenOff((KeyguardManager) msg.obj);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
            handleScreenOff(km);
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        MJLogger.i("AlarmAlertActivity", "AlarmAlertActivity onCreate");
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        //增加点击窗口外不关闭
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MJLogger.i("AlarmAlertActivity", "AlarmAlertActivity onDestroy");
        unregisterReceiver(screenOffReceiver);
        keyguardHandler.removeMessages(0);
    }

}
