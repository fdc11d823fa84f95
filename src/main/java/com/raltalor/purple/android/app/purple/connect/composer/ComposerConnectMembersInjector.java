/*
 * Fills the MetadataManager and Retrofit.Builder fields of a ComposerConnectFragment. The
 * constructor only stores four providers. Each static method assigns one field directly on the
 * instance, with no null check.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ComposerConnectMembersInjector
{
  private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;
  private final Provider<TrackingManager> trackingManagerProvider;
  private final Provider<MetadataManager> metadataManagerProvider;
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;
  
  public ComposerConnectMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider, Provider<TrackingManager> trackingManagerProvider,
      Provider<MetadataManager> metadataManagerProvider, Provider<Retrofit.Builder> retrofitBuilderProvider)
  {
    this.eventBusProvider = eventBusProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.metadataManagerProvider = metadataManagerProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }
  
  public static void injectMetadataManager(ComposerConnectFragment instance, MetadataManager metadataManager)
  {
    instance.metadataManager = metadataManager;
  }
  
  public static void injectRetrofitBuilder(ComposerConnectFragment instance, Retrofit.Builder retrofitBuilder)
  {
    // The fragment receives the builder object itself, so a base URL set on it later, as in
    // createKioskAPI, stays on that same builder.
    instance.retrofitBuilder = retrofitBuilder;
  }
}
