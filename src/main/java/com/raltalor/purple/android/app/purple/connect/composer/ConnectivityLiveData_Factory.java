/*
 * Dagger factory that builds a new ConnectivityLiveData from the current AppContext each time
 * get() runs; create() simply wraps the constructor.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.commons.AppContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityLiveData_Factory
  implements Factory
{
  private final Provider<AppContext> appContextProvider;
  
  public ConnectivityLiveData_Factory(Provider<AppContext> appContextProvider)
  {
    this.appContextProvider = appContextProvider;
  }
  
  @Override
  public ConnectivityLiveData get()
  {
    // Each call returns a separate object, so repeated get() calls never share LiveData state.
    return new ConnectivityLiveData(appContextProvider.get());
  }
  
  public static Factory<ConnectivityLiveData> create(Provider<AppContext> appContextProvider)
  {
    return new ConnectivityLiveData_Factory(appContextProvider);
  }
}
