/*
 * Dagger factory that creates a new ComposerConnectViewModel on each get(), taking the AppContext
 * and ConnectivityLiveData from their providers at that moment; create() is a static shortcut to
 * the constructor.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.commons.AppContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComposerConnectViewModel_Factory
  implements Factory
{
  private final Provider<AppContext> appContextProvider;
  private final Provider<ConnectivityLiveData> connectivityProvider;
  
  public ComposerConnectViewModel_Factory(Provider<AppContext> appContextProvider, Provider<ConnectivityLiveData> connectivityProvider)
  {
    this.appContextProvider = appContextProvider;
    this.connectivityProvider = connectivityProvider;
  }
  
  @Override
  public ComposerConnectViewModel get()
  {
    // Both providers are read on every call, so whether the view models share these dependencies
    // depends on how those providers are scoped.
    return new ComposerConnectViewModel(appContextProvider.get(), connectivityProvider.get());
  }
  
  public static Factory<ComposerConnectViewModel> create(Provider<AppContext> appContextProvider, Provider<ConnectivityLiveData> connectivityProvider)
  {
    return new ComposerConnectViewModel_Factory(appContextProvider, connectivityProvider);
  }
}
