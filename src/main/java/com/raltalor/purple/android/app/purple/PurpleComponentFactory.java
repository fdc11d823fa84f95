/*
 * Produces the FeedbackProvider by resolving seven dependencies and passing their values to
 * ProvidersModule.provideFeedbackProvider: the application, app feature, app state, kiosk config,
 * presenter manager, tracking manager and settings. All seven providers are called on every get(),
 * before provideFeedbackProvider runs, so an exception from any of them aborts the call. The class
 * stores only the providers and keeps no built FeedbackProvider between calls.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.AppFeature;
import com.raltalor.purple.android.app.AppState;
import com.raltalor.purple.android.app.purple.feedback.FeedbackProvider;
import com.raltalor.purple.android.app.settings.AppSettings;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.presenter.PresenterManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurpleComponentFactory implements Factory<FeedbackProvider> {
    private final Provider<Application> application;
    private final Provider<AppFeature> appFeature;
    private final Provider<AppState> appState;
    private final Provider<AppSettings> settings;
    private final Provider<KioskConfig> kiosk;
    private final Provider<PresenterManager> presenterManager;
    private final Provider<TrackingManager> trackingManager;

    /**
     * Settings come last here although the field is declared earlier. create() and
     * provideFeedbackProvider use this same order, so keep all three aligned.
     */
    public PurpleComponentFactory(Provider<Application> application, Provider<AppFeature> appFeature, Provider<AppState> appState, Provider<KioskConfig> kiosk, Provider<PresenterManager> presenterManager, Provider<TrackingManager> trackingManager, Provider<AppSettings> settings) {
        this.application = application;
        this.appFeature = appFeature;
        this.appState = appState;
        this.kiosk = kiosk;
        this.presenterManager = presenterManager;
        this.trackingManager = trackingManager;
        this.settings = settings;
    }

    @Override
    public FeedbackProvider get() {
        // Java evaluates arguments left to right, so the application is resolved first and
        // settings last, and reordering these get() calls would change the order in which those
        // providers' side effects happen.
        return Preconditions.checkNotNull(ProvidersModule.provideFeedbackProvider(this.application.get(), this.appFeature.get(), this.appState.get(), this.kiosk.get(), this.presenterManager.get(), this.trackingManager.get(), this.settings.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FeedbackProvider> create(Provider<Application> application, Provider<AppFeature> appFeature, Provider<AppState> appState, Provider<KioskConfig> kiosk, Provider<PresenterManager> presenterManager, Provider<TrackingManager> trackingManager, Provider<AppSettings> settings) {
        // create() forwards its parameters unchanged, and because every parameter has a distinct
        // Provider type, passing them out of order is a compile error.
        return new PurpleComponentFactory(application, appFeature, appState, kiosk, presenterManager, trackingManager, settings);
    }
}
