/*
 * Supplies the networking pieces used to talk to a kiosk service. The date pattern feeds
 * provideXmlSerializer, and the serializer and the HTTP client then feed provideRetrofitBuilder.
 * The result is a Retrofit builder that is still waiting for a base URL.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.commons.net.TlsSocketFactory;
import com.raltalor.purple.android.kiosk.purple.model.DateFormatTransform;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;

import java.util.Date;

import kotlin.collections.CollectionsKt;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class ComposerConnectActivityModule {

  public final String provideKioskDateFormatPattern() {
    // The quoted T is a literal separator between date and time, and this pattern reaches
    // DateFormatTransform through provideXmlSerializer.
    return "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
  }

  public final Serializer provideXmlSerializer(String dateFormatPattern) {
    // These bindings let the Persister convert Date, SubscriptionPeriod and TocStyle values to and
    // from text, while AnnotationStrategy honours converter annotations on the model classes.
    RegistryMatcher matcher = new RegistryMatcher();
    matcher.bind(Date.class, new DateFormatTransform(dateFormatPattern));
    matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
    matcher.bind(TocStyle.class, new TocStyleTransform());
    return new Persister(new AnnotationStrategy(), matcher);
  }

  public final OkHttpClient provideOkHttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // The client opens its sockets through TlsSocketFactory and is limited to HTTP/1.1.
    builder.socketFactory(new TlsSocketFactory()).protocols(CollectionsKt.listOf(Protocol.HTTP_1_1));
    return builder.build();
  }

  public final Retrofit.Builder provideRetrofitBuilder(OkHttpClient okHttpClient, Serializer serializer) {
    // No base URL is set here, and Retrofit's build() fails without one, so callers must add it
    // first, as createKioskAPI does for each service.
    return new Retrofit.Builder().client(okHttpClient)
        .addConverterFactory(SimpleXmlConverterFactory.create(serializer));
  }
}
