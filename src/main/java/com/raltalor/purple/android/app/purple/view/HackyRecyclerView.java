/*
 * A RecyclerView subclass that adds no behavior; each constructor only passes its arguments to the
 * matching super constructor.
 */
package com.raltalor.purple.android.app.purple.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The app's RecyclerView, used in layouts under this name.
 */
public class HackyRecyclerView extends RecyclerView {

    public HackyRecyclerView(final Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor for a view declared in XML.
     */
    public HackyRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
