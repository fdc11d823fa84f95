/*
 * Dagger factory for the XML serializer. get() first reads the date pattern from its provider and
 * then passes it to provideXmlSerializer.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.simpleframework.xml.Serializer;

public final class ProvideXmlSerializerFactory
  implements Factory
{
  private final ComposerConnectActivityModule module;
  private final Provider<String> dateFormatProvider;
  
  public ProvideXmlSerializerFactory(ComposerConnectActivityModule module, Provider<String> dateFormatProvider)
  {
    this.module = module;
    this.dateFormatProvider = dateFormatProvider;
  }
  
  @Override
  public Serializer get()
  {
    // The pattern is fetched anew on each call, so each get() yields a fresh Persister; a null
    // result throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideXmlSerializer(dateFormatProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<Serializer> create(ComposerConnectActivityModule module, Provider<String> dateFormatProvider)
  {
    return new ProvideXmlSerializerFactory(module, dateFormatProvider);
  }
}
