/*
 * Holds per-type flags and counters shared by every downloader thread and the manager in one
 * process, indexed by DynamicLoadType ordinal.
 */
package com.dradenix.dynamic;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class DynamicResultKeeper {
    /**
     * Sized by ERROR's ordinal, so each constant declared before ERROR has a slot and ERROR itself
     * has none.
     */
    static AtomicBoolean[] readyStates = new AtomicBoolean[DynamicLoadType.ERROR.ordinal()];
    static AtomicBoolean[] downloadingStates = new AtomicBoolean[DynamicLoadType.ERROR.ordinal()];
    static AtomicInteger[] downloadCounts = new AtomicInteger[DynamicLoadType.ERROR.ordinal()];

    static {
        for (int i = 0; i < readyStates.length; ++i) {
            readyStates[i] = new AtomicBoolean(false);
            downloadingStates[i] = new AtomicBoolean(false);
            downloadCounts[i] = new AtomicInteger(0);
        }
    }
}
