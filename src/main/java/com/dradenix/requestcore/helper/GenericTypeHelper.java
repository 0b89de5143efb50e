/*
 * Resolves a generic type argument at runtime by walking up the superclass chain to the nearest
 * parameterized superclass and taking its last type argument.
 */
package com.dradenix.requestcore.helper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypeHelper {

    private static ParameterizedType findParameterizedSuperclass(Class clazz) {
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return (ParameterizedType) superclass;
        }
        Class sc = clazz.getSuperclass();
        // The walk stops at Object or at a missing superclass, and then returns null.
        if (sc != null && sc != Object.class) {
            return findParameterizedSuperclass(sc);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <M> Class<M> getClassTypeStrong(Class clazz) throws ClassCastException {
        ParameterizedType parameterizedType = findParameterizedSuperclass(clazz);
        if (parameterizedType == null) {
            return null;
        }
        Type[] types = parameterizedType.getActualTypeArguments();
        // For Sub extends Base<String, Long> this returns Long.class. A type-variable or
        // parameterized argument makes the cast throw ClassCastException.
        if (types.length != 0) {
            // use the last type argument
            return (Class<M>) types[types.length - 1];
        }
        return null;
    }
}
