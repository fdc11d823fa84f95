/*
 * Builds the Retrofit instance from which the manager connect graph creates its backend
 * interfaces. createRetrofit sets up one Simple XML serializer and gives that same serializer to
 * both converter factories, so list answers and single objects are read with the same transforms.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.kiosk.purple.model.DateFormatTransform;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import java.util.Date;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The Retrofit on which {@link ManagerBackendAPI} and {@link ManagerPreviewKioskAPI} talk to the
 * manager backend.
 */
public final class ManagerConnectModule {

    /**
     * Holds only a static factory method; no instance is made.
     */
    private ManagerConnectModule() {
    }

    /**
     * XML answers, read with the kiosk's date format and transforms; lists through
     * {@link ManagerListConverterFactory}; calls as RxJava observables.
     */
    public static Retrofit createRetrofit(final String baseUrl) {
        // The matcher maps these value types to the transforms that turn their XML text into
        // objects.
        final RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new DateFormatTransform("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        // AnnotationStrategy lets model classes pick their own converters through @Convert
        // annotations.
        final Serializer serializer = new Persister(new AnnotationStrategy(), matcher);
        // Retrofit asks converter factories in the order added: the list factory returns null for
        // anything but List types, which then fall through to the Simple XML converter.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(ManagerListConverterFactory.create(serializer))
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
