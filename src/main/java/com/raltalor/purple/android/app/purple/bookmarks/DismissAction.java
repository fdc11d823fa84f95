/*
 * Reusable Rx Action that dismisses the given dialog when run; BookmarkDeleteDialog uses it as the
 * completion callback of its delete subscription.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.DialogInterface;

import io.reactivex.functions.Action;

final class DismissAction implements Action {
    
    private final DialogInterface dialogInterface;
    
    private DismissAction(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }
    
    static Action create(DialogInterface dialogInterface) {
        return new DismissAction(dialogInterface);
    }
    
    @Override
    public void run() {
        // Runs on whatever thread invokes the action; the delete dialog calls it after
        // observeOn(mainThread).
        dialogInterface.dismiss();
    }

}
