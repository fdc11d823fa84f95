package com.raltalor.purple.android.commons.mvp;

import android.os.Bundle;

/**
 * State a presenter saves and gets back after its process was recreated. It is written into the
 * owning fragment's saved instance state.
 */
public class PresenterState {

    private final Bundle bundle;

    public PresenterState(final Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
