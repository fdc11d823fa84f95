/*
 * Supplies the kiosk's FragmentFactory by asking the LinkModule on each get(), passing the
 * KioskConfigurationManager taken from its provider at that moment. It holds no instance itself,
 * so whether one factory is shared depends on the module and the graph.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The kiosk's fragment factory, from the link module.
 */
public final class KioskLinkHandlerFactory implements Factory<FragmentFactory> {

    private final LinkModule module;

    /**
     * Resolved inside get(), not at construction.
     */
    private final Provider<KioskConfigurationManager> kioskConfigurationProvider;

    public KioskLinkHandlerFactory(final LinkModule module,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        this.module = module;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
    }

    @Override
    public FragmentFactory get() {
        // Preconditions.checkNotNull throws NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(module.provideFragmentFactory(kioskConfigurationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FragmentFactory> create(final LinkModule module,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        return new KioskLinkHandlerFactory(module, kioskConfigurationProvider);
    }
}
