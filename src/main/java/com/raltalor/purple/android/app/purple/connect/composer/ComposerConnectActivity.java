package com.raltalor.purple.android.app.purple.connect.composer;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.raltalor.purple.android.app.purple.ComposerConnectActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidService;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidServiceImpl;
import com.raltalor.purple.android.content.ContentManager;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import mu.KLogging;

@Metadata(d1 = "\0l\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 >2\u00020\u00012\u00020\u0002:\u0001>B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010)\u001a\u00020*H\u0002J\b\u0010+\u001a\u00020*H\u0002J\u0012\u0010,\u001a\u00020*2\b\u0010-\u001a\u0004\u0018\u00010.H\u0014J\b\u0010/\u001a\u00020*H\u0014J\u0018\u00100\u001a\u00020*2\u0006\u00101\u001a\u0002022\u0006\u00103\u001a\u000204H\u0016J\u0010\u00105\u001a\u00020*2\u0006\u00101\u001a\u000202H\u0016J\b\u00106\u001a\u00020*H\u0014J\b\u00107\u001a\u00020*H\u0014J\u0010\u00108\u001a\u00020*2\u0006\u00109\u001a\u00020:H\u0014J\b\u0010;\u001a\u00020*H\u0002J\b\u0010<\u001a\u00020*H\u0002J\b\u0010=\u001a\u00020*H\u0002R\u001b\u0010\u0004\u001a\u00020\u00058BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\b\u0010\t\u001a\u0004\b\u0006\u0010\u0007R(\u0010\f\u001a\u0004\u0018\u00010\u000b2\b\u0010\n\u001a\u0004\u0018\u00010\u000b@BX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0012X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u0016\u0010\u0017\u001a\u0004\u0018\u00010\u00188BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0019\u0010\u001aR\u001e\u0010\u001b\u001a\u00020\u001c8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u001e\"\u0004\b\u001f\u0010 R\u0010\u0010!\u001a\u0004\u0018\u00010\"X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001e\u0010#\u001a\u00020$8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b%\u0010&\"\u0004\b'\u0010(\u00a8\u0006?", d2 = {"Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectActivity;",
        "Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectBaseActivity;",
        "Landroid/content/ServiceConnection;", "()V", "activityViewModel",
        "Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectViewModel;", "getActivityViewModel",
        "()Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectViewModel;",
        "activityViewModel$delegate", "Lkotlin/Lazy;", "<set-?>",
        "Lcom/raltalor/purple/android/app/purple/connect/composer/bonjour/BonjourAndroidService;", "bonjourService",
        "getBonjourService", "()Lcom/raltalor/purple/android/app/purple/connect/composer/bonjour/BonjourAndroidService;",
        "setBonjourService",
        "(Lcom/raltalor/purple/android/app/purple/connect/composer/bonjour/BonjourAndroidService;)V",
        "composerConnectActivityComponent", "Lcom/raltalor/purple/android/app/purple/ComposerConnectActivityComponent;",
        "getComposerConnectActivityComponent",
        "()Lcom/raltalor/purple/android/app/purple/ComposerConnectActivityComponent;",
        "setComposerConnectActivityComponent",
        "(Lcom/raltalor/purple/android/app/purple/ComposerConnectActivityComponent;)V", "composerConnectFragment",
        "Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectFragment;",
        "getComposerConnectFragment",
        "()Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectFragment;", "contentManager",
        "Lcom/raltalor/purple/android/content/ContentManager;", "getContentManager",
        "()Lcom/raltalor/purple/android/content/ContentManager;", "setContentManager",
        "(Lcom/raltalor/purple/android/content/ContentManager;)V", "currentState",
        "Lcom/raltalor/purple/android/app/purple/connect/composer/ConnectivityLiveData$ConnectivityState;",
        "viewModelFactory", "Landroid/arch/lifecycle/ViewModelProvider$Factory;", "getViewModelFactory",
        "()Landroid/arch/lifecycle/ViewModelProvider$Factory;", "setViewModelFactory",
        "(Landroid/arch/lifecycle/ViewModelProvider$Factory;)V", "attachConnectFragmentAsBonjourListener", "",
        "bindServices", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onServiceConnected",
        "name", "Landroid/content/ComponentName;", "service", "Landroid/os/IBinder;", "onServiceDisconnected",
        "onStart", "onStop", "performInjection", "component",
        "Lcom/raltalor/purple/android/app/purple/PurpleActivityComponent;", "switchToComposerListFragment",
        "switchToNoConnectivityFragment", "unbindServices", "Companion", "app-purple_release"})
public final class ComposerConnectActivity extends PurpleBaseActivity implements ServiceConnection {
    public static final ComposerConnectActivity.Companion Companion = new ComposerConnectActivity.Companion();
    @Inject
    public ContentManager contentManager;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    public ComposerConnectActivityComponent composerConnectActivityComponent;
    private ConnectivityLiveData.ConnectivityState currentState;
    private BonjourAndroidService bonjourService;
    private boolean serviceBound;
    private final Lazy<ComposerConnectViewModel> activityViewModel = LazyKt.lazy(new Function0<ComposerConnectViewModel>() {
        @Override
        public ComposerConnectViewModel invoke() {
            return ViewModelProviders.of(ComposerConnectActivity.this, ComposerConnectActivity.this.getViewModelFactory()).get(ComposerConnectViewModel.class);
        }
    });

