/*
 * Keeps the app menu in memory, reloads it when app resources report a change, and hands it out
 * filtered. A reload reads the downloaded app_menu.xml on an I/O thread and falls back to the
 * bundled default menu when that file is absent or fails to parse. The result is then stored and
 * listeners are notified on the main thread. getAppMenu returns a copy holding only the entries
 * that no registered filter handler rejects, and the manager is itself one of those handlers.
 * Listener callbacks also relay the active entry and the current-issue state.
 */
package com.raltalor.purple.android.app.purple.menu;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.menu.AppMenu;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.commons.bundle.Navigation;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.StringsKt;
import mu.KLogging;

import org.simpleframework.xml.Serializer;

/**
 * A {@link MenuManager} that loads the app menu from XML files and
 * filters its entries.
 */
public final class PurpleAppMenuManager
  implements AppResourcesManager.AppResourcesUpdateListener, MenuManager, MenuManager.FilterHandler
{
  public static final PurpleAppMenuManager.Companion Companion = new PurpleAppMenuManager.Companion();
  /**
   * Null until the first load succeeds; it is written on the main thread in loadMenu and read by
   * the lookup and getAppMenu paths.
   */
  private AppMenu appMenu;
  private boolean mSearchEnabled;
  private final Application application;
  private final PurpleAppResourcesManager appResourcesManager;
  private final AppConfig appConfig;
  private final Serializer serializer;
  private final ErrorReporter errorReporter;
  /**
   * Synchronized insertion-ordered set, so adding the same handler twice keeps a single copy.
   */
  private final Set<MenuManager.FilterHandler> mFilterHandlers;
  /**
   * Copy-on-write, so listeners can attach or detach while a notification loop is running.
   */
  private final Set<PurpleAppMenuManager.Listener> mListeners;
  private final AtomicBoolean mAppMenuLoaded;
  private final AtomicBoolean mCurrentIssueGroupVisible;
  
  public PurpleAppMenuManager(Application application, PurpleAppResourcesManager appResourcesManager, AppConfig appConfig, Serializer serializer, ErrorReporter errorReporter)
  {
    this.application = application;
    this.appResourcesManager = appResourcesManager;
    this.appConfig = appConfig;
    this.serializer = serializer;
    this.errorReporter = errorReporter;
    this.mFilterHandlers = Collections.synchronizedSet(new LinkedHashSet<MenuManager.FilterHandler>());
    this.mListeners = new CopyOnWriteArraySet<PurpleAppMenuManager.Listener>();
    this.mAppMenuLoaded = new AtomicBoolean();
    this.mCurrentIssueGroupVisible = new AtomicBoolean(false);
    // Registering here means every later resource update with changed set to true triggers
    // loadMenu; nothing loads before the first such update.
    this.appResourcesManager.addUpdateListener(this);
    // The manager's own feature rules sit in the handler set next to any handlers added later, so
    // isFiltered consults them too.
    this.mFilterHandlers.add(this);
  }
  
  @Override
  public AppMenuEntry getMenuEntryForTargetUrl(String targetUrl)
  {
    // The field is read once into a local so the whole scan works on a single menu even if a
    // reload replaces it meanwhile.
    AppMenu menu = this.appMenu;
    if (menu != null)
    {
      List<AppMenuEntry> entries = menu.getEntries();
      if (entries != null)
      {
        Iterator<AppMenuEntry> iterator = entries.iterator();
        while (iterator.hasNext())
        {
          AppMenuEntry entry = iterator.next();
          // Matching ignores case and the first matching entry wins, so for "/Bookmarks" an entry
          // with action URL "/bookmarks" is returned.
          if (StringsKt.equals(entry.getActionUrl(), targetUrl, true)) {
            return entry;
          }
        }
        return null;
      }
    }
    return null;
  }
  
  /**
   * Emits the current app menu without the entries rejected by any filter handler,
   * or nothing if no menu has been loaded yet.
   */
  public Observable<AppMenu> getAppMenu()
  {
    // Deferring means the menu is read and filtered when each subscriber subscribes, so a later
    // resubscription picks up a reloaded menu or changed handlers.
    return Observable.defer(new Callable<ObservableSource<AppMenu>>()
    {
      @Override
      public ObservableSource<AppMenu> call()
      {
        AppMenu menu = appMenu;
        Observable<AppMenu> result;
        if (menu != null)
        {
          List<AppMenuEntry> visibleEntries = new ArrayList<>();
          for (AppMenuEntry entry : menu.getEntries())
          {
            if (!isFiltered(entry)) {
              visibleEntries.add(entry);
            }
          }
          // Only the entry list is replaced; header and footer stay.
          result = Observable.just(new AppMenu(menu.getHeader(), visibleEntries, menu.getFooter()));
        }
        else
        {
          result = Observable.empty();
        }
        return result;
      }
    });
  }
  
  @Override
  public void setActiveMenuEntry(String targetUrl)
  {
    // A URL with no matching entry, or no loaded menu yet, notifies listeners with null.
    notifyActiveMenuEntryChanged(getMenuEntryForTargetUrl(targetUrl));
  }
  
  @Override
  public void addFilterHandler(MenuManager.FilterHandler filterHandler)
  {
    this.mFilterHandlers.add(filterHandler);
  }
  
  @Override
  public void removeFilterHandler(MenuManager.FilterHandler filterHandler)
  {
    this.mFilterHandlers.remove(filterHandler);
  }
  
  @Override
  public void setCurrentIssueGroupVisible(boolean visible)
  {
    // The flag is stored before listeners are called, so a listener that queries
    // isCurrentIssueGroupVisible sees the new value.
    this.mCurrentIssueGroupVisible.set(visible);
    notifyCurrentIssueItemVisible(visible);
  }
  
  public boolean isCurrentIssueGroupVisible()
  {
    return this.mCurrentIssueGroupVisible.get();
  }
  
  @Override
  public void setCurrentIssueItemActive()
  {
    notifyCurrentIssueItemActive();
  }
  
  @Override
  public void setSearchEnabled(boolean searchEnabled)
  {
    // Only stored; no listener is told, so the UI must read isSearchEnabled itself.
    this.mSearchEnabled = searchEnabled;
  }
  
  @Override
  public void refreshAppMenu()
  {
    notifyAppMenuChange();
  }
  
  @Override
  public void onAppResourcesUpdateSuccess(boolean changed)
  {
    // An update that reports no change keeps the menu already in memory.
    if (changed) {
      loadMenu();
    }
  }
  
  /**
   * A failed update leaves the current menu and listeners untouched.
   */
  @Override
  public void onAppResourcesUpdateFailure(Exception e)
  {
  }
  
  /**
   * Hides feedback, bookmark and composer-connect entries when the matching feature is
   * disabled; manager-connect entries are always hidden.
   */
  @Override
  public boolean filterAppMenuEntry(AppMenuEntry appMenuEntry)
  {
    // Starts as filtered; each branch either clears it or leaves it, and only the first matching
    // pattern decides.
    boolean filtered = true;
    String targetUrl = appMenuEntry.getActionUrl();
    if (ActionUrlHandler.PATTERN_OPEN_FEEDBACK.matcher(targetUrl).matches()) {
      filtered = !this.appConfig.isFeedbackEnabled();
    } else if (ActionUrlHandler.PATTERN_OPEN_BOOKMARKS.matcher(targetUrl).matches()) {
      if (this.appConfig.isBookmarksEnabled()) {
        filtered = false;
      }
    } else if (ActionUrlHandler.PATTERN_OPEN_COMPOSER_CONNECT.matcher(targetUrl).matches()) {
      if (this.appConfig.isComposerConnectEnabled()) {
        filtered = false;
      }
    } else if (!ActionUrlHandler.PATTERN_OPEN_MANAGER_CONNECT.matcher(targetUrl).matches()) {
      filtered = false;
    }
    return filtered;
  }
  
  public final void attachMenuListener(PurpleAppMenuManager.Listener listener)
  {
    this.mListeners.add(listener);
  }
  
  public final void detachMenuListener(PurpleAppMenuManager.Listener listener)
  {
    this.mListeners.remove(listener);
  }
  
  public final boolean isSearchEnabled()
  {
    return this.mSearchEnabled;
  }
  
  /**
   * Loads the downloaded app menu, falling back to the bundled default menu.
   */
  private final void loadMenu()
  {
    // concatWith subscribes to the default only after the dynamic source completes empty, and
    // firstOrError takes the first menu. If the file is missing, the dynamic side is empty and the
    // bundled default is used; a failure of the default too reaches ErrorLogger.
    dynamicAppMenuEntries().concatWith(defaultAppMenuEntries()).firstOrError().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<AppMenu>()
      {
        @Override
        public void accept(AppMenu loadedMenu)
        {
          // This runs on the main thread, so the menu is set and flagged as loaded before
          // listeners are told to refetch.
          appMenu = loadedMenu;
          mAppMenuLoaded.set(true);
          notifyAppMenuChange();
        }
      }, ErrorLogger.INSTANCE);
  }
  
  private final Observable<AppMenu> dynamicAppMenuEntries()
  {
    return Observable.defer(new Callable<ObservableSource<AppMenuDto>>()
    {
      @Override
      public ObservableSource<AppMenuDto> call() throws Exception
      {
        // Inside defer, the file check and parse happen at subscription time on the I/O scheduler
        // chosen in loadMenu.
        File file = appResourcesManager.getResourceFile("app_menu.xml");
        return file != null && file.isFile()
          ? Observable.just(serializer.read(AppMenuDto.class, file))
          : Observable.<AppMenuDto>empty();
      }
    }).map(AppMenuMapper.INSTANCE).doOnError(new Consumer<Throwable>()
    {
      @Override
      public void accept(Throwable e)
      {
        // A parse or mapping failure is logged and reported as a resource load error, then turned
        // into an empty stream so the default menu can take over.
        PurpleAppMenuManager.Companion.getLogger().warn("Failed to load appMenu: {}", e.getMessage(), e);
        errorReporter.report(new ErrorReporter.ResourceLoadError("app_menu.xml", e));
      }
    }).onErrorResumeNext(Observable.<AppMenu>empty());
  }
  
  private final ObservableSource<AppMenu> defaultAppMenuEntries()
  {
    return Observable.fromCallable(new Callable<AppMenu>()
    {
      @Override
      public AppMenu call() throws Exception
      {
        // try-with-resources closes the raw resource stream whether or not parsing succeeds.
        try (InputStream stream = application.getResources().openRawResource(R.raw.app_menu_default))
        {
          AppMenuDto appMenuDto = serializer.read(AppMenuDto.class, stream);
          Navigation navigation = AppMenuConverter.getNavigation(appMenuDto);
          List<AppMenuEntry> entries;
          // This mirrors AppMenuMapper, so a default without navigation yields an empty entry
          // list.
          if (navigation == null || (entries = AppMenuConverter.toMenuEntries(navigation)) == null) {
            entries = Collections.emptyList();
          }
          return new AppMenu(appMenuDto.getNavigationHeader(), entries, appMenuDto.getNavigationFooter());
        }
      }
    });
  }
  
  private final boolean isFiltered(AppMenuEntry appMenuEntry)
  {
    // Iterates a snapshot, so a handler added or removed during filtering does not affect this
    // pass; one rejecting handler is enough to hide the entry.
    for (MenuManager.FilterHandler filterHandler : new HashSet<>(this.mFilterHandlers))
    {
      if (filterHandler.filterAppMenuEntry(appMenuEntry)) {
        return true;
      }
    }
    return false;
  }
  
  private final void notifyAppMenuChange()
  {
    // Each notify method loops over a copy of the listener set, so changes made from inside a
    // callback apply only to the next notification.
    Iterator<PurpleAppMenuManager.Listener> iterator = new HashSet<>(this.mListeners).iterator();
    while (iterator.hasNext()) {
      iterator.next().onAppMenuChanged();
    }
  }
  
  private final void notifyActiveMenuEntryChanged(AppMenuEntry activeMenuEntry)
  {
    Iterator<PurpleAppMenuManager.Listener> iterator = new HashSet<>(this.mListeners).iterator();
    while (iterator.hasNext()) {
      iterator.next().onActiveMenuEntryChanged(activeMenuEntry);
    }
  }
  
  private final void notifyCurrentIssueItemVisible(boolean visible)
  {
    Iterator<PurpleAppMenuManager.Listener> iterator = new HashSet<>(this.mListeners).iterator();
    while (iterator.hasNext()) {
      iterator.next().onShowCurrentIssueItem(visible);
    }
  }
  
  private final void notifyCurrentIssueItemActive()
  {
    Iterator<PurpleAppMenuManager.Listener> iterator = new HashSet<>(this.mListeners).iterator();
    while (iterator.hasNext()) {
      iterator.next().onSetShowCurrentIssueItemActive();
    }
  }
  
  public interface Listener
  {
    void onActiveMenuEntryChanged(AppMenuEntry activeMenuEntry);
    
    void onShowCurrentIssueItem(boolean visible);
    
    void onAppMenuChanged();
    
    void onSetShowCurrentIssueItemActive();
  }
  
  /**
   * Holds the KLogging logger shared by the manager and ErrorLogger through the static Companion
   * field.
   */
  public static final class Companion
    extends KLogging
  {
    private Companion() {}
  }
}
