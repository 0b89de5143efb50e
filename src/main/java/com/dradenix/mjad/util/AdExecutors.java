/*
 * Holds one instance, created when the class loads, whose Executor posts each Runnable to a
 * Handler on the main looper. Tasks therefore run later on the main thread, in the order they were
 * posted.
 */
package com.dradenix.mjad.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors of the ad module; mainThread posts to the main looper.
 */
public class AdExecutors {
    private static final AdExecutors INSTANCE = new AdExecutors();
    private final Executor mainThread;

    private AdExecutors() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The method reference turns Handler.post into Executor.execute, and the boolean that post
        // returns is dropped.
        mainThread = handler::post;
    }

    public static AdExecutors getInstance() {
        return INSTANCE;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
