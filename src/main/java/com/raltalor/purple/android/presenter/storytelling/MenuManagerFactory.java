/*
 * Dagger factory that supplies the MenuManager from StorytellingPresenterDependencies, asking the
 * module again on every get().
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.menu.MenuManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MenuManagerFactory implements Factory<MenuManager> {

    private final StorytellingPresenterDependencies module;

    @Override
    public MenuManager get() {
        return provideMenuManager();
    }

    public MenuManagerFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public MenuManager provideMenuManager() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.getMenuManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MenuManager> create(StorytellingPresenterDependencies module) {
        return new MenuManagerFactory(module);
    }
}
