/*
 * Dagger factory that exposes the module's date pattern to the serializer factory. get() asks the
 * module on each call and throws NullPointerException with the given message if the result is
 * null.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideKioskDateFormatPatternFactory
  implements Factory
{
  private final ComposerConnectActivityModule module;
  
  public ProvideKioskDateFormatPatternFactory(ComposerConnectActivityModule module)
  {
    this.module = module;
  }
  
  @Override
  public String get()
  {
    return Preconditions.checkNotNull(module.provideKioskDateFormatPattern(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<String> create(ComposerConnectActivityModule module)
  {
    return new ProvideKioskDateFormatPatternFactory(module);
  }
}
