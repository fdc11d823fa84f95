/*
 * Confirmation dialog that deletes one bookmark through the injected BookmarkStore. newInstance
 * puts the bookmark into the fragment arguments as a Parcelable and onCreate reads it back, so it
 * survives fragment re-creation. Pressing delete locks the dialog and runs the deletion on an IO
 * thread. When that completes, the dialog sets the positive result code and dismisses; on an error
 * it only logs and dismisses.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookmarkDeleteDialog extends PurpleAppBaseDialogFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(BookmarkDeleteDialog.class);
    
    public static final String TAG = BookmarkDeleteDialog.class.getSimpleName();
    
    public static BookmarkDeleteDialog newInstance(BookmarkItem bookmark) {
        BookmarkDeleteDialog dialog = new BookmarkDeleteDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable(BOOKMARK, bookmark);
        dialog.setArguments(arguments);
        return dialog;
    }
    
    private static final String BOOKMARK = "ARG_BOOKMARK";
    
    /**
     * Package-private so BookmarkDeleteDialogMembersInjector can assign it.
     */
    BookmarkStore bookmarkManager;

    private BookmarkItem bookmark;

    @Override
    protected void inject(PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookmark = getArguments().getParcelable(BOOKMARK);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The positive button gets a null listener here and its real listener is attached in the
        // show listener below. This keeps the default click from dismissing the dialog before
        // deletion finishes.
        final AlertDialog dialog = builder.setTitle(R.string.bookmarks_delete_title)
                                          .setMessage(R.string.bookmarks_delete_message)
                                          .setPositiveButton(R.string.delete, null)
                                          .setNegativeButton(R.string.cancel, null)
                                          .create();

        dialog.setOnShowListener(dialogInterface -> {
            // getButton returns the button only once the dialog is shown, which is why this runs
            // inside the show listener.
            Button delete = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            delete.setOnClickListener(v -> {
                
                // disable behavior
                dialog.setCancelable(false);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                
                // disable button and start deletion
                v.setEnabled(false);
                // The action completes whenever deleteBookmark returns without throwing, whatever
                // boolean it returns, so the positive result code is set in that case too.
                Completable.fromAction(() -> bookmarkManager.deleteBookmark(bookmark))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .doOnComplete(() -> setResultCode(DialogInterface.BUTTON_POSITIVE))
                  .subscribe(DismissAction.create(dialogInterface), e -> {
                      // The result code is not set on this path, so the host receives no positive
                      // result.
                      LOGGER.warn("Could not delete bookmark: {}", e.getMessage());
                      dialogInterface.dismiss();
                  });
            });
        });

        return dialog;
    }

}
