/*
 * Payment channel constants, used as a source-only int annotation on channel and type parameters.
 */
package com.dradenix.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MJPayType {
    int WEIXIN = 0;
    int ALI = 1;
}
