/*
 * Declares a Dagger component tied to an activity. Its Builder receives the Activity through
 * bindActivity, and build returns the component. Each inject overload fills in the dependencies of
 * one screen, fragment, dialog or preference type, and the three builder methods return builders
 * for the kiosk, presenter and composer connect components. PurpleAppBaseFragment fetches this
 * component from its context and passes it to performInjection, where a subclass calls the
 * overload for its own type.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Activity;

import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDeleteDialog;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.menu.AppMenuFragment;
import com.raltalor.purple.android.app.purple.settings.DeleteContentDialogFragment;
import com.raltalor.purple.android.app.purple.settings.DeleteContentPreference;
import com.raltalor.purple.android.app.purple.settings.DeleteContentProgressDialogFragment;
import com.raltalor.purple.android.app.purple.settings.MoveContentDialogFragment;
import com.raltalor.purple.android.app.purple.settings.MoveContentPreference;
import com.raltalor.purple.android.app.purple.settings.MoveContentProgressDialogFragment;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.app.purple.settings.SettingsFragment;
import com.raltalor.purple.android.app.purple.settings.StoragePreference;
import com.raltalor.purple.android.app.purple.settings.TrackingPreference;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.app.purple.status.AppUpdateDialogFragment;

public abstract interface PurpleActivityComponent {
  public abstract ComposerConnectActivityComponent.Builder composerConnectActivityComponentBuilder();
  
  /**
   * Java picks among these overloads by the argument's static type at compile time. A caller
   * passing an unlisted subclass therefore gets the overload of its nearest listed supertype, and
   * a type with no listed supertype does not compile.
   */
  public abstract void inject(DynamicMenuContentFragment dynamicMenuContentFragment);
  
  public abstract void inject(InAppBrowserActivity inAppBrowserActivity);
  
  public abstract void inject(RoutingActivity routingActivity);
  
  public abstract void inject(WebFragment webFragment);
  
  public abstract void inject(AppInfoActivity appInfoActivity);
  
  public abstract void inject(BookmarksFragment bookmarksFragment);
  
  public abstract void inject(BookmarkDeleteDialog bookmarkDeleteDialog);
  
  public abstract void inject(DownloadProgressDialogFragment downloadProgressDialogFragment);
  
  public abstract void inject(AppMenuFragment appMenuFragment);
  
  public abstract void inject(DeleteContentPreference deleteContentPreference);
  
  public abstract void inject(MoveContentPreference moveContentPreference);
  
  public abstract void inject(SettingsActivity settingsActivity);
  
  public abstract void inject(StoragePreference storagePreference);
  
  public abstract void inject(TrackingPreference trackingPreference);
  
  public abstract void inject(DeleteContentDialogFragment deleteContentDialogFragment);
  
  public abstract void inject(MoveContentProgressDialogFragment moveContentProgressDialogFragment);
  
  public abstract void inject(MoveContentDialogFragment moveContentDialogFragment);
  
  public abstract void inject(SettingsFragment settingsFragment);
  
  public abstract void inject(DeleteContentProgressDialogFragment deleteContentProgressDialogFragment);
  
  public abstract void inject(SplashActivity splashActivity);
  
  public abstract void inject(AppUpdateDialogFragment appUpdateDialogFragment);
  
  public abstract PurpleKioskActivityComponent.Builder kioskActivityComponentBuilder();
  
  public abstract PurplePresenterActivityComponent.Builder presenterActivityComponentBuilder();
  
  /**
   * bindActivity returns the Builder itself, so the activity can be bound and build called in one
   * chain.
   */
  public static abstract interface Builder {
    public abstract PurpleActivityComponent.Builder bindActivity(Activity activity);
    
    public abstract PurpleActivityComponent build();
  }
}
