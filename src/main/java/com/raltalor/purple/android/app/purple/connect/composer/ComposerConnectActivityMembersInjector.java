/*
 * Fills the ContentManager and ViewModelProvider.Factory fields of a ComposerConnectActivity. The
 * constructor only stores providers for the activity's dependencies. Each static inject method
 * takes a value that is already resolved and writes it straight into one field of the given
 * instance. The direct assignment only compiles because those activity fields are reachable from
 * this package.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.arch.lifecycle.ViewModelProvider;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.app.purple.status.StatusManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.content.ContentManager;

import javax.inject.Provider;

public final class ComposerConnectActivityMembersInjector
{
  private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;
  private final Provider<StatusManager> statusManagerProvider;
  private final Provider<ActionUrlManager> actionUrlManagerProvider;
  private final Provider<AppConfig> appConfigProvider;
  private final Provider<TrackingManager> trackingManagerProvider;
  private final Provider<PurpleAppResourcesManager> resourcesManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  
  /**
   * Stores the eight providers exactly as passed, without calling any of them or checking them for
   * null.
   */
  public ComposerConnectActivityMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider, Provider<StatusManager> statusManagerProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppConfig> appConfigProvider,
      Provider<TrackingManager> trackingManagerProvider, Provider<PurpleAppResourcesManager> resourcesManagerProvider,
      Provider<ContentManager> contentManagerProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider)
  {
    this.eventBusProvider = eventBusProvider;
    this.statusManagerProvider = statusManagerProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.appConfigProvider = appConfigProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }
  
  /**
   * Stored in the activity's contentManager field; nothing checks for null, so null simply
   * overwrites the field.
   */
  public static void injectContentManager(ComposerConnectActivity instance, ContentManager contentManager)
  {
    instance.contentManager = contentManager;
  }
  
  /**
   * Like injectContentManager, this writes the factory directly into the activity's
   * viewModelFactory field with no null check and replaces any earlier value.
   */
  public static void injectViewModelFactory(ComposerConnectActivity instance, ViewModelProvider.Factory viewModelFactory)
  {
    instance.viewModelFactory = viewModelFactory;
  }
}
