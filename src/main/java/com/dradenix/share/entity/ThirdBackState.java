/*
 * Source-retained int definition that lets lint limit annotated ints to success (1), failure (2)
 * or cancel (3) from third-party callbacks; none of it remains at runtime.
 */
package com.dradenix.share.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 第三方回调状态
 *
 * @packageName  com.dradenix.share.entity
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ThirdBackState.SUCCESS, ThirdBackState.FAILED, ThirdBackState.CANCEL})
public @interface ThirdBackState {
    int SUCCESS = 1;
    int FAILED = 2;
    int CANCEL = 3;
}
