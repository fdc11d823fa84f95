package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The kiosk's cover grid; tells whether it is scrolled to the top and which item comes first.
 */
public class KioskIssuesRecyclerView extends RecyclerView {

    public KioskIssuesRecyclerView(final Context context) {
        super(context);
    }

    public KioskIssuesRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KioskIssuesRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True when the list cannot scroll further up (also when it is empty).
     */
    public boolean isScrolledToTop() {
        return !canScrollVertically(-1);
    }

    /**
     * Adapter position of the first visible item, RecyclerView.NO_POSITION when none is shown.
     */
    public int getFirstVisibleItemPosition() {
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return NO_POSITION;
    }
}
