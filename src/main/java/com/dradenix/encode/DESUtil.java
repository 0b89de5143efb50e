/*
 * Encrypts and decrypts UTF-8 text with Triple DES in CBC mode with PKCS7 padding, and carries the
 * ciphertext as Base64. Each call builds its own key and cipher from the fixed key and IV returned
 * by getKey and getIV, so calls share no state. Output of encrypt(msg) decrypts with decode, while
 * encrypt(msg, key) uses the caller's key with the same IV.
 */
package com.dradenix.encode;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtil {
    private static final String DESDE = "desede";
    private static final String CIPHER = "desede/CBC/PKCS7Padding";


    public static String decode(String msg) throws Exception {
        // DESedeKeySpec reads the first 24 bytes of the key and throws InvalidKeyException if
        // fewer are given.
        DESedeKeySpec dks = new DESedeKeySpec(getKey().getBytes());
        SecretKeyFactory factory = SecretKeyFactory.getInstance(DESDE);
        SecretKey key = factory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The IV must be 8 bytes, the Triple DES block size, or init throws.
        IvParameterSpec iv = new IvParameterSpec(getIV().getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.decode(msg, Base64.DEFAULT)), "utf-8");
    }

    public static String encrypt(String msg) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(getKey().getBytes());
        SecretKeyFactory factory = SecretKeyFactory.getInstance(DESDE);
        SecretKey key = factory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(CIPHER);
        IvParameterSpec iv = new IvParameterSpec(getIV().getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // Base64.DEFAULT wraps long output into lines and ends it with a newline, and decode
        // accepts that form.
        return Base64.encodeToString(cipher.doFinal(msg.getBytes("utf-8")), Base64.DEFAULT);
    }

    /**
     * The key string must give at least 24 bytes, and decode can reverse this output only when the
     * key equals getKey().
     */
    public static String encrypt(String msg, String key) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory factory = SecretKeyFactory.getInstance(DESDE);
        SecretKey skey = factory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(CIPHER);
        IvParameterSpec iv = new IvParameterSpec(getIV().getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
        return Base64.encodeToString(cipher.doFinal(msg.getBytes("utf-8")), Base64.DEFAULT);
    }


    private static String getIV() {
        return "01234567";
    }

    private static String getKey() {
        return "REPLACE_WITH_24BYTE_KEY!";
    }
}
