/*
 * Lists the voice languages a setting can take. Each constant carries the string resource id of
 * its on-screen description, which getDescId returns.
 */
package com.dradenix.preferences.units;

import com.dradenix.mjcore.R;

/**
 * 语音播报的语言；DEFAULT_VOICE 表示跟随界面语言
 */
public enum VOICE_LANGUAGE {
    DEFAULT_VOICE(R.string.follow_os),
    CN(R.string.voice_language_cn),
    HK(R.string.voice_language_hk),
    TW(R.string.voice_language_tw);

    private final int mDescId;

    VOICE_LANGUAGE(int descId) {
        mDescId = descId;
    }

    public int getDescId() {
        return mDescId;
    }
}
