/*
 * Dagger factory that returns the Navigator held by StorytellingPresenterDependencies each time
 * get() is called.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.presenter.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigatorFactory implements Factory<Navigator> {

    private final StorytellingPresenterDependencies module;

    @Override
    public Navigator get() {
        return provideNavigator();
    }

    public NavigatorFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public Navigator provideNavigator() {
        // A null Navigator fails here with NullPointerException rather than at first use.
        return Preconditions.checkNotNull(module.getNavigator(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Navigator> create(StorytellingPresenterDependencies module) {
        return new NavigatorFactory(module);
    }
}
