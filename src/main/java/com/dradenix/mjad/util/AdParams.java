package com.dradenix.mjad.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad state kept for the running process.
 */
public class AdParams {
    /**
     * Ids of the weather egg ads and of the new background eggs the user removed; they stay hidden
     * until the app restarts.
     */
    public static final List<Long> idForRemovedEggs = new ArrayList<>();
    public static final List<Long> idForRemovedNewBgEggs = new ArrayList<>();

    private AdParams() {
    }
}
