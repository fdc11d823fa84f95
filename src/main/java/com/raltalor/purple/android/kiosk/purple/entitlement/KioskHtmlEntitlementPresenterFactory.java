/*
 * Supplies KioskHtmlEntitlementPresenter instances by resolving the login fragment and eight
 * further dependencies from providers and passing them to
 * KioskHtmlEntitlementModule.providePresenter. Because that method constructs a presenter on every
 * call, each get or provide here yields a new presenter. The fragment must already carry arguments
 * when provide runs, since the module reads the login mode from them.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Application;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskHtmlEntitlementPresenterFactory implements Factory<KioskHtmlEntitlementPresenter> {
  /**
   * Module that reads the login mode and constructs the presenter.
   */
  private final KioskHtmlEntitlementModule module;

  /**
   * Gives the fragment whose arguments hold the login mode; resolved only inside provide.
   */
  private final Provider<KioskHtmlEntitlementLoginFragment> fragmentProvider;

  /**
   * The Application is passed on as the presenter's Context.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<KioskConfigurationManager> kioskConfigurationManagerProvider;

  private final Provider<AppResourcesManager> appResourcesManagerProvider;

  private final Provider<MetadataManager> metadataManagerProvider;

  private final Provider<KioskManagerImpl> purpleKioskManagerProvider;

  private final Provider<KioskContentCleaner> kioskPurchasesManagerProvider;

  private final Provider<KioskStorage> issueContentManagerProvider;

  private final Provider<BookmarkManager> bookmarkManagerProvider;

  /**
   * Factory entry point; delegates to provide.
   */
  @Override
  public KioskHtmlEntitlementPresenter get() {
    return provide();
  }

  /**
   * Only stores the module and providers; no provider is called until provide.
   */
  public KioskHtmlEntitlementPresenterFactory(
      KioskHtmlEntitlementModule module,
      Provider<KioskHtmlEntitlementLoginFragment> fragmentProvider,
      Provider<Application> applicationProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<AppResourcesManager> appResourcesManagerProvider,
      Provider<MetadataManager> metadataManagerProvider,
      Provider<KioskManagerImpl> purpleKioskManagerProvider,
      Provider<KioskContentCleaner> kioskPurchasesManagerProvider,
      Provider<KioskStorage> issueContentManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.applicationProvider = applicationProvider;
    this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
    this.appResourcesManagerProvider = appResourcesManagerProvider;
    this.metadataManagerProvider = metadataManagerProvider;
    this.purpleKioskManagerProvider = purpleKioskManagerProvider;
    this.kioskPurchasesManagerProvider = kioskPurchasesManagerProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
  }

  public KioskHtmlEntitlementPresenter provide() {
    return Preconditions.checkNotNull(module.providePresenter(fragmentProvider.get(), applicationProvider.get(), kioskConfigurationManagerProvider.get(), appResourcesManagerProvider.get(), metadataManagerProvider.get(), purpleKioskManagerProvider.get(), kioskPurchasesManagerProvider.get(), issueContentManagerProvider.get(), bookmarkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor; passes every argument through unchanged and returns the
   * factory as Factory<KioskHtmlEntitlementPresenter>.
   */
  public static Factory<KioskHtmlEntitlementPresenter> create(
      KioskHtmlEntitlementModule module,
      Provider<KioskHtmlEntitlementLoginFragment> fragmentProvider,
      Provider<Application> applicationProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<AppResourcesManager> appResourcesManagerProvider,
      Provider<MetadataManager> metadataManagerProvider,
      Provider<KioskManagerImpl> purpleKioskManagerProvider,
      Provider<KioskContentCleaner> kioskPurchasesManagerProvider,
      Provider<KioskStorage> issueContentManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider) {
    return new KioskHtmlEntitlementPresenterFactory(module, fragmentProvider, applicationProvider, kioskConfigurationManagerProvider, appResourcesManagerProvider, metadataManagerProvider, purpleKioskManagerProvider, kioskPurchasesManagerProvider, issueContentManagerProvider, bookmarkManagerProvider);
  }
}
