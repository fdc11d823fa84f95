package com.raltalor.purple.android.commons.mvp;

/**
 * Creates the presenter of a screen when no kept one exists.
 */
public interface PresenterFactory<T> {

    T createPresenter();
}
