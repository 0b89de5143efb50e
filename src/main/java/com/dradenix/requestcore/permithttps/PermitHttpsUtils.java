/*
 * Sets up an OkHttp client builder so that TLS connections accept any server certificate chain
 * and, unless a verifier is supplied, any host name. A TLS SSLContext is initialised with a trust
 * manager whose checks return without throwing, and that context's socket factory is installed
 * together with the same trust manager.
 */
package com.dradenix.requestcore.permithttps;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 调试包使用：信任所有 https 证书，便于抓包
 */
public class PermitHttpsUtils {

    /**
     * @param hostnameVerifier null 时不校验主机名
     */
    public static void setPermitHttps(OkHttpClient.Builder builder, HostnameVerifier hostnameVerifier)
            throws NoSuchAlgorithmException, KeyManagementException {
        // Both check methods return normally for every chain, and getAcceptedIssuers lists no
        // issuers.
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustAll}, null);
        builder.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
        // A verifier that is supplied is used as it is; otherwise one that returns true for every
        // host is set.
        builder.hostnameVerifier(hostnameVerifier != null ? hostnameVerifier : new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
