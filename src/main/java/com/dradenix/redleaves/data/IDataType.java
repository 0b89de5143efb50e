/*
 * Holds the integer codes for the kinds of data, two through seven. The nested annotation lets
 * lint flag an int argument that is outside this set.
 */
package com.dradenix.redleaves.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据种类的集合类
 */
public class IDataType {

    public static final int TYPE_BANNER = 2;
    public static final int TYPE_MAP = 3;
    public static final int TYPE_NEAR_SCENE = 4;
    public static final int TYPE_HOT_SCENE = 5;
    public static final int TYPE_LIVE_VIEW = 6;
    public static final int TYPE_FEEDBACK = 7;

    /**
     * SOURCE retention drops the annotation after compilation, so it drives lint checks only and
     * is never enforced at runtime.
     */
    @IntDef({TYPE_BANNER, TYPE_MAP, TYPE_NEAR_SCENE, TYPE_HOT_SCENE, TYPE_LIVE_VIEW, TYPE_FEEDBACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {

    }
}
