/*
 * Builds the SSL socket factory and trust manager for an HTTP client that trusts a given set of
 * certificates and can present a client key. The given certificates, if any, fill a new in-memory
 * key store that takes the place of the system trust store. A BKS stream, if given, supplies the
 * client keys, and both feed one SSLContext of the requested protocol. Any failure along the way
 * becomes an IllegalStateException that carries the cause.
 */
package com.qualerix.mobile.lib.base.http;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Https 证书工具类
 */
public class HttpsCertUtils {

    /**
     * Returned as a pair because a client such as OkHttp's sslSocketFactory setter takes both the
     * factory and the trust manager behind it.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param protocol     the SSLContext protocol, e.g. "SSL"
     * @param certificates the X.509 certificates to trust; null trusts the system's
     * @param bksFile      the client's key store (BKS) for servers that ask for one; may be null
     * @param password     the key store's password
     */
    public static SSLParams getSSLParams(String protocol, InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore trusted = null;
            if (certificates != null) {
                trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initializes an empty store; without it setCertificateEntry throws
                // KeyStoreException.
                trusted.load(null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = factory.generateCertificate(certificates[i]);
                    // Aliases cert0, cert1, and so on follow the array order, so each certificate
                    // gets its own entry.
                    trusted.setCertificateEntry("cert" + i, certificate);
                }
            }
            // With a null key store the factory falls back to the system's default trust anchors.
            tmf.init(trusted);

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientKeys = KeyStore.getInstance("BKS");
                // A null password becomes an empty one, used both to open the store and to unlock
                // its keys.
                char[] pass = password == null ? new char[0] : password.toCharArray();
                clientKeys.load(bksFile, pass);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeys, pass);
                keyManagers = kmf.getKeyManagers();
            }

            SSLParams params = new SSLParams();
            // When several X509 trust managers come back, the last one is kept.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    params.trustManager = (X509TrustManager) tm;
                }
            }
            SSLContext context = SSLContext.getInstance(protocol);
            // Null key managers mean no client certificate is offered; the null SecureRandom
            // leaves the provider's default.
            context.init(keyManagers, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = context.getSocketFactory();
            return params;
        } catch (Exception e) {
            throw new IllegalStateException("Can't set up SSL: " + e, e);
        }
    }
}
