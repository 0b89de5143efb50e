/*
 * Checks Digest's request signature, its key exchange with body decryption, and its hex helpers.
 * For decryption the server side is built by hand. Each side makes a private value with getMS and
 * a public value with getMP. The server derives the AES key from its private value and the
 * client's public value, then frames the body as MAGIC, the IV, and the AES/CBC ciphertext.
 * decrypt must recover the plaintext from the client's private value and the server's public
 * value.
 */
package com.dradenix.mjweather.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures are MD5 hex; a body the server encrypts with the exchanged key decrypts on the
 * client, and a plain body is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DigestTest {

    @Test
    public void signatureIsMd5Hex() {
        // This is the standard MD5 test vector for "abc". Null input gives an empty string rather
        // than an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Digest.encodeParams("abc"));
        assertEquals("", Digest.encodeParams(null));
    }

    @Test
    public void bothSidesDeriveTheSameKeyAndTheBodyDecrypts() throws Exception {
        // All four values are made fresh on each run, so the successful decrypt shows that both
        // sides reach one key, not that a fixed key is used.
        byte[] clientPrivate = Digest.getMS();
        byte[] clientPublic = Digest.getMP(clientPrivate);
        byte[] serverPrivate = Digest.getMS();
        byte[] serverPublic = Digest.getMP(serverPrivate);

        // The server's key from the client's public value.
        byte[] serverKey = Digest.sharedKey(serverPrivate, clientPublic);
        // The IV length is taken from Digest so the body's framing matches what decrypt reads
        // after MAGIC.
        byte[] iv = new byte[Digest.IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(serverKey, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal("{\"rc\":{\"c\":0}}".getBytes(StandardCharsets.UTF_8));
        byte[] body = new byte[Digest.MAGIC.length + iv.length + encrypted.length];
        System.arraycopy(Digest.MAGIC, 0, body, 0, Digest.MAGIC.length);
        System.arraycopy(iv, 0, body, Digest.MAGIC.length, iv.length);
        System.arraycopy(encrypted, 0, body, Digest.MAGIC.length + iv.length, encrypted.length);

        byte[] plain = Digest.decrypt(body, clientPrivate, serverPublic);
        assertArrayEquals("{\"rc\":{\"c\":0}}".getBytes(StandardCharsets.UTF_8), plain);
    }

    @Test
    public void plainBodyIsNotDecrypted() {
        // A JSON body without the MAGIC prefix is not decrypted: the result is null rather than
        // the bytes themselves.
        assertNull(Digest.decrypt("{\"rc\":{\"c\":0}}".getBytes(StandardCharsets.UTF_8), Digest.getMS(), Digest.getMP(Digest.getMS())));
    }

    @Test
    public void hexRoundTrip() {
        // 0x0a, 0xff and 0x00 cover a one-digit value, a byte with its top bit set, and zero. The
        // round trip holds only if every byte becomes two hex digits read back unsigned, and an
        // odd-length string such as "abc" gives null.
        byte[] bytes = {0x0a, (byte) 0xff, 0x00};
        assertArrayEquals(bytes, Digest.fromHex(Digest.toHex(bytes)));
        assertNull(Digest.fromHex("abc"));
    }
}
