/*
 * Dagger factory that supplies the ConfigManager from StorytellingPresenterDependencies, asking
 * the module again on every get().
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.config.ConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigManagerFactory implements Factory<ConfigManager> {

    private final StorytellingPresenterDependencies module;

    @Override
    public ConfigManager get() {
        return provideConfigManager();
    }

    public ConfigManagerFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public ConfigManager provideConfigManager() {
        // Throws NullPointerException with this message if the module yields null.
        return Preconditions.checkNotNull(module.getConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ConfigManager> create(StorytellingPresenterDependencies module) {
        return new ConfigManagerFactory(module);
    }
}
