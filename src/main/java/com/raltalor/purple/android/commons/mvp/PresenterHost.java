package com.raltalor.purple.android.commons.mvp;

import android.arch.lifecycle.ViewModelStoreOwner;

/**
 * The Activity that hosts presenter screens. Its ViewModelStore keeps the presenters across
 * configuration changes. A FragmentActivity has both methods already.
 */
public interface PresenterHost extends ViewModelStoreOwner {

    /**
     * True while the host is being destroyed to be recreated with a new configuration.
     */
    boolean isChangingConfigurations();
}
