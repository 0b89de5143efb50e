package com.garvenia.area;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.tool.AppDelegate;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The city cache of MJAreaManager and the AreaManagePrefer singleton (with the preferences of the
 * context it was made with) live in static fields, which a new process starts without; the tests
 * of one JVM share them, so a test that starts the app afresh drops them first.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() {
        try {
            ((AtomicBoolean) field(MJAreaManager.class, "cacheLoaded").get(null)).set(false);
            ((Map<?, ?>) field(MJAreaManager.class, "areaCache").get(null)).clear();
            field(AreaManagePrefer.class, "appContext").set(null, AppDelegate.getAppContext());
            field(AreaManagePrefer.class, "instance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
