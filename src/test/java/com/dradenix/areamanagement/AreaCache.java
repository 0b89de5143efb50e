package com.dradenix.areamanagement;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The city cache of MJAreaManager lives in static fields, which a new process starts empty; the
 * tests of one JVM share them, so a test that needs a fresh process clears them first.
 */
public final class AreaCache {
    private AreaCache() {
    }

    public static void clear() {
        try {
            Field loaded = MJAreaManager.class.getDeclaredField("cacheLoaded");
            loaded.setAccessible(true);
            ((AtomicBoolean) loaded.get(null)).set(false);
            Field cache = MJAreaManager.class.getDeclaredField("areaCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
