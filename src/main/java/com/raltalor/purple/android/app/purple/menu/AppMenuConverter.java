package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.commons.bundle.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a parsed menu file to the entries of the app menu.
 */
final class AppMenuConverter {

    private AppMenuConverter() {
    }

    /**
     * @return the navigation of the menu file, or null if it has none
     */
    static Navigation getNavigation(final AppMenuDto appMenuDto) {
        return appMenuDto.getNavigation();
    }

    /**
     * @return the menu entries in file order, or null if the navigation lists none
     */
    static List<AppMenuEntry> toMenuEntries(final Navigation navigation) {
        if (!(navigation instanceof AppMenuDto.NavigationDto)) {
            return null;
        }
        final List<AppMenuDto.EntryDto> entryDtos = ((AppMenuDto.NavigationDto) navigation).getEntries();
        if (entryDtos == null) {
            return null;
        }
        final List<AppMenuEntry> entries = new ArrayList<>(entryDtos.size());
        for (final AppMenuDto.EntryDto entryDto : entryDtos) {
            entries.add(new AppMenuEntry(entryDto.getTitle(), entryDto.getLabel(), entryDto.getUrl()));
        }
        return entries;
    }
}
