package com.dradenix.callup.prefer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 被其他应用唤起（call up）的时间记录
 */
public class MJCallUpPreference {
    private static final String NAME = "mj_call_up";
    private static final String KEY_CALLUP_TIME = "callup_time";

    private final SharedPreferences mPreferences;

    public MJCallUpPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 最近一次被唤起的时间（毫秒），没有时为 0 */
    public long getCallupTime() {
        return mPreferences.getLong(KEY_CALLUP_TIME, 0L);
    }

    public void setCallupTime(long time) {
        mPreferences.edit().putLong(KEY_CALLUP_TIME, time).apply();
    }
}
