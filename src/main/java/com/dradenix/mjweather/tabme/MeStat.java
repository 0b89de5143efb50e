/*
 * Integer constants for four Me-tab item categories, together with a source-retention annotation
 * type that has no elements and no target restriction.
 */
package com.dradenix.mjweather.tabme;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MeStat {
    public static final int TOOL = 0;
    public static final int WELFARE = 1;
    public static final int SERVICE = 2;
    public static final int AD = 3;


    @Retention(RetentionPolicy.SOURCE)
    public @interface MeStatType {
    }
}
