package com.raltalor.purple.android.presenter;

/**
 * Owner of the parent graph of the presenter screens (the hosting Activity).
 */
public interface PresenterComponentProvider {

    PresenterComponent getPresenterComponent();
}
