/*
 * Supplies PurpleActionUrlHandler instances for dependency injection. It keeps one Provider per
 * constructor argument, and get asks each provider for its value and passes the values to the
 * handler's constructor. That constructor registers the new handler with the ActionUrlManager and
 * with the application's lifecycle callbacks, so every get call creates and registers a separate
 * handler.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.feedback.FeedbackProvider;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurpleActionUrlHandlerFactory implements Factory<PurpleActionUrlHandler>
{
    private final Provider<Application> applicationProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<AppConfig> appConfigProvider;

    private final Provider<PurpleAppResourcesManager> resourcesManagerProvider;

    private final Provider<FeedbackProvider> feedbackProviderProvider;

    public PurpleActionUrlHandlerFactory(Provider<Application> applicationProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppConfig> appConfigProvider, Provider<PurpleAppResourcesManager> resourcesManagerProvider, Provider<FeedbackProvider> feedbackProviderProvider)
    {
        this.applicationProvider = applicationProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.appConfigProvider = appConfigProvider;
        this.resourcesManagerProvider = resourcesManagerProvider;
        this.feedbackProviderProvider = feedbackProviderProvider;
    }

    @Override
    public PurpleActionUrlHandler get()
    {
        // The providers are queried on each call, not when the factory is built, so their values
        // are read only at the moment a handler is created.
        return new PurpleActionUrlHandler(applicationProvider.get(), actionUrlManagerProvider.get(), appConfigProvider.get(), resourcesManagerProvider.get(), feedbackProviderProvider.get());
    }

    /**
     * Static shortcut that builds the factory from the same five providers, passed in the same
     * order.
     */
    public static Factory<PurpleActionUrlHandler> create(Provider<Application> applicationProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppConfig> appConfigProvider, Provider<PurpleAppResourcesManager> resourcesManagerProvider, Provider<FeedbackProvider> feedbackProviderProvider)
    {
        return new PurpleActionUrlHandlerFactory(applicationProvider, actionUrlManagerProvider, appConfigProvider, resourcesManagerProvider, feedbackProviderProvider);
    }
}
