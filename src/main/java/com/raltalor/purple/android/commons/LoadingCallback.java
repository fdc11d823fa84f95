package com.raltalor.purple.android.commons;

/**
 * Told by a child screen that its content has finished loading.
 */
public interface LoadingCallback {

    void onLoadingFinished();
}
