/*
 * Dagger factory that exposes the PresenterComponent held by StorytellingPresenterDependencies.
 * The module fetches the component once, when it is constructed, so every get() returns that same
 * instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.presenter.PresenterComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterFactoryProvider implements Factory<PresenterComponent> {


    private final StorytellingPresenterDependencies module;

    @Override
    public PresenterComponent get() {
        return providePresenterComponent();
    }

    public PresenterFactoryProvider(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public PresenterComponent providePresenterComponent() {
        // A null component fails here with NullPointerException rather than at first use.
        return Preconditions.checkNotNull(module.getPresenterComponent(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PresenterComponent> create(StorytellingPresenterDependencies module) {
        return new PresenterFactoryProvider(module);
    }
}
