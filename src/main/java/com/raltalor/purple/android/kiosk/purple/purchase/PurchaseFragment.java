package com.raltalor.purple.android.kiosk.purple.purchase;

import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Purchase screen of an issue. Only the kiosk graph names it so far: no screen content yet.
 */
public class PurchaseFragment extends KioskFragment {

    KioskManagerImpl kioskManager;

    DataSource issueDataSource;

    KioskConfig kioskContext;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }
}
