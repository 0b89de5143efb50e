/*
 * Converts objects to bytes and back using Java serialization over in-memory streams. The streams
 * are closed in finally blocks through helpers that log close failures and swallow them.
 */
package com.dradenix.api.util;

import com.dradenix.api.log.APILogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class DataUtil {
	private static void closeInputStream(InputStream inputStream) {
		if (inputStream == null) {
			return;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			APILogger.e("DataUtil","IOException", e);
		}
	}

	private static void closeOutputStream(OutputStream outputStream) {
		if (outputStream == null) {
			return;
		}
		try {
			outputStream.close();
		} catch (IOException e) {
			APILogger.e("DataUtil","IOException", e);
		}
	}

	/**
	 * Returns null for a null object. A write failure, such as a field that is not serializable,
	 * is logged and rethrown as IllegalArgumentException.
	 */
	public static byte[] getByteArrayFromObj(Object obj) {
		if (obj == null) {
			return null;
		}

		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		byte[] data = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(obj);
			// Flushing pushes buffered object data into the byte stream before toByteArray copies
			// it out.
			objectOutputStream.flush();
			data = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			APILogger.e("DataUtil","IOException", e);
			throw new IllegalArgumentException("Object could not be serialized", e);
		} finally {
			closeOutputStream(objectOutputStream);
			closeOutputStream(byteArrayOutputStream);
		}
		return data;
	}

	/**
	 * Read failures are only logged, so null is returned for null or empty input, for corrupt
	 * bytes, and for a class this process cannot load.
	 */
	public static Object getObjFromByteArray(byte[] data) {
		if (data == null || data.length <= 0) {
			return null;
		}

		Object object = null;
		ByteArrayInputStream byteArrayInputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(data);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			object = objectInputStream.readObject();
		} catch (IOException e) {
			APILogger.e("DataUtil","IOException", e);
		} catch (ClassNotFoundException e) {
			APILogger.e("DataUtil","ClassNotFoundException", e);
		} finally {
			closeInputStream(objectInputStream);
			closeInputStream(byteArrayInputStream);
		}
		return object;
	}
}
