package com.raltalor.purple.android.app.purple.connect.composer;

import android.arch.lifecycle.LiveData;

import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.NetworkType;

import javax.inject.Inject;

import kotlin.Metadata;

@Metadata(d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\fB\u000f\b\u0007\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\b\u0010\b\u001a\u00020\tH\u0014J\b\u0010\n\u001a\u00020\tH\u0014J\b\u0010\u000b\u001a\u00020\tH\u0002R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r", d2 = {"Lcom/raltalor/purple/android/app/purple/connect/composer/ConnectivityLiveData;",
        "Landroid/arch/lifecycle/LiveData;",
        "Lcom/raltalor/purple/android/app/purple/connect/composer/ConnectivityLiveData$ConnectivityState;",
        "connectivityService", "Lcom/raltalor/purple/android/commons/ConnectivityService;",
        "(Lcom/raltalor/purple/android/commons/ConnectivityService;)V", "connectivityListener",
        "Lcom/raltalor/purple/android/commons/ConnectivityListener;", "onActive", "", "onInactive", "updateState",
        "ConnectivityState", "app-purple_release"})
public final class ConnectivityLiveData extends LiveData<ConnectivityLiveData.ConnectivityState> {
    private final AppContext connectivityService;
    private final ConnectivityListener connectivityListener;

    @Override
    protected void onActive() {
        this.connectivityService.addConnectivityListener(this.connectivityListener);
        this.updateState();
    }

    @Override
    protected void onInactive() {
        this.connectivityService.removeConnectivityListener(this.connectivityListener);
    }

    private final void updateState() {
        this.setValue(this.connectivityService.isWifiConnected() ? ConnectivityLiveData.ConnectivityState.Wifi : (this.connectivityService.isNetworkAvailable() ? ConnectivityLiveData.ConnectivityState.Mobile : ConnectivityLiveData.ConnectivityState.Offline));
    }

    @Inject
    public ConnectivityLiveData(AppContext connectivityService) {
        super();
        this.connectivityService = connectivityService;
        this.connectivityListener = new ConnectivityListener() {
            @Override
            public void onNetworkLost() {
                ConnectivityLiveData.this.updateState();
            }

            @Override
            public void onNetworkTypeChanged(NetworkType networkType) {
                ConnectivityLiveData.this.updateState();
            }
        };
    }

    @Metadata(
            d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0005\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004j\u0002\b\u0005\u00a8\u0006\u0006",
            d2 = {"Lcom/raltalor/purple/android/app/purple/connect/composer/ConnectivityLiveData$ConnectivityState;", "", "(Ljava/lang/String;I)V", "Wifi", "Mobile", "Offline", "app-purple_release"}
    )
    public static enum ConnectivityState {
        Wifi,
        Mobile,
        Offline;

        private ConnectivityState() {
        }
    }
}
