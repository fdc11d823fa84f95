package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.mvp.Presenter;

/**
 * A screen that creates its presenter and hands the presenter its view.
 */
public interface PresenterOwner<V, T extends Presenter<V>> {

    T createPresenter();

    V getPresenterView();
}
