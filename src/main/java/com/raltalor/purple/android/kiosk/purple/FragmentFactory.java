package com.raltalor.purple.android.kiosk.purple;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragment;

/**
 * Makes the kiosk's screens and requests for its links.
 */
public class FragmentFactory {

    private final KioskConfigurationManager kioskConfiguration;

    public FragmentFactory(final KioskConfigurationManager kioskConfiguration) {
        this.kioskConfiguration = kioskConfiguration;
    }

    public LoginRequest createLoginRequest(final LoginMode loginMode) {
        return new LoginRequest(loginMode);
    }

    /**
     * The detail and purchase screen of the issue with this id.
     *
     * @param fullscreen true hides the host's toolbar while the screen is shown
     */
    public Fragment createIssueOverviewFragment(final String contentId, final boolean fullscreen) {
        return IssueDetailFragment.newInstance(contentId, fullscreen);
    }
}
