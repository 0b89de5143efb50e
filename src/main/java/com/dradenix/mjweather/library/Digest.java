package com.dradenix.mjweather.library;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.requestcore.helper.HttpPreference;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and response encryption of the HTTP layer.
 *
 * <ul>
 * <li>{@link #encodeParams(String)}: the request signature (and the local VIP digest), the MD5 of
 * the text as 32 lower-case hex digits.</li>
 * <li>Key exchange (EncHelper): {@link #getMS()} makes a random private value ms, {@link #getMP}
 * the public value g^ms mod p of the 2048-bit MODP group of RFC 3526 (group 14), sent to the server
 * as hex. The server answers with its own public value tp (stored as hex in HttpPreference).</li>
 * <li>{@link #decrypt(byte[])}: an encrypted body is "MJE1" + a 16-byte IV + AES-256-CBC/PKCS5
 * ciphertext, keyed with SHA-256 of the shared secret tp^ms mod p (unsigned big-endian bytes).
 * Anything else (a plain body, no keys yet, a bad block) gives null, and the caller uses the body
 * as it came.</li>
 * </ul>
 */
public final class Digest {

    static final byte[] MAGIC = {'M', 'J', 'E', '1'};
    static final int IV_LENGTH = 16;
    private static final int MS_LENGTH = 32;

    /** RFC 3526, 2048-bit MODP group, generator 2. */
    static final BigInteger P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1"
                    + "29024E088A67CC74020BBEA63B139B22514A08798E3404DD"
                    + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245"
                    + "E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
                    + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3D"
                    + "C2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
                    + "83655D23DCA3AD961C62F356208552BB9ED529077096966D"
                    + "670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
                    + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9"
                    + "DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
                    + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
    static final BigInteger G = BigInteger.valueOf(2);

    private static final SecureRandom RANDOM = new SecureRandom();

    private Digest() {
    }

    /**
     * @return MD5 of the UTF-8 text, 32 lower-case hex digits ("" for null)
     */
    public static String encodeParams(String params) {
        if (params == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(params.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * @return a new random private value (32 bytes)
     */
    public static byte[] getMS() {
        byte[] ms = new byte[MS_LENGTH];
        RANDOM.nextBytes(ms);
        return ms;
    }

    /**
     * @return the public value g^ms mod p as unsigned big-endian bytes, null for an empty ms
     */
    @Nullable
    public static byte[] getMP(byte[] ms) {
        if (ms == null || ms.length == 0) {
            return null;
        }
        return unsigned(G.modPow(new BigInteger(1, ms), P));
    }

    /**
     * Decrypts a response body with the keys stored in HttpPreference.
     *
     * @return the plain bytes, or null when the body is not encrypted or cannot be decrypted
     */
    @Nullable
    public static byte[] decrypt(byte[] body) {
        if (!isEncrypted(body)) {
            return null;
        }
        HttpPreference preference = new HttpPreference();
        return decrypt(body, fromHex(preference.getMS()), fromHex(preference.getTP()));
    }

    /**
     * Decrypts with an explicit private value ms and the server's public value tp.
     */
    @Nullable
    static byte[] decrypt(byte[] body, byte[] ms, byte[] tp) {
        if (!isEncrypted(body) || ms == null || tp == null || ms.length == 0 || tp.length == 0) {
            return null;
        }
        try {
            byte[] key = sharedKey(ms, tp);
            byte[] iv = Arrays.copyOfRange(body, MAGIC.length, MAGIC.length + IV_LENGTH);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(body, MAGIC.length + IV_LENGTH, body.length - MAGIC.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The AES key both sides derive: SHA-256 of (peerPublic ^ ownPrivate mod p).
     */
    static byte[] sharedKey(byte[] ownPrivate, byte[] peerPublic) throws NoSuchAlgorithmException {
        BigInteger shared = new BigInteger(1, peerPublic).modPow(new BigInteger(1, ownPrivate), P);
        return MessageDigest.getInstance("SHA-256").digest(unsigned(shared));
    }

    static boolean isEncrypted(byte[] body) {
        if (body == null || body.length <= MAGIC.length + IV_LENGTH) {
            return false;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (body[i] != MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            return Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        return bytes;
    }

    static String toHex(byte[] bytes) {
        char[] digits = "0123456789abcdef".toCharArray();
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = digits[v >>> 4];
            out[i * 2 + 1] = digits[v & 0x0F];
        }
        return new String(out);
    }

    @Nullable
    static byte[] fromHex(String hex) {
        if (TextUtils.isEmpty(hex) || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
