/*
 * Supplies a FragmentHolder on each get() by passing the current AppResourcesManager from its
 * provider to the fragment module. The module builds a new holder on every call, so two get()
 * calls return two holders over the same fragment manager.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.kiosk.purple.detail.FragmentHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The fragment holder of the Activity, from its fragment module.
 */
public final class FragmentHolderFactory implements Factory<FragmentHolder> {

    private final FragmentModule module;

    private final Provider<AppResourcesManager> appResourcesManagerProvider;

    public FragmentHolderFactory(final FragmentModule module,
            final Provider<AppResourcesManager> appResourcesManagerProvider) {
        this.module = module;
        this.appResourcesManagerProvider = appResourcesManagerProvider;
    }

    @Override
    public FragmentHolder get() {
        // If the module returns null, this throws a NullPointerException with the message below,
        // so callers never receive a null holder.
        return Preconditions.checkNotNull(module.provideFragmentHolder(appResourcesManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * A static way to build the factory; it behaves exactly like the constructor.
     */
    public static Factory<FragmentHolder> create(final FragmentModule module,
            final Provider<AppResourcesManager> appResourcesManagerProvider) {
        return new FragmentHolderFactory(module, appResourcesManagerProvider);
    }
}
