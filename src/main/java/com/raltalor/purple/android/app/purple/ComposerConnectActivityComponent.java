/*
 * Declares the composer connect screen's child graph: injection targets for its activity and
 * fragment, and a Builder that takes the screen's module before build().
 * PurpleActivityComponentImpl hands out an implementation of this Builder.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivity;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivityModule;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectFragment;

/**
 * Injection graph of the composer connect screen, a child of {@link PurpleActivityComponent}.
 */
public interface ComposerConnectActivityComponent {

    void inject(ComposerConnectActivity composerConnectActivity);

    void inject(ComposerConnectFragment composerConnectFragment);

    interface Builder {

        Builder composerConnectActivityModule(ComposerConnectActivityModule composerConnectActivityModule);

        ComposerConnectActivityComponent build();
    }
}
