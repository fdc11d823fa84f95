package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * View of one issue item. Only the kiosk graph names it so far: it holds its injected services and shows nothing yet.
 */
public class IssueItemView extends FrameLayout {

    KioskManagerImpl kioskManager;

    public IssueItemView(final Context context) {
        super(context);
    }

    public IssueItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
