package com.raltalor.purple.android.app.purple;

/**
 * Injection graph of a reader (presenter) screen, a child of {@link PurpleActivityComponent}.
 * Nothing is injected through it yet.
 */
public interface PurplePresenterActivityComponent {

    interface Builder {

        PurplePresenterActivityComponent build();
    }
}
