package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Despite the name, the static methods below target ComposerConnectFragment.
 */
public final class ComposerConnectMembersInjector
{
  private final Provider<de.psdev.asyncotto.EventBus> activityHelperProvider;
  private final Provider<TrackingManager> trackingManagerProvider;
  private final Provider<MetadataManager> settingsProvider;
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;
  
  public ComposerConnectMembersInjector(Provider<de.psdev.asyncotto.EventBus> activityHelperProvider, Provider<TrackingManager> trackingManagerProvider,
      Provider<MetadataManager> settingsProvider, Provider<Retrofit.Builder> retrofitBuilderProvider)
  {
    this.activityHelperProvider = activityHelperProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.settingsProvider = settingsProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }
  
  public static void injectSettings(ComposerConnectFragment instance, MetadataManager settings)
  {
    instance.metadataManager = settings;
  }
  
  /**
   * The builder is stored as given; createKioskAPI later calls baseUrl on it, which changes this
   * same builder.
   */
  public static void injectRetrofitBuilder(ComposerConnectFragment instance, Retrofit.Builder retrofitBuilder)
  {
    instance.retrofitBuilder = retrofitBuilder;
  }
}
