/*
 * Builds the app menu list from an AppMenu and setup flags in setMenu, which replaces every row
 * and clears the selection. Each row's view type comes from its position relative to the optional
 * header and search rows, the item list and the optional footer. Item rows and the search field
 * push MenuAction objects into one PublishSubject, and the host reads it through menuActions. The
 * host marks the current row with selectItem.
 */
package com.raltalor.purple.android.app.purple.menu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.menu.AppMenu;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.purple.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The rows of the app menu, top to bottom: the header image (the menu's header names a file of
 * the app resources), the search field, the current-issue item, one item per menu entry (its
 * account entry only as the user item, which is added when the menu has none), settings, about,
 * and the footer text. Taps and searches come out of {@link #menuActions()}.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The action URL of the current-issue item (the issue presenter handles it).
     */
    static final String URL_CURRENT_ISSUE = "pkapp:action/presentCurrentIssue";

    /**
     * The action URL of the account item, the entitlement login screen of the kiosk.
     */
    static final String URL_ACCOUNT = "purple://kiosk/entitlement/login/open";

    /**
     * View types are chosen by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    private final Context context;
    private final AppResourcesManager resourcesManager;
    /**
     * A PublishSubject has no replay, so a subscriber gets only actions emitted after it
     * subscribes.
     */
    private final PublishSubject<MenuAction> actions = PublishSubject.create();

    private String header;
    private boolean showSearch;
    /**
     * It starts empty so that getItemCount and binding work before the first setMenu.
     */
    private List<MenuItem> items = Collections.emptyList();
    private String footer;
    /**
     * It is compared by identity with the bound item, not by URL.
     */
    private MenuItem selectedItem;

    public MenuAdapter(final Context context, final AppResourcesManager resourcesManager) {
        this.context = context;
        this.resourcesManager = resourcesManager;
    }

    public Observable<MenuAction> menuActions() {
        return actions;
    }

    public List<MenuItem> menuItems() {
        return items;
    }

    /**
     * A full rebind updates the bold and activated state of every row; an item not in the list
     * highlights nothing.
     */
    public void selectItem(final MenuItem menuItem) {
        selectedItem = menuItem;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectItem(null);
    }

    /**
     * Resulting order: current issue, the menu's entries (account entry kept or dropped), a
     * default account item if needed, settings, about. For example, entries [Bookmarks, account]
     * with every flag false give Bookmarks, About.
     */
    public void setMenu(final AppMenu appMenu, final boolean showSearchItem, final boolean showUserMenuItem,
                        final boolean showSettingsItem, final boolean showCurrentIssueItem) {
        final List<MenuItem> menuItems = new ArrayList<>();
        if (showCurrentIssueItem) {
            menuItems.add(new EntryMenuItem(new AppMenuEntry(context.getString(R.string.app_menu_current_issue), null, URL_CURRENT_ISSUE)));
        }
        boolean hasAccountEntry = false;
        for (final AppMenuEntry entry : appMenu.getEntries()) {
            // The menu's account entry is the user item.
            final boolean accountEntry = URL_ACCOUNT.equalsIgnoreCase(entry.getActionUrl());
            hasAccountEntry |= accountEntry;
            // With the user item off, every account entry is dropped. With it on, each account
            // entry stays in its own place.
            if (showUserMenuItem || !accountEntry) {
                menuItems.add(new ActionMenuItem(entry));
            }
        }
        // The default account item is appended after the entries only if none matched, so the user
        // item appears once.
        if (showUserMenuItem && !hasAccountEntry) {
            final String account = context.getString(R.string.app_menu_account);
            menuItems.add(new ActionMenuItem(new AppMenuEntry(account, account, URL_ACCOUNT)));
        }
        if (showSettingsItem) {
            menuItems.add(new SettingsMenuItem());
        }
        // About is added in every case and always comes last among the items.
        menuItems.add(new AboutMenuItem());
        header = appMenu.getHeader();
        showSearch = showSearchItem;
        items = menuItems;
        footer = appMenu.getFooter();
        // The selected item belongs to the old list; the caller selects again in the new one.
        selectedItem = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: a header, search shown, 5 items and no footer give 1 + 1 + 5 + 0 = 7 rows.
        return headerCount() + items.size() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(final int position) {
        if (position < headerCount()) {
            // Position 0 is the header only when one exists. With no header and search on,
            // headerCount is 1 and position 0 is the search row.
            return position == 0 && header != null ? TYPE_HEADER : TYPE_SEARCH;
        }
        // Example: with headerCount 2 and 5 items, position 6 gives index 4, an item, and position
        // 7 is the footer. That row exists only when getItemCount counted a footer.
        return position - headerCount() < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view;
        switch (viewType) {
            case TYPE_HEADER:
                final ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                view = image;
                break;
            case TYPE_SEARCH:
                view = createSearchField();
                break;
            default:
                view = new TextView(context);
                break;
        }
        // 16dp is converted to pixels for the screen density; at density 2 that is 32 px on each
        // side.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // The header names a file among the app resources. When no file is found, the
                // image is cleared; decodeFile also yields null when the file cannot be decoded.
                final File headerFile = resourcesManager.getResourceFile(header);
                ((ImageView) holder.itemView).setImageBitmap(headerFile != null ? BitmapFactory.decodeFile(headerFile.getPath()) : null);
                break;
            case TYPE_ITEM:
                final MenuItem menuItem = items.get(position - headerCount());
                final TextView itemView = (TextView) holder.itemView;
                itemView.setText(titleOf(menuItem));
                itemView.setActivated(menuItem == selectedItem);
                itemView.setTypeface(null, menuItem == selectedItem ? Typeface.BOLD : Typeface.NORMAL);
                // The listener is set on every bind because recycled views carry the previous
                // row's item.
                itemView.setOnClickListener(v -> actions.onNext(new MenuAction.ItemSelectedAction(menuItem)));
                break;
            case TYPE_FOOTER:
                ((TextView) holder.itemView).setText(footer);
                break;
            // The search row needs no binding; its field keeps its own text and listener.
            default:
                break;
        }
    }

    private int headerCount() {
        return (header != null ? 1 : 0) + (showSearch ? 1 : 0);
    }

    private View createSearchField() {
        final EditText search = new EditText(context);
        search.setHint(R.string.app_menu_search_hint);
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            final String query = v.getText().toString().trim();
            // Returning false for other IME actions or a blank query leaves the key to default
            // handling. A query of spaces trims to empty and is ignored.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(query)) {
                return false;
            }
            // The field is cleared before the action is emitted, so the next search starts empty.
            v.setText(null);
            actions.onNext(new MenuAction.ShowFragmentAction(query));
            return true;
        });
        return search;
    }

    /**
     * Entry items show their entry's title. Any item that is neither an entry nor settings, such
     * as About, gets the About label.
     */
    private CharSequence titleOf(final MenuItem menuItem) {
        if (menuItem instanceof EntryItem) {
            return ((EntryItem) menuItem).getMenuEntry().getTitle();
        } else if (menuItem instanceof SettingsMenuItem) {
            return context.getString(R.string.app_menu_settings);
        }
        return context.getString(R.string.app_menu_about);
    }

    /**
     * What the user did in the menu.
     */
    public abstract static class MenuAction {

        /**
         * The private constructor limits subclasses to the two nested action types.
         */
        private MenuAction() {
        }

        /**
         * A search for the query was started.
         */
        public static final class ShowFragmentAction extends MenuAction {

            private final String query;

            public ShowFragmentAction(final String query) {
                this.query = query;
            }

            public String getQuery() {
                return query;
            }
        }

        /**
         * A menu item was tapped.
         */
        public static final class ItemSelectedAction extends MenuAction {

            private final MenuItem menuItem;

            public ItemSelectedAction(final MenuItem menuItem) {
                this.menuItem = menuItem;
            }

            public MenuItem getMenuItem() {
                return menuItem;
            }
        }
    }
}
