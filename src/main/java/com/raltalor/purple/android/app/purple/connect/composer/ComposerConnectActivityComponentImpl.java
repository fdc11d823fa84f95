/*
 * Builds the provider graph for the composer connect screen once per component, in the
 * constructor. inject then hands each target its dependencies from that graph. The activity gets
 * the content manager and a view model factory whose view model depends on the app context and a
 * connectivity live data. The fragment gets the metadata manager and a Retrofit builder assembled
 * from the module's HTTP client and XML serializer. The app context, metadata manager and content
 * manager providers come from the parent component through Builder.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.arch.lifecycle.ViewModelProvider;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.ComposerConnectActivityComponent;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.content.ContentManager;

import org.simpleframework.xml.Serializer;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The wiring of {@link ComposerConnectActivityComponent}: the module's XML serializer, HTTP client
 * and Retrofit builder for the fragment, and the connectivity view model factory and content
 * manager for the activity. The parent component hands in the app-wide providers through
 * {@link Builder}.
 */
public final class ComposerConnectActivityComponentImpl implements ComposerConnectActivityComponent {

    private final Provider<ContentManager> contentManagerProvider;
    private final Provider<MetadataManager> metadataManagerProvider;
    /**
     * One factory instance, shared by every activity this component injects.
     */
    private final ViewModelProvider.Factory viewModelFactory;
    /**
     * Not wrapped in DoubleCheck, so this component does not cache the builder it returns.
     */
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    @SuppressWarnings("unchecked")
    private ComposerConnectActivityComponentImpl(final ComposerConnectActivityModule module,
                                                 final Provider<AppContext> appContextProvider,
                                                 final Provider<MetadataManager> metadataManagerProvider,
                                                 final Provider<ContentManager> contentManagerProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.metadataManagerProvider = metadataManagerProvider;
        // Both the connectivity live data and the view model are built from the same app context
        // provider.
        final Provider<ConnectivityLiveData> connectivityProvider = ConnectivityLiveData_Factory.create(appContextProvider);
        final Provider<ComposerConnectViewModel> viewModelProvider = ComposerConnectViewModel_Factory.create(appContextProvider, connectivityProvider);
        this.viewModelFactory = new ComposerViewModelFactory(viewModelProvider);
        // The date format pattern from the module is passed on to the XML serializer.
        final Provider<String> patternProvider = ProvideKioskDateFormatPatternFactory.create(module);
        // DoubleCheck caches the first serializer, so every Retrofit builder from this component
        // shares it; the same holds for the HTTP client on the next line.
        final Provider<Serializer> serializerProvider = DoubleCheck.provider(ProvideXmlSerializerFactory.create(module, patternProvider));
        final Provider<OkHttpClient> clientProvider = DoubleCheck.provider(ProvideOkHttpClientFactory.create(module));
        this.retrofitBuilderProvider = ProvideRetrofitBuilderFactory.create(module, clientProvider, serializerProvider);
    }

    @Override
    public void inject(final ComposerConnectActivity composerConnectActivity) {
        // The content manager provider is asked again on each injection; whether that returns the
        // same instance is up to the parent.
        ComposerConnectActivityMembersInjector.injectContentManager(composerConnectActivity, contentManagerProvider.get());
        ComposerConnectActivityMembersInjector.injectViewModelFactory(composerConnectActivity, viewModelFactory);
    }

    @Override
    public void inject(final ComposerConnectFragment composerConnectFragment) {
        ComposerConnectMembersInjector.injectMetadataManager(composerConnectFragment, metadataManagerProvider.get());
        ComposerConnectMembersInjector.injectRetrofitBuilder(composerConnectFragment, retrofitBuilderProvider.get());
    }

    public static final class Builder implements ComposerConnectActivityComponent.Builder {

        private final Provider<AppContext> appContextProvider;
        private final Provider<MetadataManager> metadataManagerProvider;
        private final Provider<ContentManager> contentManagerProvider;
        /**
         * Stays null unless composerConnectActivityModule is called; build then creates a default
         * module.
         */
        private ComposerConnectActivityModule module;

        public Builder(final Provider<AppContext> appContextProvider, final Provider<MetadataManager> metadataManagerProvider,
                       final Provider<ContentManager> contentManagerProvider) {
            this.appContextProvider = appContextProvider;
            this.metadataManagerProvider = metadataManagerProvider;
            this.contentManagerProvider = contentManagerProvider;
        }

        @Override
        public ComposerConnectActivityComponent.Builder composerConnectActivityModule(final ComposerConnectActivityModule composerConnectActivityModule) {
            this.module = composerConnectActivityModule;
            return this;
        }

        @Override
        public ComposerConnectActivityComponent build() {
            if (module == null) {
                module = new ComposerConnectActivityModule();
            }
            return new ComposerConnectActivityComponentImpl(module, appContextProvider, metadataManagerProvider, contentManagerProvider);
        }
    }
}
