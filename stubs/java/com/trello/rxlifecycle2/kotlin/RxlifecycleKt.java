/*
 * Stand-in for the Kotlin extension functions of RxLifecycle 2 (com.trello.rxlifecycle2:
 * rxlifecycle-kotlin), which no registry here serves. Only bindToLifecycle(Observable, provider).
 */
package com.trello.rxlifecycle2.kotlin;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;

public final class RxlifecycleKt {

    private RxlifecycleKt() {
    }

    public static <T, E> Observable<T> bindToLifecycle(final Observable<T> observable, final LifecycleProvider<E> provider) {
        return observable.compose(provider.<T>bindToLifecycle());
    }
}
