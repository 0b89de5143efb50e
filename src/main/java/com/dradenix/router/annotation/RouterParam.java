/*
 * Tags a field mapped to an extra: alias is its key, empty by default; must marks it required.
 */
package com.dradenix.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface RouterParam {
    /**
     * extra的key
     */
    String alias() default "";

    /**
     * 是否是必传的参数
     */
    boolean must() default false;

}
