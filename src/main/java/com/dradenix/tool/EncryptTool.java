/*
 * Computes MD5 digests and renders them as hex strings. The String overload encodes the text as
 * UTF-8 and returns uppercase hex through bytesToHexUpper. The File overload reads the file in 8
 * KB chunks and returns lowercase hex through the hexDigits table. Errors are logged, not thrown.
 */
package com.dradenix.tool;

import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class EncryptTool {
	protected static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static void appendHexByte(byte b, StringBuffer buf) {
		// Masking the byte with 0xf0 and 0x0f yields 0..15 even for negative bytes. Example: 0xAB
		// gives 10 and 11, which print as "ab".
		char h = hexDigits[(b & 0xf0) >> 4];
		char l = hexDigits[b & 0x0f];
		buf.append(h);
		buf.append(l);
	}

	private static String bytesToHex(byte[] bytes) {
		return bytesToHexRange(bytes, 0, bytes.length);
	}

	private static String bytesToHexRange(byte[] bytes, int start, int len) {
		StringBuffer ret = new StringBuffer(len * 2);

		int end = start + len;
		for (int i = start; i < end; i++) {
			appendHexByte(bytes[i], ret);
		}
		return ret.toString();
	}

	/**
	 * 字节转换成十六进制
	 *
	 * @param b
	 * @return
	 */
	private static String bytesToHexUpper(byte[] b) {
		StringBuffer buf = new StringBuffer("");
		for (int offset = 0; offset < b.length; offset++) {
			// Adding 256 maps a signed byte to 0..255, and a leading "0" pads one-digit values.
			// Example: -1 becomes 255, which prints as "ff" and then "FF".
			int i = b[offset];
			if (i < 0) {
				i += 256;
			}
			if (i < 16) {
				buf.append("0");
			}
			buf.append(Integer.toHexString(i));
		}
		return buf.toString().toUpperCase();
	}

	/**
	 * 使用加密算法,加密目标字符串 注意:此处返回的加密结果都是大写
	 *
	 * @param content
	 * @return
	 */
	public static String encryptToMD5(String content) {
		byte[] byteArray = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byteArray = md.digest(content.getBytes(Charset.forName("UTF-8")));
		} catch (Exception e) {
			MJLogger.e("EncryptTool", e);
		}
		return bytesToHexUpper(byteArray);
	}

	public static String encryptToMD5(File file) {
		MessageDigest md = null;
		FileInputStream is = null;
		String ret = null;
		try {
			md = MessageDigest.getInstance("MD5");
			is = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int offset = 0;
			// read returns the count actually filled, so only that many bytes are fed into the
			// digest each pass.
			while ((offset = is.read(buf)) != -1) {
				md.update(buf, 0, offset);
			}
			ret = EncryptTool.bytesToHex(md.digest());
		} catch (Exception e) {
			MJLogger.e("EncryptTool", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					MJLogger.e("EncryptTool", e);
				}
			}
		}
		// Stays null when opening or reading the file fails, for example when the file is missing.
		return ret;
	}
}
