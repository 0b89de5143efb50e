/*
 * Uses reflection to check that a class and its methods can take part in cross-process calls. The
 * API class must implement IAPI. Every parameter and return type must be primitive, void,
 * Serializable or Parcelable, and element types of collections are checked recursively. checkIMPL
 * checks the signature of one method, while checkIMPLRegister checks an implementation object
 * against its API interface. Any violation raises IllegalArgumentException naming the class
 * involved.
 */
package com.dradenix.api.util;

import android.os.Parcelable;

import com.dradenix.api.IAPI;
import com.dradenix.api.log.APILogger;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

public class TypeUtil {
	/**
	 * Type arguments are read from the class's generic superclass, so a class whose superclass is
	 * not parameterized passes unchecked. Arguments that cannot be loaded by name, such as a type
	 * variable like E, are logged and skipped.
	 */
	private static void checkCollectionElements(Class clazz) {
		if (!Collection.class.isAssignableFrom(clazz)) {
			return;
		}
		Type genericType = clazz.getGenericSuperclass();
		if (genericType == null) {
			return;
		}
		if (!ParameterizedType.class.isAssignableFrom(genericType.getClass())) {
			return;
		}
		Type[] types = ((ParameterizedType) genericType).getActualTypeArguments();
		if (types == null || types.length <= 0) {
			return;
		}
		for (Type type : types) {
			Class clz = null;
			try {
				clz = getClassForType(type);
			} catch (ClassNotFoundException e) {
				APILogger.e("TypeUtil","NoSuchMethodException",e);
			}
			if (clz == null) {
				continue;
			}
			if (Collection.class.isAssignableFrom(clz)) {
				checkCollectionElements(clz);
			} else if (!Serializable.class.isAssignableFrom(clz) && !Parcelable.class.isAssignableFrom(clz)) {
				throw new IllegalArgumentException("" + clz.getName() + "  should implements Serializable or Parcelable");
			}
		}
	}

	private static void checkParameterType(Class clz, String methodName) {
		if (clz.isPrimitive()) {
			return;
		}
		// void.class already counts as primitive and returns above, so in practice this admits the
		// boxed Void type.
		if ("void".equals(clz.getName()) || Void.class.isAssignableFrom(clz)) {
			//void or Void ,ignored
			return;
		}
		if (Collection.class.isAssignableFrom(clz)) {
			//Collection ,check it's elements
			checkCollectionElements(clz);
		} else if (!Serializable.class.isAssignableFrom(clz) && !Parcelable.class.isAssignableFrom(clz)) {
			throw new IllegalArgumentException("method:" + methodName + " parameter:" + clz.getName() + "  should implements Serializable or Parcelable");
		}
	}

	/**
	 * Loads a class by its textual name, and an empty name yields null. A parameterized type's
	 * full string, like List<String>, is not loadable and throws ClassNotFoundException.
	 */
	private static Class<?> getClassForType(Type genericType) throws ClassNotFoundException {
		String name = getTypeName(genericType);
		return (name == null || name.isEmpty()) ? null : Class.forName(name);
	}

	/**
	 * Checks the API class first, then each parameter type in declaration order, then the return
	 * type. The first unsupported type ends the check with an exception.
	 */
	public static void checkIMPL(Class apiClass, Method method) {
		if (apiClass == null) {
			throw new IllegalArgumentException("apiClass can not be null");
		}
		if (!IAPI.class.isAssignableFrom(apiClass)) {
			throw new IllegalArgumentException(apiClass.getName() + " apiClass must implements IAPI interface");
		}
		if (method == null) {
			throw new IllegalArgumentException("invoke method can not be null");
		}
		Class[] types = method.getParameterTypes();
		if (types != null && types.length > 0) {
			for (Class type : types) {
				checkParameterType(type, method.getName());
			}
		}
		Class clz = method.getReturnType();
		checkParameterType(clz, method.getName());
	}

	public static void checkIMPLRegister(Class<? extends IAPI> apiClass, Object apiImpl) {
		if (apiClass == null) {
			throw new IllegalArgumentException("apiClass can not be null");
		}
		if (apiImpl == null) {
			throw new IllegalArgumentException("apiImpl can not be null");
		}
		if (!IAPI.class.isAssignableFrom(apiClass)) {
			throw new IllegalArgumentException(apiClass.getName() + " apiClass must implements IAPI interface");
		}
		if (!IAPI.class.isAssignableFrom(apiImpl.getClass())) {
			throw new IllegalArgumentException(apiImpl.getClass().getName() + " apiImpl must implements IAPI interface");
		}
		// The implementation must implement the requested interface itself; implementing some
		// other IAPI is not enough.
		if (!apiClass.isAssignableFrom(apiImpl.getClass())) {
			throw new IllegalArgumentException(apiImpl.getClass().getName() + " apiImpl must implements " + apiClass.getName() + " interface");
		}
		if (apiImpl.getClass().isAnonymousClass()) {
			throw new IllegalArgumentException(apiImpl.getClass().getName() + " anonymous class can not do IPC");
		}
		if (apiImpl.getClass().isLocalClass()) {
			throw new IllegalArgumentException(apiImpl.getClass().getName() + " local class can not do IPC");
		}
		// An abstract class cannot be instantiated, so it is rejected like anonymous and local
		// classes.
		if (Modifier.isAbstract(apiImpl.getClass().getModifiers())) {
			throw new IllegalArgumentException(apiImpl.getClass().getName() + " abstract class can not do IPC");
		}
	}

	/**
	 * For a plain Class, toString gives "class " followed by the name, and the 6-character prefix
	 * is cut off here. Interfaces keep their "interface " prefix, so they later fail to load and
	 * are skipped. A null type gives an empty name.
	 */
	private static String getTypeName(Type type) {
		if (type == null) {
			return "";
		}
		String name = type.toString();
		if (name.startsWith("class ")) {
			return name.substring(6);
		}
		return name;
	}
}
