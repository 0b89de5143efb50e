// Stand-in for CommonsWare's cwac-netsecurity TrustManagerBuilder, which no registry serves
// (CommonsWare has its own repository). It does not read the network security config: build()
// gives the platform's default trust manager.
package com.commonsware.cwac.netsecurity;

import android.content.Context;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerBuilder {
    public TrustManagerBuilder withConfig(Context context, int configXmlResourceId) {
        return this;
    }

    public X509TrustManager build() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("no X509TrustManager");
    }
}
