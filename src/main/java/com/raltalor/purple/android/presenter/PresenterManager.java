package com.raltalor.purple.android.presenter;

/**
 * The app's handle on the presenter screens, an input of the app graph. No member is called yet.
 */
public interface PresenterManager {
}
