/*
 * Encrypts and decrypts whole streams into files through a pair of Cipher objects that are set up
 * once per instance. Instances come only from the two static factories. Each factory derives a DES
 * key from a password string with createKey and passes it, with a transformation, to initCipher.
 * doEncryptFile transforms on the read side with a CipherInputStream, and doDecryptFile transforms
 * on the write side with a CipherOutputStream. Both copy the data in 1024-byte chunks, close the
 * caller's input stream and rethrow failures as RuntimeException.
 */
package com.dradenix.appwidget.skin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    /**
     * Both ciphers are assigned by initCipher and stay null if it fails before assigning them.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * Private, so every instance comes from a factory that has already run initCipher.
     */
    private CipherUtil() {
    }

    /**
     * Uses the first 8 UTF-8 bytes of pass as the DES key and pads a shorter pass with zero bytes.
     * For example, "abc" gives 3 bytes followed by 5 zeros, and a 12-byte string keeps only its
     * first 8 bytes.
     */
    public Key createKey(String pass) {
        byte[] bytePass = pass.getBytes(Charset.forName("UTF-8"));
        byte[] bytesKey = new byte[8];
        for (int i = 0; i < 8 && i < bytePass.length; i++) {
            bytesKey[i] = bytePass[i];
        }
        return new SecretKeySpec(bytesKey, "DES");
    }

    public void doEncryptFile(String in, String out) throws FileNotFoundException {
        // The file is opened before delegating, so a missing file throws FileNotFoundException
        // here rather than the RuntimeException of the stream variant.
        doEncryptFile(new FileInputStream(in), out);
    }

    /**
     * A null stream is ignored without error. The output file is created or overwritten, and this
     * method takes ownership of the input stream and closes it.
     */
    public void doEncryptFile(InputStream inputStream, String outFile) {
        if (inputStream == null) {
            return;
        }
        CipherInputStream cipherInputStream = null;
        OutputStream outputStream = null;
        try {
            cipherInputStream = new CipherInputStream(inputStream, encryptCipher);
            outputStream = new FileOutputStream(outFile);
            byte[] cache = new byte[1024];
            int nRead = 0;
            // The cipher stream returns encrypted bytes, including the final block once the source
            // is exhausted, until read returns -1.
            while ((nRead = cipherInputStream.read(cache)) != -1) {
                outputStream.write(cache, 0, nRead);
            }
            outputStream.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Close failures are ignored so they cannot replace an exception already thrown from
            // the try block.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (cipherInputStream != null) {
                    cipherInputStream.close();
                }
            } catch (IOException e) {
                // 不处理关闭流异常
            }
        }
    }

    /**
     * Opens the file itself; a missing file surfaces as the declared checked exception before any
     * output file is created.
     */
    public void doDecryptFile(File inputFile, File outputFile) throws Exception {
        InputStream inputStream = new FileInputStream(inputFile);
        doDecryptFile(inputStream, outputFile);
    }

    public void doDecryptFile(InputStream inputStream, File outputFile) {
        if (inputStream == null) {
            return;
        }
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        CipherOutputStream cos = null;
        try {
            bis = new BufferedInputStream(inputStream);
            fos = new FileOutputStream(outputFile);
            // Decryption happens on the write side, so plaintext reaches fos only as the cipher
            // releases it.
            cos = new CipherOutputStream(fos, decryptCipher);
            byte[] buffer = new byte[1024];
            int lenght = -1;
            while ((lenght = bis.read(buffer)) != -1) {
                cos.write(buffer, 0, lenght);
            }
            // Closing the cipher stream here finishes the cipher and writes its last bytes to fos
            // while the main exception handling still applies.
            cos.close();
            bis.close();
            inputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (cos != null) {
                    // Its own try keeps a failed close of the cipher stream from skipping the
                    // close of fos below.
                    try {
                        cos.close();
                    } catch (IOException e) {
                        // 不处理关闭流异常
                    }
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // 不处理关闭流异常
            }
        }
    }

    /**
     * Creates a separate Cipher for each direction because one Cipher is initialised for a single
     * mode. Any exception, such as an unknown transformation or an unusable key, is swallowed and
     * leaves one or both fields unset.
     */
    public void initCipher(String transformation, Key key) {
        try {
            encryptCipher = Cipher.getInstance(transformation);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance(transformation);
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
        }
    }

    public static CipherUtil getASkinCipherUtil() {
        CipherUtil cipherUtil = new CipherUtil();
        // PKCS7Padding accepts input of any length and rounds the output up to whole 8-byte
        // blocks.
        cipherUtil.initCipher("DES/ECB/PKCS7Padding", cipherUtil.createKey("<skin-key>"));
        return cipherUtil;
    }

    public static CipherUtil getAVoiceCipherUtil() {
        CipherUtil cipherUtil = new CipherUtil();
        // With NoPadding, the data must already be a whole number of 8-byte DES blocks.
        cipherUtil.initCipher("DES/ECB/NoPadding", cipherUtil.createKey("<voice-key>"));
        return cipherUtil;
    }

    /**
     * Exposes the initialised ciphers so callers can wrap their own streams instead of going
     * through files.
     */
    public Cipher getEncryptCipher() {
        return encryptCipher;
    }

    public Cipher getDecryptCipher() {
        return decryptCipher;
    }
}