    private final ComposerConnectFragment getComposerConnectFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ComposerConnectFragment) {
            return (ComposerConnectFragment) fragment;
        } else {
            return null;
        }
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        return this.viewModelFactory;
    }

    public final ComposerConnectActivityComponent getComposerConnectActivityComponent() {
        return this.composerConnectActivityComponent;
    }

    public final BonjourAndroidService getBonjourService() {
        return this.bonjourService;
    }

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        this.composerConnectActivityComponent = component.composerConnectActivityComponentBuilder().composerConnectActivityModule(new ComposerConnectActivityModule()).build();
        this.composerConnectActivityComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.mAppConfig.isComposerConnectEnabled()) {
            this.finish();
        } else if (!this.shouldSkipContent()) {
            this.setContentView(R.layout.activity_composer_connect);
            this.setToolbarTitle(R.string.composer_connect_title);
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            this.bindServices();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Observer<ConnectivityLiveData.ConnectivityState> observer = new Observer<ConnectivityLiveData.ConnectivityState>() {
            @Override
            public final void onChanged(ConnectivityLiveData.ConnectivityState state) {
                if (state != null) {
                    switch (state) {
                        case Wifi:
                            ComposerConnectActivity.this.switchToComposerListFragment();
                            break;
                        default:
                            ComposerConnectActivity.this.switchToNoConnectivityFragment();
                    }
                } else {
                    ComposerConnectActivity.this.switchToNoConnectivityFragment();
                }

                ComposerConnectActivity.this.currentState = state;
            }
        };
        if (!initializationSkipped) {
            this.getActivityViewModel().connectivity().observe(this, observer);
        }

    }

    @Override
    protected void onStop() {
        if (!initializationSkipped) {
            BonjourAndroidService service = this.bonjourService;
            if (service != null) {
                service.stopDiscovery(false);
            }
            // onStart observes again.
            this.getActivityViewModel().connectivity().removeObservers(this);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (!initializationSkipped) {
            this.unbindServices();
        }

        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Companion.getLogger().debug("onServiceConnected[name={}, service={}]", name, service);
        if (service instanceof BonjourAndroidServiceImpl.BonjourBinder) {
            BonjourAndroidService bonjourAndroidService = ((BonjourAndroidServiceImpl.BonjourBinder) service).getService();
            if (this.currentState == ConnectivityLiveData.ConnectivityState.Wifi) {
                bonjourAndroidService.startDiscovery();
            }

            this.bonjourService = bonjourAndroidService;
            this.attachConnectFragmentAsBonjourListener();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Companion.getLogger().debug("onServiceDisconnected[name={}]", name);
        this.bonjourService = null;
    }

    private final void switchToComposerListFragment() {
        Companion.getLogger().debug(ComposerListLogMessage.INSTANCE);
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null || !(fragment instanceof ComposerConnectFragment)) {
            this.showFragment(ComposerConnectFragment.Companion.newInstance());
        }

        BonjourAndroidService service = this.bonjourService;
        if (service != null) {
            service.startDiscovery();
        }

    }

    private final void switchToNoConnectivityFragment() {
        Companion.getLogger().debug(NoConnectivityLogMessage.INSTANCE);
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null || !(fragment instanceof NoConnectivityFragment)) {
            this.showFragment(NoConnectivityFragment.Companion.newInstance());
        }

        BonjourAndroidService service = this.bonjourService;
        if (service != null) {
            service.stopDiscovery(true);
        }

    }

    private final void bindServices() {
        Intent serviceIntent = BonjourAndroidServiceImpl.Companion.createStartIntent(this);
        this.getApplicationContext().startService(serviceIntent);
        this.serviceBound = this.getApplicationContext().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        if (!this.serviceBound) {
            Toast.makeText(this, R.string.bonjour_service_bind_error, Toast.LENGTH_LONG).show();
        }

    }

    private final void unbindServices() {
        if (this.serviceBound) {
            this.getApplicationContext().unbindService(this);
        }

    }

    private final void attachConnectFragmentAsBonjourListener() {
        ComposerConnectFragment composerConnectFragment = this.getComposerConnectFragment();
        if (composerConnectFragment != null) {
            BonjourAndroidService bonjourService = this.bonjourService;
            if (bonjourService != null) {
                bonjourService.attachBonjourListener(composerConnectFragment);
            }
        }

    }

    private final ComposerConnectViewModel getActivityViewModel() {
        return this.activityViewModel.getValue();
    }

    @Metadata(
            d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0007\u00a8\u0006\u0007",
            d2 = {"Lcom/raltalor/purple/android/app/purple/connect/composer/ComposerConnectActivity$Companion;", "Lmu/KLogging;", "()V", "createStartIntent", "Landroid/content/Intent;", "context", "Landroid/content/Context;", "app-purple_release"}
    )
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public final Intent createStartIntent(Context context) {
            return new Intent(context, ComposerConnectActivity.class);
        }
    }
}
