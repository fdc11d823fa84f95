package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.DateFormatTransform;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;

import org.junit.rules.ExternalResource;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Date;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The kiosk backend stand-in (stubs/kiosk-backend) for API tests: uses the one on 127.0.0.1:8089
 * when it runs, else starts its own on a free port and stops it afterwards. retrofit() builds the
 * app's kind of Retrofit on it; a call carries the entitlement token set in {@link #token}, as
 * the app's entitlement interceptor adds it.
 */
public class KioskBackendRule extends ExternalResource {

    private static final int DEFAULT_PORT = 8089;

    public String token;

    private Process process;

    private int port;

    @Override
    protected void before() throws Throwable {
        if (answers(DEFAULT_PORT)) {
            port = DEFAULT_PORT;
            return;
        }
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        final File log = File.createTempFile("kiosk-backend", ".log");
        log.deleteOnExit();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/kiosk-backend/KioskBackend.java", String.valueOf(port), "stubs/kiosk-backend/data")
                .redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 300 && !answers(port); i++) {
            if (!process.isAlive()) {
                throw new IllegalStateException("Kiosk backend stand-in did not start, see " + log);
            }
            Thread.sleep(100);
        }
    }

    @Override
    protected void after() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public Retrofit retrofit() {
        final RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new DateFormatTransform("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> token == null
                ? chain.proceed(chain.request())
                : chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + port + "/")
                .client(client)
                .addConverterFactory(SimpleXmlConverterFactory.create(new Persister(new AnnotationStrategy(), matcher)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static boolean answers(final int port) {
        try {
            final HttpURLConnection connection =
                    (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/kiosk.xml").openConnection();
            connection.setConnectTimeout(500);
            try {
                return connection.getResponseCode() == 200;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
