package com.raltalor.purple.android.app.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.app.purple.status.StatusManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import de.psdev.asyncotto.EventBus;

/**
 * Base of the app's activities. In onCreate it builds the activity's
 * {@link PurpleActivityComponent} from the Application's graph, sets the base fields and lets the
 * subclass inject itself ({@link #performInjection(PurpleActivityComponent)}) before anything else
 * runs. Subclasses show their screens in the layout's {@code R.id.container}.
 */
public abstract class PurpleBaseActivity extends AppCompatActivity implements HasPurpleActivityComponent {

    public EventBus mEventBus;

    public StatusManager mStatusManager;

    public ActionUrlManager mActionUrlManager;

    protected AppConfig mAppConfig;

    public TrackingManager mTrackingManager;

    public PurpleAppResourcesManager mResourcesManager;

    /**
     * True when the activity was already finishing at the end of the base's onCreate; the
     * subclass then sets up no content.
     */
    protected boolean initializationSkipped;

    private PurpleActivityComponent purpleActivityComponent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final PurpleApplicationComponent applicationComponent = ((HasPurpleApplicationComponent) getApplication()).getApplicationComponent();
        applicationComponent.inject(this);
        purpleActivityComponent = applicationComponent.purpleActivityComponentBuilder().bindActivity(this).build();
        performInjection(purpleActivityComponent);
        super.onCreate(savedInstanceState);
        initializationSkipped = isFinishing();
    }

    protected abstract void performInjection(PurpleActivityComponent component);

    @Override
    public PurpleActivityComponent getPurpleActivityComponent() {
        return purpleActivityComponent;
    }

    public boolean shouldSkipContent() {
        return initializationSkipped;
    }

    public void setToolbarTitle(final int titleRes) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleRes);
        } else {
            setTitle(titleRes);
        }
    }

    /**
     * Replaces the screen in {@code R.id.container}.
     */
    public void showFragment(final Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
