/*
 * Shows every stored bookmark in a sticky-header list, opens a bookmark on tap and offers deletion
 * through BookmarkDeleteDialog. loadBookmarks reads the store's lastModified value together with
 * the sorted list and remembers that value. refreshIfChanged later compares the store's current
 * value with it and reloads only when the current value is newer. Checks run on resume and on each
 * store change while the fragment is listening, between onResume and onPause; a positive
 * delete-dialog result forces a reload. Starting a load or dropping the view disposes any previous
 * load subscription.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltalor.purple.android.app.FragmentHostActivity;
import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.tracking.events.screens.BookmarksScreenEvent;
import com.raltalor.purple.android.commons.Refreshable;
import com.raltalor.purple.android.commons.view.ViewUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BookmarksFragment extends PurpleAppBaseFragment implements AdapterView.OnItemClickListener,
                                                                        BookmarkStore.Listener,
                                                                        Refreshable {

    private static final Logger LOGGER = LoggerFactory.getLogger(BookmarksFragment.class);

    public static BookmarksFragment newInstance() {
        BookmarksFragment fragment = new BookmarksFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Package-private so BookmarksFragmentMembersInjector can assign it, as with bookmarkManager
     * below.
     */
    MenuManager menuManager;
    
    BookmarkStore bookmarkManager;
    
    private BookmarksAdapter adapter;
    
    private StickyListHeadersListView bookmarksList;
    
    /**
     * -1 means nothing has been loaded yet; refreshIfChanged does nothing until a load has stored
     * a real timestamp.
     */
    private Long lastModified = -1L;
    
    /**
     * Disposable of the running load, or null when no load is running.
     */
    private Disposable subscription;
    
    @Override
    public void performInjection(PurpleActivityComponent component) {
        component.inject(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bookmarksList = (StickyListHeadersListView) ViewUtils.findView(view, R.id.bookmarks_list);
        bookmarksList.setOnItemClickListener(this);
        bookmarksList.setEmptyView(ViewUtils.findView(view, R.id.txt_no_bookmarks));
        // setNestedScrollingEnabled exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bookmarksList.getWrappedList().setNestedScrollingEnabled(true);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bookmarksList.setAdapter(adapter);
    }
    
    @Override
    protected void onPrepare(Bundle savedInstanceState) {
    }
    
    @Override
    public void onInjected(Bundle savedInstanceState) {
        super.onInjected(savedInstanceState);
        adapter = new BookmarksAdapter(getActivity(), menuManager);
        // Delete clicks open the confirmation dialog in this fragment's child fragment manager.
        adapter.setOnDeleteClickListener(bookmark -> BookmarkDeleteDialog.newInstance(bookmark).show(getChildFragmentManager(), BookmarkDeleteDialog.TAG));
        loadBookmarks();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        menuManager.setActiveMenuEntry("purple://app/bookmarks/open");
        getTrackingManager().track(new BookmarksScreenEvent());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Picks up changes made while the fragment was paused and not listening.
        refreshIfChanged();
        bookmarkManager.addListener(this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    
        // Children other than the wrapped ListView are treated as header views. Their padding is
        // re-read from dimension resources, which can differ in the new configuration.
        int childCount = bookmarksList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = bookmarksList.getChildAt(i);
            if (!(child instanceof ListView)) {
                Resources resources = child.getContext().getResources();
                int marginLeft = resources.getDimensionPixelSize(R.dimen.header_bookmark_margin_left);
                int marginRight = resources.getDimensionPixelSize(R.dimen.header_bookmark_margin_right);
                int marginTop = resources.getDimensionPixelSize(R.dimen.header_bookmark_margin_top);
                int marginBottom = resources.getDimensionPixelSize(R.dimen.header_bookmark_margin_bottom);
                child.setPadding(marginLeft, marginTop, marginRight, marginBottom);
            }
        }
    }
    
    @Override
    public void onPause() {
        bookmarkManager.removeListener(this);
        super.onPause();
    }
    
    @Override
    public void onRemoveViewReferences() {
        // Disposes a pending load so it stops working for a view that is going away.
        cancelLoading();
        if (bookmarksList != null) {
            bookmarksList.setOnItemClickListener(null);
            bookmarksList = null;
        }
    }
    
    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, getString(R.string.bookmarks), false, false, true, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        openBookmark(adapter.getBookmark(position));
    }
    
    @Override
    public void onDialogResult(DialogFragment dialog, int which) {
        if (dialog instanceof BookmarkDeleteDialog && which == DialogInterface.BUTTON_POSITIVE) {
            // A confirmed deletion reloads directly instead of waiting for a timestamp comparison.
            loadBookmarks();
        }
    }

    @Override
    public void onBookmarksChanged() {
        // bookmarks changed
        refreshIfChanged();
    }

    private void loadBookmarks() {
        // An empty Maybe becomes an empty list, so the sort still emits a list and the empty view
        // shows.
        Single<List<BookmarkItem>> sortedBookmarks = bookmarkManager.getBookmarks()
                .defaultIfEmpty(Collections.<BookmarkItem>emptyList())
                .flatMapObservable(Observable::fromIterable)
                .toSortedList(BookmarkComparator.INSTANCE);
        
        // Disposes a load still in flight so an older result cannot overwrite a newer one.
        cancelLoading();

        // lastModified is read when this line runs, so the stored timestamp is the one in effect
        // when the load started. A change after that produces a larger value and a later refresh.
        subscription = bookmarkManager.lastModified().zipWith(sortedBookmarks, Pair::create)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    lastModified = p.first;
                    List<BookmarkItem> items = p.second;
                    // Passes the adapter its own copy of the list.
                    adapter.setBookmarks(new ArrayList<>(items));
                    // The view may already be gone when the result arrives, because
                    // onRemoveViewReferences sets it to null.
                    if (bookmarksList != null) {
                        bookmarksList.setAreHeadersSticky(true);
                    }
                    // Cleared so cancelLoading has nothing to dispose once the load has finished.
                    subscription = null;
                }, e -> LOGGER.warn("Error loading bookmarks: {}", e.getMessage()));
    }
    
    private void cancelLoading() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
    
    private void refreshIfChanged() {
        // The Long is unboxed for the comparison with -1.
        if (lastModified != -1) {
            bookmarkManager.lastModified().toObservable()
                    .flatMap(l -> {
                        // For example, a load at time 1000 stores 1000. A later change at 1500
                        // makes l 1500, which is larger, so the list reloads; an equal value does
                        // nothing.
                        if (l > lastModified) {
                            LOGGER.debug("Bookmarks have changed, refreshing list");
                            // No scheduler is given and lastModified is already a fixed value, so
                            // loadBookmarks runs on the caller's thread during subscribe.
                            return Completable.fromAction(() -> loadBookmarks()).toObservable();
                        }
                        return Observable.empty();
                    })
                    .subscribe();
        }
    }
    
    private void openBookmark(BookmarkItem bookmark) {
        // With any other host activity, the tap does nothing.
        if (getActivity() instanceof FragmentHostActivity) {
            ((FragmentHostActivity) getActivity()).openBookmark(bookmark);
        }
    }

}
