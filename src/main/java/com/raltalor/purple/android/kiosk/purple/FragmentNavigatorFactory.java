/*
 * Supplies a FragmentNavigator on each get() by asking the fragment module, which builds a new
 * navigator for its Activity every time.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The fragment navigator of the Activity, from its fragment module.
 */
public final class FragmentNavigatorFactory implements Factory<FragmentNavigator> {

    private final FragmentModule module;

    public FragmentNavigatorFactory(final FragmentModule module) {
        this.module = module;
    }

    @Override
    public FragmentNavigator get() {
        // If the module returns null, this fails with a NullPointerException that carries this
        // message.
        return Preconditions.checkNotNull(module.provideFragmentNavigator(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FragmentNavigator> create(final FragmentModule module) {
        return new FragmentNavigatorFactory(module);
    }
}
