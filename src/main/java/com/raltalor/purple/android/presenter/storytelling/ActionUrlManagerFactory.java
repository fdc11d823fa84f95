/*
 * Dagger factory that hands out the ActionUrlManager held by the StorytellingPresenterDependencies
 * module; get() delegates to provideActionUrlManager.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.ActionUrlManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActionUrlManagerFactory implements Factory<ActionUrlManager> {

    private final StorytellingPresenterDependencies module;

    @Override
    public ActionUrlManager get() {
        return provideActionUrlManager();
    }

    public ActionUrlManagerFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public ActionUrlManager provideActionUrlManager() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.getActionUrlManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ActionUrlManager> create(StorytellingPresenterDependencies module) {
        return new ActionUrlManagerFactory(module);
    }
}
