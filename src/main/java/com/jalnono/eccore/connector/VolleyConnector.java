/*
 * Keeps one shared Volley request queue and image loader for the process, built lazily from the
 * first context handed to getInstance. The constructor stores the context in a static field before
 * calling getRequestQueue, which needs that context to build the queue; the image loader then
 * wraps the same queue. When AppConfig.DEVELOP_ENVIRONMENT is true, the queue's HTTP stack passes
 * every URL through rewriteUrl. Otherwise it uses a TLS socket factory whose only trust anchor is
 * the certificate bundled as R.raw.cert, plus a hostname check. In both branches the response
 * cache is cleared once, right after the queue is created.
 */
package com.jalnono.eccore.connector;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalnono.eccore.R;
import com.jalnono.ecstaticresources.AppConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Description:
 * connect to server.
 */

public class VolleyConnector {


    /**
     * Set by the first getInstance call and reused afterwards, so contexts passed to later calls
     * are ignored.
     */
    private static VolleyConnector mInstance;
    /**
     * Static so getRequestQueue can reach it, both for the application context handed to Volley
     * and for the raw certificate resource.
     */
    private static Context mCtx;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleyConnector(Context context) {
        mCtx = context;
        // Must come after the assignment of mCtx, because building the queue reads it; if the
        // build fails, the field stays null here.
        mRequestQueue = getRequestQueue();

        mImageLoader = new ImageLoader(mRequestQueue,
                new ImageLoader.ImageCache() {
                    // Support LruCache counts each entry as size 1 unless sizeOf is overridden, so
                    // this holds at most 20 bitmaps under the keys ImageLoader supplies and evicts
                    // the least recently used.
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized VolleyConnector getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyConnector(context);
        }
        return mInstance;
    }

    /**
     * A null request is dropped silently. Each add reuses the stored queue; getRequestQueue builds
     * one only when none is stored yet.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if(req != null)
            getRequestQueue().add(req);
    }

    /**
     * Runs a cancel over the queue; the filter matches no request.
     */
    public void cancelPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return false;
                }
            });
        }
    }

    /**
     * The stored queue is returned once built; only the first call builds it. Any exception is
     * printed and the stored queue is returned, which is null if none was ever built.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        }
        try {

            // Any value other than Boolean.TRUE, including null, takes the custom-trust branch
            // below.
            if(Boolean.TRUE.equals(AppConfig.DEVELOP_ENVIRONMENT)){
                // HurlStack hands each request URL to rewriteUrl before opening the connection; in
                // this branch the platform's default TLS trust applies.
                HurlStack stack = new HurlStack(VolleyConnector::rewriteUrl);
                mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), stack);
                Cache cache = mRequestQueue.getCache();
                // Drops responses cached on disk by an earlier run, so the first requests go to
                // the network.
                cache.clear();

            }else {

                // Load CAs from an InputStream
                CertificateFactory cf = null;
                try {

                    InputStream caInput;
                    cf = CertificateFactory.getInstance("X.509");
                    // The raw resource must hold an X.509 certificate that CertificateFactory can
                    // parse; a parse failure lands in the CertificateException catch and no queue
                    // is built.
                    caInput = new BufferedInputStream(mCtx.getResources().openRawResource(R.raw.cert));
                    Certificate ca;
                    ca = cf.generateCertificate(caInput);
                    caInput.close();

                    // Create a KeyStore containing our trusted CAs
                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // Loading with a null stream creates an empty store, so the single entry set
                    // below is its only trust anchor.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);

                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    // Create an SSLContext that uses our TrustManager
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    // Null key managers and a null random source take the defaults; the trust
                    // managers come from the store above, so server chains must lead to the
                    // bundled certificate.
                    sslcontext.init(null, tmf.getTrustManagers(), null);
                    SSLSocketFactory sslSocketFactory = sslcontext.getSocketFactory();

                    // With a null rewriter, URLs go out unchanged in this branch.
                    HurlStack stack = new HurlStack(null, sslSocketFactory) {
                        @Override
                        protected HttpURLConnection createConnection(URL url) throws IOException {
                            // The cast expects every request URL in this branch to use https.
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.createConnection(url);

                            // Accept only hosts named by the certificate the server presents.
                            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {

                                @Override
                                public boolean verify(String hostname, SSLSession session) {

                                    // A host that passes the platform's standard check is accepted
                                    // at once; any other host falls back to the subject common
                                    // name below.
                                    if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                                        return true;
                                    }

                                    Certificate[] peerCertificates;
                                    try {
                                        peerCertificates = session.getPeerCertificates();
                                    } catch (SSLPeerUnverifiedException e) {
                                        return false;
                                    }
                                    // Only the first peer certificate, the server's own, is
                                    // inspected.
                                    if (peerCertificates == null || peerCertificates.length == 0
                                            || !(peerCertificates[0] instanceof X509Certificate)) {
                                        return false;
                                    }

                                    Principal principal = ((X509Certificate) peerCertificates[0]).getSubjectDN();
                                    String dn = principal.toString();

                                    if (dn.contains("CN=")) {
                                        // Takes the text after the first "CN=" up to the next
                                        // comma. For a DN of "CN=api.host, O=Org" this yields
                                        // "api.host", which is then compared to hostname ignoring
                                        // case.
                                        String cn = dn.split("CN=")[1].split(",")[0].trim();
                                        if (!cn.equalsIgnoreCase(hostname)) {
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    }

                                    // A subject with no CN attribute is rejected once the default
                                    // check has failed.
                                    return false;
                                }

                            });
                            return httpsURLConnection;
                        }
                    };

                    mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), stack);
                    Cache cache = mRequestQueue.getCache();
                    cache.clear();

                } catch (CertificateException e) {
                    // Each failure while building the trust setup is only printed and leaves
                    // mRequestQueue null, so the method returns null and the next call tries the
                    // build again.
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }


        }catch (Exception e){e.printStackTrace();}

        return mRequestQueue;
    }

    /**
     * The one place the backend setting is read: with the system property "backend.url" set (for
     * example "http://127.0.0.1:8080"), the scheme, host and port of url are replaced by it, so
     * "https://api.example/api/v1/events?x=1" becomes "http://127.0.0.1:8080/api/v1/events?x=1".
     * Unset or blank, url comes back as it is. The Volley stack and the OkHttp photo uploads use it.
     */
    public static String rewriteUrl(String url) {
        String base = System.getProperty("backend.url");
        int hostStart = url == null ? -1 : url.indexOf("://");
        if (base == null || base.trim().isEmpty() || hostStart < 0) {
            return url;
        }
        int pathStart = hostStart + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        base = base.trim();
        // One trailing slash is trimmed so that joining with a path that starts with '/' gives no
        // double slash.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(pathStart);
    }


}
