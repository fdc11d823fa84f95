package com.raltalor.purple.android.kiosk.purple.action;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.category.CategoryProvider;
import org.simpleframework.xml.Serializer;

/**
 * Kiosk action (category) screen. Only the kiosk graph names it so far: no screen content yet.
 */
public class KioskActionFragment extends KioskFragment {

    Serializer serializer;

    Preferences appSettings;

    CategoryProvider kioskActionManager;

    KioskManagerImpl kioskManager;

    AppContext appContext;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }
}
