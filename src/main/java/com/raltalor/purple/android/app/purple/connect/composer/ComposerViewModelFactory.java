/*
 * Hands the composer connect screen's view model to the view model provider, creating it through
 * an injected provider. Any other class is refused.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import javax.inject.Provider;

/**
 * Creates the view models of the composer connect screen from their providers.
 */
public class ComposerViewModelFactory implements ViewModelProvider.Factory {

    private final Provider<ComposerConnectViewModel> composerConnectViewModelProvider;

    public ComposerViewModelFactory(final Provider<ComposerConnectViewModel> composerConnectViewModelProvider) {
        this.composerConnectViewModelProvider = composerConnectViewModelProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself also gets a
        // ComposerConnectViewModel. Each call takes a new value from the provider.
        if (modelClass.isAssignableFrom(ComposerConnectViewModel.class)) {
            return (T) composerConnectViewModelProvider.get();
        }
        // Any class that ComposerConnectViewModel cannot be assigned to is refused, with its name
        // in the message.
        throw new IllegalArgumentException("Unknown view model class " + modelClass.getName());
    }
}
