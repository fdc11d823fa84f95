/*
 * Dagger factory that builds a KioskDatabaseHelper from a provided Application. Each get or create
 * call builds a new helper from the provider's current Application, and this class keeps no cached
 * instance.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KioskDatabaseHelperFactory implements Factory<KioskDatabaseHelper> {
  private final Provider<Application> applicationProvider;

  @Override
  public KioskDatabaseHelper get() {
    return create();
  }

  public KioskDatabaseHelperFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public KioskDatabaseHelper create() {
    return new KioskDatabaseHelper(applicationProvider.get());
  }

  public static Factory<KioskDatabaseHelper> createFactory(Provider<Application> applicationProvider) {
    return new KioskDatabaseHelperFactory(applicationProvider);
  }
}
