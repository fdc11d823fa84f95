package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import javax.inject.Provider;

/**
 * One entitlement item. Only the kiosk graph names it so far: no screen content yet.
 */
public class EntitlementItemFragment extends KioskFragment {

    Provider<Entitlement> presenterProvider;

    MenuManager menuManager;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.entitlementBindingBuilder()
                .module(new EntitlementModule())
                .build()
                .inject(this);
    }
}
