/*
 * Inspects the running process for the Xposed framework. It can list member names cached by
 * XposedHelpers, report whether any mapped library path mentions xposed, and set
 * XposedBridge.disableHooks. Classes are loaded through the system class loader and every failure
 * is swallowed, so without the framework the list is empty and the check returns false.
 */
package com.dradenix.tool;

import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XHelper {
    /**
     * Reads the field, method and constructor caches of an XposedHelpers instance in turn; a
     * failure partway still returns the names collected before it.
     */
    public static List<String> getHookedMethodSync() {
        ArrayList<String> hookedList = new ArrayList<>();
        try {
            Class<?> classXposedHelpers = ClassLoader.getSystemClassLoader().loadClass(
                    "de.robv.android.xposed.XposedHelpers");
            Object mObjXposedHelpers = classXposedHelpers.newInstance();
            collectHookedNames(mObjXposedHelpers, "fieldCache", hookedList);
            collectHookedNames(mObjXposedHelpers, "methodCache", hookedList);
            collectHookedNames(mObjXposedHelpers, "constructorCache", hookedList);
        } catch (Throwable ignore) {
        }
        return hookedList;
    }

    /**
     * Adds the String keys of the named cache when it is a HashMap. It skips empty names and names
     * that start, ignoring case, with any of the listed library prefixes. Lookup errors are
     * logged.
     */
    private static void collectHookedNames(Object instance, String cacheName, List<String> hookList) {
        Object cachedMethods;
        try {
            Field mCache = instance.getClass().getDeclaredField(cacheName);
            mCache.setAccessible(true);
            if ((cachedMethods = mCache.get(instance)) instanceof HashMap) {
                Set<Object> keys = ((HashMap) cachedMethods).keySet();
                if (keys.isEmpty()) {
                    return;
                }
                for (Object k : keys) {
                    if (!(k instanceof String)) {
                        continue;
                    }
                    String hookedName = (String) k;
                    if (hookedName.length() > 0 && !hookedName.toLowerCase().startsWith(
                            "android.support") && !hookedName.toLowerCase()
                            .startsWith("javax.") && !hookedName.toLowerCase().startsWith(
                            "android.webkit") && !hookedName.toLowerCase().startsWith(
                            "java.util") && !hookedName.toLowerCase().startsWith(
                            "android.widget") && !hookedName.toLowerCase().startsWith("sun.")) {
                        hookList.add(hookedName);
                    }
                }
            }
        } catch (Throwable e) {
            MJLogger.e("XHelper", e);
        }
    }

    public static boolean hasLoadXposedFrameworkSync() {
        try {
            BufferedReader reader;
            String mLine;
            HashSet<String> libSet = new HashSet<>();
            // From each line of the process's memory map that ends in .so or .jar, the text after
            // the last space, the file path, is kept. The set collapses libraries that are mapped
            // in several regions.
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"));
            while ((mLine = reader.readLine()) != null) {
                if (mLine.endsWith(".so") || mLine.endsWith(".jar")) {
                    libSet.add(mLine.substring(mLine.lastIndexOf(" ") + 1));
                }
            }
            reader.close();

            for (String libName : libSet) {
                // The match ignores case, so Xposed or XPOSED in a path also counts.
                if (libName.toLowerCase().contains("xposed")) {
                    return true;
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static void tryDisableXposed() {
        try {
            Class<?> mClassXposedBridge = ClassLoader.getSystemClassLoader().loadClass(
                    "de.robv.android.xposed.XposedBridge");
            Field mXposedField = mClassXposedBridge.getDeclaredField("disableHooks");
            mXposedField.setAccessible(true);
            // The field is set with a null target, as for a static field.
            mXposedField.set(null, Boolean.TRUE);
        } catch (Throwable ignore) {
        }
    }
}
