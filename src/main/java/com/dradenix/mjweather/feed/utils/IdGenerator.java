package com.dradenix.mjweather.feed.utils;

import android.view.View;

/**
 * Makes view ids for views created in code, such as the container a fragment is added to.
 */
public final class IdGenerator {

    private static final IdGenerator INSTANCE = new IdGenerator();

    private IdGenerator() {
    }

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * @param root hierarchy the id must be unique in (e.g. the window's decor view); may be null
     * @return a generated id that no view under root uses
     */
    public int generalId(View root) {
        int id = View.generateViewId();
        while (root != null && root.findViewById(id) != null) {
            id = View.generateViewId();
        }
        return id;
    }
}
