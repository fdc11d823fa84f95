package com.raltalor.purple.android.app.purple;

/**
 * Injection graph of a kiosk screen, a child of {@link PurpleActivityComponent}. The kiosk
 * fragments themselves inject through the kiosk graph (IssueSubcomponent), so nothing is injected
 * through it yet.
 */
public interface PurpleKioskActivityComponent {

    interface Builder {

        PurpleKioskActivityComponent build();
    }
}
