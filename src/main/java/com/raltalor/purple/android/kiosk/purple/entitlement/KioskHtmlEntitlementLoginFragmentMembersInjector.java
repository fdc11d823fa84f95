/*
 * Assigns the login fragment's injectable fields through static methods, one per field, each
 * writing the given value straight into the instance. The constructor only stores providers. The
 * static injectors take already-resolved values, except for the presenter, which is assigned as a
 * Provider so the fragment resolves it later in getPresenter.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;

import javax.inject.Provider;

public final class KioskHtmlEntitlementLoginFragmentMembersInjector {
  private final Provider<de.psdev.asyncotto.EventBus> busProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<MetadataManager> metadataManagerProvider;

  private final Provider<KioskHtmlEntitlementPresenter> presenterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<KioskConfig> kioskContextProvider;

  private final Provider<AppContext> connectivityServiceProvider;

  public KioskHtmlEntitlementLoginFragmentMembersInjector(
      Provider<de.psdev.asyncotto.EventBus> busProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<MetadataManager> metadataManagerProvider,
      Provider<KioskHtmlEntitlementPresenter> presenterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<KioskConfig> kioskContextProvider,
      Provider<AppContext> connectivityServiceProvider) {
    this.busProvider = busProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.metadataManagerProvider = metadataManagerProvider;
    this.presenterProvider = presenterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
  }

  /**
   * Writes directly into a non-private field, which works only because this class shares the
   * fragment's package; no null check is made.
   */
  public static void injectActionUrlManager(KioskHtmlEntitlementLoginFragment instance,
      ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectMetadataManager(KioskHtmlEntitlementLoginFragment instance,
      MetadataManager metadataManager) {
    instance.metadataManager = metadataManager;
  }

  /**
   * Stores the provider itself rather than a presenter, so no presenter exists until the fragment
   * calls getPresenter.
   */
  public static void injectPresenterProvider(KioskHtmlEntitlementLoginFragment instance,
      Provider<KioskHtmlEntitlementPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }

  /**
   * Each remaining injector is a plain field assignment; calling one again overwrites the earlier
   * value.
   */
  public static void injectMenuManager(KioskHtmlEntitlementLoginFragment instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  public static void injectKioskContext(KioskHtmlEntitlementLoginFragment instance,
      KioskConfig kioskContext) {
    instance.kioskContext = kioskContext;
  }

  /**
   * Assigns the AppContext that setupView hands to the web view as its connectivity service.
   */
  public static void injectConnectivityService(KioskHtmlEntitlementLoginFragment instance,
      AppContext connectivityService) {
    instance.connectivityService = connectivityService;
  }
}
