/*
 * Converts a deserialized menu DTO into an AppMenu, and its shared INSTANCE serves as an RxJava
 * map function. The header and footer are copied from the DTO, and the entries are built from the
 * DTO's navigation.
 */
package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.AppMenu;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.commons.bundle.Navigation;

import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

final class AppMenuMapper
  implements Function<AppMenuDto, AppMenu>
{
  public static final AppMenuMapper INSTANCE = new AppMenuMapper();
  
  @Override
  public AppMenu apply(AppMenuDto appMenuDto)
  {
    return toAppMenu(appMenuDto);
  }
  
  public final AppMenu toAppMenu(AppMenuDto appMenuDto)
  {
    Navigation navigation = AppMenuConverter.getNavigation(appMenuDto);
    List<AppMenuEntry> entries;
    // Both a missing navigation and a null converted list fall back to an empty list, so the
    // AppMenu built here never gets null entries.
    if (navigation == null || (entries = AppMenuConverter.toMenuEntries(navigation)) == null) {
      entries = Collections.emptyList();
    }
    return new AppMenu(appMenuDto.getNavigationHeader(), entries, appMenuDto.getNavigationFooter());
  }
}
