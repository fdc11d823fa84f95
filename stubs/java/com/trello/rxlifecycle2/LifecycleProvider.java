/*
 * Stand-in for the LifecycleProvider interface of the RxLifecycle 2 library
 * (com.trello.rxlifecycle2:rxlifecycle), which no registry here serves. Only what this app calls:
 * a transformer that completes a stream when the provider's lifecycle ends it.
 */
package com.trello.rxlifecycle2;

import io.reactivex.ObservableTransformer;

public interface LifecycleProvider<E> {

    /**
     * Completes the stream at the lifecycle event that matches the one it was bound in.
     */
    <T> ObservableTransformer<T, T> bindToLifecycle();
}
