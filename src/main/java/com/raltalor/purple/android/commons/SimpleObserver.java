package com.raltalor.purple.android.commons;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer whose callbacks do nothing, so a subclass overrides only the ones it needs. It is a
 * Disposable, so a subscription made with subscribeWith can be disposed.
 */
public abstract class SimpleObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(final T value) {
    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
