/*
 * Dagger factory for the module's HTTP client. Every get() calls provideOkHttpClient, which builds
 * a new client, and a null result throws NullPointerException with the given message.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ProvideOkHttpClientFactory
  implements Factory
{
  private final ComposerConnectActivityModule module;
  
  public ProvideOkHttpClientFactory(ComposerConnectActivityModule module)
  {
    this.module = module;
  }
  
  @Override
  public OkHttpClient get()
  {
    return Preconditions.checkNotNull(module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<OkHttpClient> create(ComposerConnectActivityModule module)
  {
    return new ProvideOkHttpClientFactory(module);
  }
}
