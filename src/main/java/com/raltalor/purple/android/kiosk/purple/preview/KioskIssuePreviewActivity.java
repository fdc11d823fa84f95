/*
 * Hosts an IssuePreviewFragment for the issue id in its intent and offers a buy button that closes
 * the screen with a result for the caller. The id travels from createIntent through the intent
 * extra into the fragment's arguments and, on buy, into the result intent.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskConfig;

/**
 * Shows the preview of an issue (in an {@link IssuePreviewFragment}). "Buy" returns to the kiosk
 * screen with the result that makes it show the issue's purchase screen.
 */
public class KioskIssuePreviewActivity extends FragmentActivity implements KioskActivity {

    /**
     * Key of both the intent extra and the fragment argument; IssuePreviewFragment reads the
     * argument back under this name.
     */
    public static final String EXTRA_ISSUE_ID = "EXTRA_ISSUE_ID";

    /**
     * Result code of "Buy"; the result intent's action is "SHOW_PURCHASE_SCREEN".
     */
    public static final int RESULT_SHOW_PURCHASE_SCREEN = 11;

    /**
     * The buy result only reaches a caller that starts this intent for a result.
     */
    public static Intent createIntent(final Context context, final String issueId) {
        return new Intent(context, KioskIssuePreviewActivity.class).putExtra(EXTRA_ISSUE_ID, issueId);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_preview);
        final String issueId = getIntent().getStringExtra(EXTRA_ISSUE_ID);
        // After recreation the fragment manager restores the fragment with its arguments, so
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            final IssuePreviewFragment fragment = new IssuePreviewFragment();
            final Bundle args = new Bundle();
            args.putString(EXTRA_ISSUE_ID, issueId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container_preview, fragment).commit();
        }
        // The same issue id is put under both the content-id and the issue-id extras.
        findViewById(R.id.btn_preview_buy).setOnClickListener(v -> {
            setResult(RESULT_SHOW_PURCHASE_SCREEN, new Intent("SHOW_PURCHASE_SCREEN")
                    .putExtra("EXTRA_ISSUE_CONTENT_ID", issueId)
                    .putExtra("EXTRA_ISSUE_ID", issueId));
            finish();
        });
    }

    @Override
    public KioskConfig getKioskContext() {
        return ((KioskApplication) getApplicationContext()).getKiosk();
    }
}
