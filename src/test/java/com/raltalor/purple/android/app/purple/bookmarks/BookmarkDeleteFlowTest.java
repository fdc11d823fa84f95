/*
 * Drives the bookmark list end to end under Robolectric. HostActivity builds the app's Dagger
 * graph and a container view, and the test adds BookmarksFragment into it. It stores one bookmark
 * through the fragment's own manager on an io thread, then clicks the row's delete button and the
 * dialog's positive button. Store work runs off the main thread, so await and settle alternate
 * short sleeps with draining the main looper, which lets results posted back to it arrive. The
 * test checks that the row stays until the user confirms, and that store, list and dialog are all
 * cleared afterwards.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.purple.DaggerPurpleApplicationComponent;
import com.raltalor.purple.android.app.purple.HasPurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The bookmark list on the app graph: a bookmark is deleted only after the user confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDeleteFlowTest {

    /**
     * Supplies the fragment's PurpleActivityComponent through HasPurpleActivityComponent. The
     * component is built from a new application component and bound to this activity.
     */
    public static class HostActivity extends FragmentActivity implements HasPurpleActivityComponent {

        private PurpleActivityComponent component;

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            // AppCompat's AlertDialog, which the delete dialog returns, needs an AppCompat theme,
            // so one is set before anything is created.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            // Built before super.onCreate, because fragments restored there can already ask for
            // the component.
            component = DaggerPurpleApplicationComponent.builder().application(getApplication()).build()
                    .purpleActivityComponentBuilder().bindActivity(this).build();
            super.onCreate(savedInstanceState);
            final FrameLayout root = new FrameLayout(this);
            // The id lets the test's add transaction target this view.
            root.setId(R.id.container);
            setContentView(root);
        }

        @Override
        public PurpleActivityComponent getPurpleActivityComponent() {
            return component;
        }
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper after each sleep. It
     * fails through assertTrue if the condition still does not hold.
     */
    private static void await(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A fixed wait of ten 20 ms rounds, for when there is no condition to poll.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bookmarkIsDeletedAfterConfirmation() throws Exception {
        final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final BookmarksFragment fragment = BookmarksFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        // Lets the first (empty) load finish, so the list follows the store's changes from here on.
        settle();
        final BookmarkItem bookmark = fragment.bookmarkManager.createBookmark();
        bookmark.setTitle("Cover story");
        bookmark.setUrl("issue_7");
        bookmark.setPage("12");
        // blockingAwait holds the test thread until addBookmark has returned on the io thread. The
        // list hears of the change later on the main looper, hence the await that follows.
        Completable.fromAction(() -> fragment.bookmarkManager.addBookmark(bookmark)).subscribeOn(Schedulers.io()).blockingAwait();
        final StickyListHeadersListView list = fragment.getView().findViewById(R.id.bookmarks_list);
        await(() -> list.getAdapter().getCount() == 1);

        // getView with no view to reuse yields a new row for position 0, with the wrapped ListView
        // as its parent. The click goes to that row's delete button.
        list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.btn_bookmark_delete).performClick();
        // Runs the posted work so the dialog fragment is committed before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        final BookmarkDeleteDialog dialog = (BookmarkDeleteDialog) fragment.getChildFragmentManager().findFragmentByTag(BookmarkDeleteDialog.TAG);
        final AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The click alone has not removed anything.
        assertEquals(1, list.getAdapter().getCount());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both conditions, because the dismissal and the row leaving the list arrive
        // asynchronously.
        await(() -> !alert.isShowing() && list.getAdapter().getCount() == 0);
        assertTrue(fragment.bookmarkManager.getBookmarks().subscribeOn(Schedulers.io()).blockingGet().isEmpty());
        assertFalse(dialog.isAdded());
    }
}
