/*
 * Defines integer placement constants for layouts, CENTER as 0 and TOP as 1, with a source-only
 * Mode annotation.
 */
package com.dradenix.multiplestatuslayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * show Mode for all layout
 */
public class Layout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {

    }

    /**
     * 中间
     */
    public static final int CENTER = 0;

    public static final int TOP = 1;
}
