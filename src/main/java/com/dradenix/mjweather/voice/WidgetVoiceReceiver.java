package com.dradenix.mjweather.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The widget's voice hotspot (AWCustomAction "voice|voice" broadcasts com.dradenix.widget.voice.play):
 * plays the weather of the current city, or stops it while it plays.
 */
public class WidgetVoiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerUtil.playVoiceOnWidget(context.getApplicationContext());
    }
}
