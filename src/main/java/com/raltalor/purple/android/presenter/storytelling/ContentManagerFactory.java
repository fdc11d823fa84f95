/*
 * Dagger factory that supplies the ContentManager from StorytellingPresenterDependencies, asking
 * the module again on every get().
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.ContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentManagerFactory implements Factory<ContentManager> {

    private final StorytellingPresenterDependencies module;

    @Override
    public ContentManager get() {
        return provideContentManager();
    }

    public ContentManagerFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public ContentManager provideContentManager() {
        // Null from the module is turned into a NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.getContentManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ContentManager> create(StorytellingPresenterDependencies module) {
        return new ContentManagerFactory(module);
    }
}
