package com.raltalor.purple.android.presenter;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that hand their lifecycle to a presenter. The lifecycle methods are the
 * Fragment's own; subclasses override the ones they forward.
 */
public abstract class BasePresenterFragment extends Fragment {
}
