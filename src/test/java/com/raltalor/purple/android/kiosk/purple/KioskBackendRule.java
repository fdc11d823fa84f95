package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.StandIn;
import com.raltalor.purple.android.kiosk.purple.model.DateFormatTransform;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;

import org.junit.rules.ExternalResource;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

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

    private StandIn backend;

    private int port;

    @Override
    protected void before() throws Throwable {
        port = answers(DEFAULT_PORT) ? DEFAULT_PORT : StandIn.freePort();
        backend = startUnlessAnswering(port);
    }

    @Override
    protected void after() {
        if (backend != null) {
            backend.stop();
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

    /**
     * Starts a kiosk backend stand-in on the port unless one answers there (then null).
     */
    public static StandIn startUnlessAnswering(final int port) throws Exception {
        return answers(port) ? null : StandIn.start("stubs/kiosk-backend/KioskBackend.java", port,
                "stubs/kiosk-backend/data", standIn -> answers(port));
    }

    private static boolean answers(final int port) {
        return StandIn.answers("http://127.0.0.1:" + port + "/kiosk.xml", 200);
    }
}
