package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Issue preview screen. Only the kiosk graph names it so far: no screen content yet.
 */
public class IssuePreviewFragment extends KioskFragment {

    KioskStorage kioskService;

    KioskContentCleaner purchaseManager;

    KioskConfig kioskContext;

    AppContext appContext;

    ContentManager contentManager;

    KioskManagerImpl kioskManager;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }
}
