package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.presenter.PresenterComponent;

/**
 * Injection graph of a reader (presenter) screen, a child of {@link PurpleActivityComponent}. It
 * is the parent graph of the presenter screens: the app's and the kiosk's services they use.
 */
public interface PurplePresenterActivityComponent extends PresenterComponent {

    interface Builder {

        PurplePresenterActivityComponent build();
    }
}
