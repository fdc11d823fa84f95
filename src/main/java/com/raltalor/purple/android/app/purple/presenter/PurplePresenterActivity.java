package com.raltalor.purple.android.app.purple.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.PurplePresenterActivityComponent;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.commons.mvp.PresenterHost;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.presenter.PresenterComponent;
import com.raltalor.purple.android.presenter.PresenterComponentProvider;
import com.raltalor.purple.android.presenter.storytelling.StorytellingPresenter;

/**
 * The reader: shows one issue, given by content id and version, with the storytelling presenter.
 * The presenter reads {@link #EXTRA_CONTENT_ID} and {@link #EXTRA_CONTENT_VERSION} from this
 * activity's intent. The Activity is the presenter's parent graph
 * ({@link PresenterComponentProvider}), the {@link PresenterHost} that keeps its presenters, and a
 * kiosk Activity, since the storytelling content fragment injects itself through the kiosk graph.
 */
public class PurplePresenterActivity extends PurpleBaseActivity implements PresenterComponentProvider, PresenterHost, KioskActivity {

    public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";

    public static final String EXTRA_CONTENT_VERSION = "EXTRA_CONTENT_VERSION";

    public static final String EXTRA_CONTENT_TITLE = "EXTRA_CONTENT_TITLE";

    /**
     * The content's metadata (a Bundle of strings).
     */
    public static final String EXTRA_CONTENT_METADATA = "EXTRA_CONTENT_METADATA";

    public static final String EXTRA_PREVIEW_CONTENT = "EXTRA_PREVIEW_CONTENT";

    private PurplePresenterActivityComponent presenterComponent;

    public static Intent createIntent(final Context context, final String contentId, final int version, final String title) {
        return new Intent(context, PurplePresenterActivity.class)
                .putExtra(EXTRA_CONTENT_ID, contentId)
                .putExtra(EXTRA_CONTENT_VERSION, version)
                .putExtra(EXTRA_CONTENT_TITLE, title);
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        presenterComponent = component.presenterActivityComponentBuilder().build();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldSkipContent()) {
            return;
        }
        setTitle(getIntent().getStringExtra(EXTRA_CONTENT_TITLE));
        final FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            showFragment(new StorytellingPresenter());
        }
    }

    @Override
    public PresenterComponent getPresenterComponent() {
        return presenterComponent;
    }

    @Override
    public KioskConfig getKioskContext() {
        return ((KioskApplication) getApplication()).getKiosk();
    }
}
