package com.dradenix.skinshop.util;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * 用证书中的公钥加密分享参数
 */
public class CertificateCoder {
    /** X.509 certificate in the app's assets whose public key encrypts */
    private static final String CERTIFICATE_ASSET = "certificate.cer";

    /**
     * RSA-encrypts the UTF-8 text with the certificate's public key and returns it as Base64
     * without line breaks. Throws when the certificate cannot be read.
     */
    public static String encryptByPublicKey(String data, Context context) throws Exception {
        PublicKey publicKey;
        try (InputStream in = context.getAssets().open(CERTIFICATE_ASSET)) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            publicKey = certificate.getPublicKey();
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
