package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.raltalor.purple.android.kiosk.KioskConfig;

/**
 * View of kiosk content. Only the kiosk graph names it so far: it holds its injected services and shows nothing yet.
 */
public class KioskContentView extends FrameLayout {

    KioskManagerImpl kioskManager;

    KioskConfig kioskContext;

    public KioskContentView(final Context context) {
        super(context);
    }

    public KioskContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
