/*
 * Supplies an Entitlement for dependency injection by passing ten dependencies to
 * EntitlementModule.provideEntitlement, each fetched from its own Provider at the moment get or
 * provide is called. Nothing is cached here, so every call asks each provider again and calls the
 * module again; whether that yields a new Entitlement depends on the module and the providers. A
 * null result from the module becomes a NullPointerException instead of reaching the caller.
 * Instances come from the constructor or from the static create method, which takes the same
 * arguments.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EntitlementFactory implements Factory<Entitlement> {
  /**
   * Module whose provideEntitlement builds the result; it is held, not invoked, until provide
   * runs.
   */
  private final EntitlementModule module;

  /**
   * The providers below are read only inside provide, one get each per call, in declaration order,
   * which is the parameter order provideEntitlement expects.
   */
  private final Provider<de.psdev.asyncotto.EventBus> busProvider;

  private final Provider<KioskConfigurationManager> kioskConfigurationManagerProvider;

  private final Provider<EntitlementManager> entitlementManagerProvider;

  private final Provider<KioskContentCleaner> kioskPurchasesManagerProvider;

  private final Provider<KioskManagerImpl> purpleKioskManagerProvider;

  private final Provider<AppContext> connectivityServiceProvider;

  private final Provider<KioskStorage> issueContentManagerProvider;

  private final Provider<KioskConfig> kioskContextProvider;

  private final Provider<FragmentFactory> fragmentFactoryProvider;

  private final Provider<KioskEventPublisher> kioskEventPublisherProvider;

  /**
   * Factory contract entry point; identical to provide.
   */
  @Override
  public Entitlement get() {
    return provide();
  }

  /**
   * Only stores the module and providers without calling any of them, so building the factory
   * resolves no dependency.
   */
  public EntitlementFactory(
      EntitlementModule module,
      Provider<de.psdev.asyncotto.EventBus> busProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskContentCleaner> kioskPurchasesManagerProvider,
      Provider<KioskManagerImpl> purpleKioskManagerProvider,
      Provider<AppContext> connectivityServiceProvider,
      Provider<KioskStorage> issueContentManagerProvider,
      Provider<KioskConfig> kioskContextProvider,
      Provider<FragmentFactory> fragmentFactoryProvider,
      Provider<KioskEventPublisher> kioskEventPublisherProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.kioskPurchasesManagerProvider = kioskPurchasesManagerProvider;
    this.purpleKioskManagerProvider = purpleKioskManagerProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.kioskEventPublisherProvider = kioskEventPublisherProvider;
  }

  public Entitlement provide() {
    return Preconditions.checkNotNull(module.provideEntitlement(busProvider.get(), kioskConfigurationManagerProvider.get(), entitlementManagerProvider.get(), kioskPurchasesManagerProvider.get(), purpleKioskManagerProvider.get(), connectivityServiceProvider.get(), issueContentManagerProvider.get(), kioskContextProvider.get(), fragmentFactoryProvider.get(), kioskEventPublisherProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor; passes every argument through unchanged and returns the
   * factory typed as Factory<Entitlement>.
   */
  public static Factory<Entitlement> create(
      EntitlementModule module,
      Provider<de.psdev.asyncotto.EventBus> busProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskContentCleaner> kioskPurchasesManagerProvider,
      Provider<KioskManagerImpl> purpleKioskManagerProvider,
      Provider<AppContext> connectivityServiceProvider,
      Provider<KioskStorage> issueContentManagerProvider,
      Provider<KioskConfig> kioskContextProvider,
      Provider<FragmentFactory> fragmentFactoryProvider,
      Provider<KioskEventPublisher> kioskEventPublisherProvider) {
    return new EntitlementFactory(module, busProvider, kioskConfigurationManagerProvider, entitlementManagerProvider, kioskPurchasesManagerProvider, purpleKioskManagerProvider, connectivityServiceProvider, issueContentManagerProvider, kioskContextProvider, fragmentFactoryProvider, kioskEventPublisherProvider);
  }
}
