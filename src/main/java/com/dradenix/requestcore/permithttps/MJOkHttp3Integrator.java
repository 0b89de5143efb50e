/*
 * Builds an X509 trust manager from a TrustManagerBuilder, initialises a TLS SSLContext with it,
 * and installs the resulting socket factory together with that trust manager on an OkHttp client
 * builder.
 */
package com.dradenix.requestcore.permithttps;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Applies the trust manager of a network security config to an OkHttp client builder.
 */
public class MJOkHttp3Integrator {

    public static void applyTo(TrustManagerBuilder tmb, OkHttpClient.Builder builder)
            throws NoSuchAlgorithmException, KeyManagementException {
        X509TrustManager trustManager;
        try {
            trustManager = tmb.build();
        } catch (KeyStoreException e) {
            // Wrapping the KeyStoreException means callers handle only the two checked exceptions
            // the method declares.
            throw new KeyManagementException(e);
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        // OkHttp receives the trust manager alongside the factory that was initialised with it.
        builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
    }
}
