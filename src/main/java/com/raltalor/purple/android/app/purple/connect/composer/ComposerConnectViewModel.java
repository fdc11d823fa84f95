package com.raltalor.purple.android.app.purple.connect.composer;

import android.arch.lifecycle.ViewModel;

import com.raltalor.purple.android.commons.AppContext;

import javax.inject.Inject;

import kotlin.Metadata;

@Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0017\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0006\u0010\u0007\u001a\u00020\u0005R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectViewModel;",
        "Landroid/arch/lifecycle/ViewModel;", "connectivityService",
        "Lcom/raltalor/purple/android/commons/ConnectivityService;", "connectivityLiveData",
        "Lcom/raltalor/purple/android/app/purple/connect/composer/ConnectivityLiveData;",
        "(Lcom/raltalor/purple/android/commons/ConnectivityService;Lcom/raltalor/purple/android/app/purple/connect/composer/ConnectivityLiveData;)V",
        "connectivity", "app-purple_release"})
public final class ComposerConnectViewModel extends ViewModel {
    private final AppContext connectivityService;
    private final ConnectivityLiveData connectivityLiveData;

    public final ConnectivityLiveData connectivity() {
        return this.connectivityLiveData;
    }

    @Inject
    public ComposerConnectViewModel(AppContext connectivityService, ConnectivityLiveData connectivityLiveData) {
        super();
        this.connectivityService = connectivityService;
        this.connectivityLiveData = connectivityLiveData;
    }
}
