/*
 * Dagger factory that returns the MetadataManager held by StorytellingPresenterDependencies each
 * time get() is called.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.metadata.MetadataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsFactory implements Factory<MetadataManager> {

    private final StorytellingPresenterDependencies module;

    @Override
    public MetadataManager get() {
        return provideMetadataManager();
    }

    public AnalyticsFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public MetadataManager provideMetadataManager() {
        // A null MetadataManager from the module fails here with NullPointerException instead of
        // at first use.
        return Preconditions.checkNotNull(module.getMetadataManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MetadataManager> create(StorytellingPresenterDependencies module) {
        return new AnalyticsFactory(module);
    }
}
