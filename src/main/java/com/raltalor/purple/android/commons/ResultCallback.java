package com.raltalor.purple.android.commons;

/**
 * Receives the outcome of an asynchronous call: either a result or the exception that ended it.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception e);
}
