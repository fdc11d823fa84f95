package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import javax.inject.Provider;

/**
 * Entitlement screen. Only the kiosk graph names it so far: no screen content yet.
 */
public class EntitlementFragment extends KioskFragment {

    Provider<EntitlementPresenter> presenterProvider;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }
}
