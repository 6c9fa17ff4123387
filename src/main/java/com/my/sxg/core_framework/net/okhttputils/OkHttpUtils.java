/*
 * Keeps one OkHttpClient behind a double-checked singleton. Each synchronized setter starts from
 * okHttpClient.newBuilder(), applies its change and passes the builder to rebuild. rebuild
 * reinstalls the retry and logging interceptors from the current fields and then publishes the new
 * client. Settings therefore build up across calls, and a setter that changes one setting keeps
 * the rest. Readers take the client from a volatile field without locking.
 */
package com.my.sxg.core_framework.net.okhttputils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 持有唯一OkHttpClient的网络工具类，单例对象。
 * Every setter rebuilds the client from the current one, so getOkHttpClient always carries the
 * latest settings. The rebuilt clients share one dispatcher and connection pool.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance = null;

    /**
     * Volatile, so getOkHttpClient sees the latest client without taking the lock.
     */
    private volatile OkHttpClient okHttpClient;

    /**
     * 失败重试次数，默认不重试
     */
    private int retryCount = 0;

    /**
     * Null unless setLogging was called with debug on.
     */
    private Interceptor loggingInterceptor;

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient();
    }

    public static OkHttpUtils getInstance() {
        if (null == instance) {
            synchronized (OkHttpUtils.class) {
                //二次验证
                if (null == instance) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * An empty array keeps the platform's trust. Otherwise only the given X.509 certificates are
     * trusted. The streams are closed.
     */
    public synchronized OkHttpUtils setCertificates(InputStream... certificates) {
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        // With null or no certificates the builder keeps the current client's socket factory, so
        // certificates set by an earlier call stay in effect.
        if (null != certificates && certificates.length > 0) {
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null makes an empty key store, which must be done before entries
                // can be added.
                keyStore.load(null, null);
                for (int i = 0; i < certificates.length; i++) {
                    InputStream in = certificates[i];
                    try {
                        // Using the index as the alias keeps each certificate's entry separate,
                        // for example 0 and 1 for two streams.
                        keyStore.setCertificateEntry(Integer.toString(i), factory.generateCertificate(in));
                    } finally {
                        // Each stream is closed in finally, even when parsing it fails.
                        in.close();
                    }
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                X509TrustManager trustManager = null;
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
                if (null == trustManager) {
                    throw new IllegalStateException("no X509TrustManager");
                }
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                // OkHttp takes the trust manager together with the socket factory built from it.
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Exception e) {
                // Any failure is wrapped here before rebuild runs, so the current client stays as
                // it was.
                throw new IllegalArgumentException("invalid certificates", e);
            }
        }
        return rebuild(builder);
    }

    /**
     * When debug, each request url and response code is logged through Logger.getLogger(tag).
     */
    public synchronized OkHttpUtils setLogging(boolean debug, String tag, Level level) {
        if (debug) {
            // A null tag uses the root logger, and a null level means INFO.
            final Logger logger = Logger.getLogger(null == tag ? "" : tag);
            final Level logLevel = null == level ? Level.INFO : level;
            loggingInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    logger.log(logLevel, "--> " + request.method() + " " + request.url());
                    // If proceed throws, only the request line is logged.
                    Response response = chain.proceed(request);
                    logger.log(logLevel, "<-- " + response.code() + " " + request.url());
                    return response;
                }
            };
        } else {
            loggingInterceptor = null;
        }
        // Rebuilding applies the new interceptor, or drops the old one when debug is off.
        return rebuild(okHttpClient.newBuilder());
    }

    public synchronized OkHttpUtils setConnectTimeout(long ms) {
        return rebuild(okHttpClient.newBuilder().connectTimeout(ms, TimeUnit.MILLISECONDS));
    }

    public synchronized OkHttpUtils setReadTimeout(long ms) {
        return rebuild(okHttpClient.newBuilder().readTimeout(ms, TimeUnit.MILLISECONDS));
    }

    public synchronized OkHttpUtils setWriteTimeout(long ms) {
        return rebuild(okHttpClient.newBuilder().writeTimeout(ms, TimeUnit.MILLISECONDS));
    }

    /**
     * Number of extra attempts after an IOException. Negative values count as 0.
     */
    public synchronized OkHttpUtils setRetryCount(int retryCount) {
        // Example: -3 becomes 0, so rebuild adds no retry interceptor.
        this.retryCount = Math.max(0, retryCount);
        return rebuild(okHttpClient.newBuilder());
    }

    /**
     * Replaces this class's interceptors with the current ones. Retry comes first, so every
     * attempt is logged.
     */
    private OkHttpUtils rebuild(OkHttpClient.Builder builder) {
        // newBuilder copies the current client's interceptors, so clearing them stops repeated
        // rebuilds from stacking copies.
        builder.interceptors().clear();
        if (retryCount > 0) {
            // The count is captured now, so a later setRetryCount only takes effect through its
            // own rebuild.
            final int count = retryCount;
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    int retried = 0;
                    while (true) {
                        try {
                            return chain.proceed(chain.request());
                        } catch (IOException e) {
                            // With count 2 a request is tried at most 3 times. A cancelled call is
                            // not retried, and exceptions other than IOException pass straight
                            // through.
                            if (retried >= count || chain.call().isCanceled()) {
                                throw e;
                            }
                            retried++;
                        }
                    }
                }
            });
        }
        if (null != loggingInterceptor) {
            builder.addInterceptor(loggingInterceptor);
        }
        // The new client replaces the old one, and calls made after this use it.
        okHttpClient = builder.build();
        return this;
    }
}
