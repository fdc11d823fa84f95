package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.commons.bundle.Navigation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The app menu file ({@code app_menu.xml}, bundled as {@code raw/app_menu_default}):
 * <pre>
 * &lt;appMenu&gt;
 *     &lt;header&gt;menu_header.png&lt;/header&gt;
 *     &lt;navigation&gt;
 *         &lt;entry title="Bookmarks" label="Bookmarks" url="purple://app/bookmarks/open"/&gt;
 *     &lt;/navigation&gt;
 *     &lt;footer&gt;Footer text&lt;/footer&gt;
 * &lt;/appMenu&gt;
 * </pre>
 * The header names an image among the app resources. Header, navigation, footer and an entry's
 * label are optional.
 */
@Root(name = "appMenu", strict = false)
public class AppMenuDto {

    @Element(name = "header", required = false)
    private String navigationHeader;

    @Element(name = "navigation", required = false)
    private NavigationDto navigation;

    @Element(name = "footer", required = false)
    private String navigationFooter;

    public String getNavigationHeader() {
        return navigationHeader;
    }

    public String getNavigationFooter() {
        return navigationFooter;
    }

    NavigationDto getNavigation() {
        return navigation;
    }

    /**
     * The navigation part of the menu file.
     */
    @Root(name = "navigation", strict = false)
    static class NavigationDto extends Navigation {

        @ElementList(entry = "entry", inline = true, required = false)
        private List<EntryDto> entries;

        List<EntryDto> getEntries() {
            return entries;
        }
    }

    @Root(name = "entry", strict = false)
    static class EntryDto {

        @Attribute(name = "title")
        private String title;

        @Attribute(name = "label", required = false)
        private String label;

        @Attribute(name = "url")
        private String url;

        String getTitle() {
            return title;
        }

        String getLabel() {
            return label;
        }

        String getUrl() {
            return url;
        }
    }
}
