package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * View of one category item. Only the kiosk graph names it so far: it holds its injected services and shows nothing yet.
 */
public class CategoryItemView extends FrameLayout {

    KioskManagerImpl kioskManager;

    public CategoryItemView(final Context context) {
        super(context);
    }

    public CategoryItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
