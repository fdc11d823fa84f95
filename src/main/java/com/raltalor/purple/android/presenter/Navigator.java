package com.raltalor.purple.android.presenter;

/**
 * Screen navigation of the presenter, provided by the parent component. No member is called yet.
 */
public interface Navigator {
}
