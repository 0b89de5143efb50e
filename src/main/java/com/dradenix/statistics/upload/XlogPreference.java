/*
 * Private preferences that hold the current upload id under one fixed key, plus a success flag for
 * each id stored under that id's decimal string. Throughout, 0 stands for no id.
 */
package com.dradenix.statistics.upload;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class XlogPreference extends BasePreferences {
    protected XlogPreference(Context context) {
        super(context);
    }

    /**
     * Passing 0 only resets the stored id. A non-zero id is cleared, together with its flag, only
     * when that id's flag is true. deleteUUID acts on the stored id, not on the argument.
     */
    void clearUUID(long uuid) {
        if (0 == uuid) {
            setLong(Key.UUID, 0L);
            return;
        }
        if (getUUIDStatus(uuid)) {
            deleteUUID();
        }
    }

    public void addUUID(long uuid) {
        if (0 == uuid) {
            return;
        }
        setLong(Key.UUID, uuid);
    }

    public void deleteUUID() {
        long uuid = getLong(Key.UUID, 0L);
        if (0 != uuid) {
            remove(new XlogPreferKey(uuid));
        }
        setLong(Key.UUID, 0L);
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.XLOG.name();
    }

    public long getUUID() {
        return getLong(Key.UUID, 0L);
    }

    public boolean getUUIDStatus(long uuid) {
        return getBoolean(new XlogPreferKey(uuid), false);
    }

    public void saveUUIDStatus(long uuid, boolean status) {
        setBoolean(new XlogPreferKey(uuid), status);
    }

    private enum Key implements IPreferKey {
        UUID
    }

    /**
     * Uses the id's decimal text as the key name; for example, id 42 is stored under "42".
     */
    private class XlogPreferKey implements IPreferKey {
        String key;

        XlogPreferKey(long uuid) {
            key = String.valueOf(uuid);
        }

        @Override
        public String name() {
            return key;
        }
    }
}
