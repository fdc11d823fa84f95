/*
 * Dagger factory that builds an IssueRepository from a provided KioskDatabaseHelper. Both get and
 * create build a new repository on each call and ask the provider for the helper every time;
 * createFactory only wraps a provider.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheFactory implements Factory<IssueRepository> {
  private final Provider<KioskDatabaseHelper> helperProvider;

  @Override
  public IssueRepository get() {
    return create();
  }

  public CacheFactory(Provider<KioskDatabaseHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public IssueRepository create() {
    return new IssueRepository(helperProvider.get());
  }

  public static Factory<IssueRepository> createFactory(Provider<KioskDatabaseHelper> helperProvider) {
    return new CacheFactory(helperProvider);
  }
}
