// Stands in for the https side of the app's own servers (the hosts under .example in the code): the local server's
// https proxy, which ends TLS with a certificate for the host asked, signed by a certificate authority made at run time.
package example.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The local server's https proxy (the JVM's https.proxyHost): a CONNECT to one of the app's hosts is answered 200,
 * its TLS is ended here with a certificate for that host, and the requests inside go on to the local server's http
 * port, which answers them by host and path as it answers http. A CONNECT to any other host is refused (502).
 * The certificates are signed by an authority made once in the JVM, which {@link #trust()} has the JVM trust.
 */
public final class TlsTunnel {
    /** the system property that names the trust store file once it is made */
    private static final String STORE = "example.server.trustStore";
    private static final char[] PASSWORD = "local-server".toCharArray();
    private static final String AUTHORITY = "local-server-ca";
    private static final String AUTHORITY_NAME = "Local server CA";
    private static final long DAY = 86_400_000L;
    /** sha256WithRSAEncryption (RSA keys: with Conscrypt first among the providers, as Robolectric puts it, SunEC makes no EC key) */
    private static final byte[] ALGORITHM = der(0x30, der(0x06, bytes(0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x0B)), der(0x05));
    /** the TLS server side of each host asked */
    private static final Map<String, SSLSocketFactory> FACTORIES = new HashMap<>();
    private static PrivateKey authorityKey;
    private static X509Certificate authority;
    /** the key that each host's certificate certifies */
    private static KeyPair serverKey;
    private static ServerSocket proxy;

    private TlsTunnel() {
    }

    /**
     * Makes the authority once in this JVM and has the JVM trust it beside the platform's certificates: a trust
     * store of both named by javax.net.ssl.trustStore, which the platform's trust manager reads when a client is
     * built (OkHttp's at the client's build, Conscrypt's from it). So it runs before the app builds its clients: the
     * tests' Robolectric plugin (LocalServerTrust) runs it before each Application is created.
     */
    public static synchronized void trust() throws IOException {
        if (System.getProperty(STORE) != null) {
            return;
        }
        try {
            KeyPair pair = newKey();
            X509Certificate ca = certificate(AUTHORITY_NAME, pair.getPublic(), pair.getPrivate(), true);
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            TrustManagerFactory platform = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            platform.init((KeyStore) null);
            int n = 0;
            for (X509Certificate cert : ((X509TrustManager) platform.getTrustManagers()[0]).getAcceptedIssuers()) {
                store.setCertificateEntry("platform-" + n++, cert);
            }
            store.setCertificateEntry(AUTHORITY + "-cert", ca);
            store.setKeyEntry(AUTHORITY, pair.getPrivate(), PASSWORD, new Certificate[]{ca});
            File file = File.createTempFile("local-server-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty(STORE, file.getPath());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts the proxy once on 127.0.0.1 for the local server's http port; returns its port. */
    static synchronized int start(int httpPort) throws IOException {
        trust();
        if (proxy == null) {
            ServerSocket listening = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            proxy = listening;
            daemon(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket client = listening.accept();
                        daemon(() -> tunnel(client, httpPort));
                    } catch (IOException closed) {
                        // stopped
                    }
                }
            });
        }
        return proxy.getLocalPort();
    }

    static synchronized void stop() {
        if (proxy != null) {
            try {
                proxy.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            proxy = null;
        }
    }

    private static void tunnel(Socket client, int httpPort) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            String[] asked = line(in).split(" ");
            while (!line(in).isEmpty()) {
                // the CONNECT's headers
            }
            String host = asked.length > 1 && asked[0].equals("CONNECT") ? asked[1].replaceFirst(":\\d+$", "") : "";
            OutputStream out = socket.getOutputStream();
            if (!LocalServer.answers(host)) {
                // not one of the app's hosts: no connection is made to it from here
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) factory(host).createSocket(socket, null, socket.getPort(), true);
            tls.setUseClientMode(false);
            Socket server = new Socket(InetAddress.getLoopbackAddress(), httpPort);
            daemon(() -> pipe(server, tls));
            pipe(tls, server);
        } catch (IOException | GeneralSecurityException e) {
            // the client went away
        }
    }

    /** The TLS server side for the host: a certificate for it, signed by the authority (read from the trust store). */
    private static synchronized SSLSocketFactory factory(String host) throws IOException, GeneralSecurityException {
        SSLSocketFactory factory = FACTORIES.get(host);
        if (factory == null) {
            if (authorityKey == null) {
                trust();
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty(STORE))) {
                    store.load(in, PASSWORD);
                }
                authorityKey = (PrivateKey) store.getKey(AUTHORITY, PASSWORD);
                authority = (X509Certificate) store.getCertificate(AUTHORITY);
                serverKey = newKey();
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry(host, serverKey.getPrivate(), PASSWORD,
                    new Certificate[]{certificate(host, serverKey.getPublic(), authorityKey, false), authority});
            KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
            managers.init(keys, PASSWORD);
            // the first provider's TLS (Conscrypt under Robolectric, where the JDK's TLS can't set up its EC groups)
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            factory = context.getSocketFactory();
            FACTORIES.put(host, factory);
        }
        return factory;
    }

    private static KeyPair newKey() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * An X.509 v3 certificate (DER) of the key, issued by the authority for a year from yesterday: the authority's
     * own (a CA) or a host's (its name as the subject's common name and the DNS name of its subjectAltName).
     */
    private static X509Certificate certificate(String name, PublicKey key, PrivateKey signer, boolean ca) throws GeneralSecurityException {
        long now = System.currentTimeMillis();
        byte[] extension = ca
                ? der(0x30, der(0x06, bytes(0x55, 0x1D, 0x13)), der(0x01, bytes(0xFF)), der(0x04, der(0x30, der(0x01, bytes(0xFF)))))
                : der(0x30, der(0x06, bytes(0x55, 0x1D, 0x11)), der(0x04, der(0x30, der(0x82, name.getBytes(StandardCharsets.US_ASCII)))));
        byte[] tbs = der(0x30, der(0xA0, der(0x02, bytes(2))), der(0x02, BigInteger.valueOf(System.nanoTime() & Long.MAX_VALUE).toByteArray()),
                ALGORITHM, name(AUTHORITY_NAME), der(0x30, time(now - DAY), time(now + 365 * DAY)), name(name), key.getEncoded(),
                der(0xA3, der(0x30, extension)));
        Signature signature = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        signature.initSign(signer);
        signature.update(tbs);
        byte[] encoded = der(0x30, tbs, ALGORITHM, der(0x03, bytes(0), signature.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(encoded));
    }

    /** a distinguished name of one common name */
    private static byte[] name(String commonName) {
        return der(0x30, der(0x31, der(0x30, der(0x06, bytes(0x55, 0x04, 0x03)), der(0x0C, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(long millis) {
        String utc = DateTimeFormatter.ofPattern("yyMMddHHmmss'Z'").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(millis));
        return der(0x17, utc.getBytes(StandardCharsets.US_ASCII));
    }

    /** a DER element of the tag whose content is the parts in turn */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.writeBytes(part);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length >= 0x100) {
            out.writeBytes(bytes(0x82, length >> 8, length & 0xFF));
        } else if (length >= 0x80) {
            out.writeBytes(bytes(0x81, length));
        } else {
            out.write(length);
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** a request line or header line, without its line end ("" at the end of the stream) */
    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** Copies what one side sends to the other until either side closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException closed) {
            // either side went away
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "local-server-tls");
        thread.setDaemon(true);
        thread.start();
    }
}
