package com.raltalor.purple.android.app.purple.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;

/**
 * The reader: shows one issue, given by content id and version, with the storytelling presenter.
 * The presenter reads {@link #EXTRA_CONTENT_ID} and {@link #EXTRA_CONTENT_VERSION} from this
 * activity's intent.
 */
public class PurplePresenterActivity extends PurpleBaseActivity {

    public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";

    public static final String EXTRA_CONTENT_VERSION = "EXTRA_CONTENT_VERSION";

    public static final String EXTRA_CONTENT_TITLE = "EXTRA_CONTENT_TITLE";

    /**
     * Reader arguments (a Bundle) handed on to the presenter.
     */
    public static final String EXTRA_CONTENT_METADATA = "EXTRA_CONTENT_METADATA";

    public static final String EXTRA_PREVIEW_CONTENT = "EXTRA_PREVIEW_CONTENT";

    public static Intent createIntent(final Context context, final String contentId, final int version, final String title) {
        return new Intent(context, PurplePresenterActivity.class)
                .putExtra(EXTRA_CONTENT_ID, contentId)
                .putExtra(EXTRA_CONTENT_VERSION, version)
                .putExtra(EXTRA_CONTENT_TITLE, title);
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.presenterActivityComponentBuilder().build();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldSkipContent()) {
            return;
        }
        setTitle(getIntent().getStringExtra(EXTRA_CONTENT_TITLE));
    }
}
