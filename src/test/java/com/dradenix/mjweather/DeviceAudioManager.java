package com.dradenix.mjweather;

import android.media.AudioManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The host's part (robolectric.properties): each stream starts at the default volume, as on a device.
 * Robolectric's sets that volume before the stream's maximum and so clamps it to 0, the music muted.
 */
@Implements(AudioManager.class)
public class DeviceAudioManager extends ShadowAudioManager {

    public DeviceAudioManager() {
        setStreamVolume(DEFAULT_VOLUME);
    }
}
