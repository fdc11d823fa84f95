/*
 * Dagger factory that joins the HTTP client and the XML serializer into the module's Retrofit
 * builder. On each get(), both dependencies are taken from their providers and passed to
 * provideRetrofitBuilder.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;

import retrofit2.Retrofit;

public final class ProvideRetrofitBuilderFactory
  implements Factory
{
  private final ComposerConnectActivityModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Serializer> serializerProvider;
  
  public ProvideRetrofitBuilderFactory(ComposerConnectActivityModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Serializer> serializerProvider)
  {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.serializerProvider = serializerProvider;
  }
  
  @Override
  public Retrofit.Builder get()
  {
    // The client provider is read before the serializer provider. Each call produces a separate
    // builder unless those providers are scoped, and a null builder throws NullPointerException
    // with the message shown.
    return Preconditions.checkNotNull(module.provideRetrofitBuilder(okHttpClientProvider.get(), serializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<Retrofit.Builder> create(ComposerConnectActivityModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Serializer> serializerProvider)
  {
    return new ProvideRetrofitBuilderFactory(module, okHttpClientProvider, serializerProvider);
  }
}
