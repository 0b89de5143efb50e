package com.dradenix.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

/**
 * MD5 和校验和
 */
public class MD5Util {

    private MD5Util() {
    }

    /**
     * The MD5 of the text's UTF-8 bytes, 32 lower-case hex digits ("" for null).
     */
    public static String encryptToMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The MD5 of the file's content, 32 lower-case hex digits ("" when it can't be read).
     */
    public static String encryptToMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as {@link #encryptToMD5(String)}.
     */
    public static String encryptMojiPsw(String text) {
        return encryptToMD5(text);
    }

    /**
     * The Adler-32 of the file's content, -1 when it can't be read.
     */
    public static long getAdler32CheckSum(File file) {
        return getAdler32CheckSum(new File[]{file});
    }

    /**
     * The Adler-32 of the files' contents one after another (files sorted by name), -1 when one
     * can't be read.
     */
    public static long getAdler32CheckSum(File[] files) {
        if (files == null || files.length == 0) {
            return -1;
        }
        File[] sorted = files.clone();
        java.util.Arrays.sort(sorted, (a, b) -> a.getName().compareTo(b.getName()));
        Adler32 adler32 = new Adler32();
        byte[] buffer = new byte[8192];
        for (File file : sorted) {
            if (file == null || !file.isFile()) {
                return -1;
            }
            try (CheckedInputStream in = new CheckedInputStream(new FileInputStream(file), adler32)) {
                while (in.read(buffer) >= 0) {
                    // reading updates the checksum
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return adler32.getValue();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
