/*
 * Shows one issue as a cell and keeps it in step with downloads. setup() looks up the child views,
 * wires the four click handlers and fetches the download tracker; setIssue then binds cover and
 * name and calls showState, which picks progress, delete, preview and the action label from the
 * stored IssueState and the tracker. The cell listens to the tracker only while attached to a
 * window and redraws when its own issue's download changes.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One issue as a cell: cover, name, and what can be done with it in its state: read it, download
 * it (with progress, cancel and delete), buy it, or see its preview. A tap on the cover opens the
 * issue's detail screen. The kiosk graph writes the fields and then calls {@link #setup()}.
 */
public class KioskIssueInfoView extends LinearLayout implements IssueDownloads.Listener {

    private static final Logger LOG = LoggerFactory.getLogger(KioskIssueInfoView.class);

    /**
     * Request code of the preview; its result (see KioskIssuesFragment) may ask for the purchase
     * screen.
     */
    static final int REQUEST_PREVIEW = 10;

    /**
     * How the cell was reached: openDetail ignores cover taps in DETAIL, hands the detail to the
     * kiosk context in SEARCH and replaces the kiosk container in KIOSK.
     */
    public enum DisplayMode {
        KIOSK,
        SEARCH,
        DETAIL
    }

    /**
     * Source of IssueState and opener of downloaded content; setIssue also treats it being null as
     * the sign that the cell is not yet injected.
     */
    KioskStorage kioskService;

    /**
     * Answers whether a paid issue is owned and starts the purchase.
     */
    KioskContentCleaner purchaseManager;

    FragmentFactory fragmentFactory;

    KioskManagerImpl kioskManager;

    KioskConfig kioskContext;

    AppContext appContext;

    PurpleAppState purpleAppState;

    KioskConfigurationManager kioskConfiguration;

    ActionUrlManager actionUrlManager;

    EntitlementManager entitlementManager;

    private ImageView coverView;

    private TextView titleView;

    private ProgressBar progressView;

    private Button actionButton;

    private Button previewButton;

    private Button deleteButton;

    /**
     * Null until the first setIssue, which onDownloadChanged and onAttachedToWindow test before
     * using it.
     */
    private Issue issue;

    private Fragment fragment;

    private DisplayMode displayMode;

    /**
     * Null until setup(); the window attach and detach hooks check for that.
     */
    private IssueDownloads downloads;

    public KioskIssueInfoView(final Context context) {
        super(context);
    }

    public KioskIssueInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by the kiosk graph once the fields are set.
     */
    void setup() {
        downloads = IssueDownloads.getInstance(getContext());
        // When the view is already attached, onAttachedToWindow ran while downloads was null and
        // skipped registering, so the listener is added here instead.
        if (isAttachedToWindow()) {
            downloads.addListener(this);
        }
        coverView = findViewById(R.id.img_issue_cover);
        titleView = findViewById(R.id.txt_issue_title);
        progressView = findViewById(R.id.progress_issue_download);
        actionButton = findViewById(R.id.btn_issue_action);
        previewButton = findViewById(R.id.btn_issue_preview);
        deleteButton = findViewById(R.id.btn_issue_delete);
        coverView.setOnClickListener(v -> openDetail());
        actionButton.setOnClickListener(v -> runAction());
        previewButton.setOnClickListener(v -> openPreview());
        deleteButton.setOnClickListener(v -> delete());
    }

    public void setIssue(final Issue issue, final Fragment fragment, final DisplayMode displayMode) {
        setIssue(issue, fragment, displayMode, null);
    }

    /**
     * gridConfig null: the name is shown.
     */
    void setIssue(final Issue issue, final Fragment fragment, final DisplayMode displayMode, final GridConfig gridConfig) {
        // A cell not yet injected and hosted by a KioskFragment injects itself through that
        // fragment's component; with any other host kioskService must already be set, since the
        // last line of this method reads it.
        if (kioskService == null && fragment instanceof KioskFragment) {
            final KioskFragment kioskFragment = (KioskFragment) fragment;
            kioskFragment.createComponent(kioskFragment.getParentFragment(), getContext()).inject(this);
        }
        this.issue = issue;
        this.fragment = fragment;
        this.displayMode = displayMode;
        final String transitionName = getContext().getString(R.string.transition_name_issue_thumb_with_id, issue.getId());
        // on the cell, not the cover: Glide keeps its request in the cover's tag
        setTag(transitionName);
        ViewCompat.setTransitionName(this, transitionName);
        Glide.with(fragment).load(issue.getThumbnailUrl()).into(coverView);
        titleView.setText(issue.getDisplayName());
        // Example: gridConfig null or titles on gives VISIBLE; a grid config with titles off gives
        // GONE and frees the name's space.
        titleView.setVisibility(gridConfig == null || gridConfig.isTitlesShown() ? VISIBLE : GONE);
        showState(kioskService.getIssueState(issue));
    }

    Issue getIssue() {
        return issue;
    }

    /**
     * Shows the buttons that fit the issue's download state.
     */
    void showState(final IssueState state) {
        // Downloading if the tracker has a job for the issue or the stored state is queued,
        // downloading or post-processing; either source alone is enough.
        final boolean downloading = downloads.isDownloading(issue) || state == IssueState.DOWNLOAD_QUEUED
                || state == IssueState.DOWNLOADING || state == IssueState.POST_PROCESSING;
        // A running download outranks CURRENT, so a current issue being fetched again shows
        // Cancel, not Read, and hides Delete.
        final boolean current = !downloading && state == IssueState.CURRENT;
        progressView.setVisibility(downloading ? VISIBLE : GONE);
        progressView.setProgress(downloads.getProgress(issue));
        deleteButton.setVisibility(current ? VISIBLE : GONE);
        // Preview only for issues not yet current that have a preview issue.
        previewButton.setVisibility(!current && issue.getPreviewIssue() != null ? VISIBLE : GONE);
        final int label;
        // Example: a paid, unowned issue that is neither current nor downloading falls through to
        // Buy; the same issue once owned shows Download.
        if (current) {
            label = R.string.kiosk_issue_read;
        } else if (downloading) {
            label = R.string.kiosk_issue_cancel;
        } else if (mayDownload()) {
            label = R.string.kiosk_issue_download;
        } else {
            label = R.string.kiosk_issue_buy;
        }
        actionButton.setText(label);
    }

    private boolean mayDownload() {
        return !issue.isPaid() || purchaseManager.isOwned(issue);
    }

    /**
     * The state is fetched fresh at tap time, and the first test asks the tracker alone, not the
     * stored download states.
     */
    private void runAction() {
        final IssueState state = kioskService.getIssueState(issue);
        if (downloads.isDownloading(issue)) {
            downloads.cancel(issue);
        } else if (state == IssueState.CURRENT) {
            kioskService.openContent(issue);
        } else if (mayDownload()) {
            downloads.start(issue, kioskService);
        } else if (fragment.getActivity() != null) {
            purchaseManager.purchase(fragment.getActivity(), issue.getProductId());
        }
    }

    @Override
    public void onDownloadChanged(final String contentPackageId) {
        // Compared against getIdentifier rather than getId; events for other issues are ignored.
        if (issue != null && issue.getIdentifier().equals(contentPackageId)) {
            showState(kioskService.getIssueState(issue));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // downloads stays null until setup(), so a cell attached before injection registers
        // nothing here.
        if (downloads != null) {
            downloads.addListener(this);
            // a download may have ended while the cell was off screen
            if (issue != null) {
                showState(kioskService.getIssueState(issue));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (downloads != null) {
            downloads.removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * In the kiosk the detail screen takes the kiosk screen's place and Back returns to it;
     * elsewhere the host shows it.
     */
    private void openDetail() {
        // In DETAIL mode a cover tap does nothing.
        if (displayMode == DisplayMode.DETAIL) {
            return;
        }
        final Fragment detail = fragmentFactory.createIssueOverviewFragment(issue.getId(), false);
        if (displayMode == DisplayMode.SEARCH) {
            kioskContext.showFragment(detail);
        } else if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.container_fragment, detail)
                    .commit();
        }
    }

    private void openPreview() {
        // The result comes back to the fragment's onActivityResult under REQUEST_PREVIEW.
        fragment.startActivityForResult(KioskIssuePreviewActivity.createIntent(getContext(), issue.getId()), REQUEST_PREVIEW);
    }

    private void delete() {
        // Results are moved to the main thread because showState touches views; on failure the
        // cell keeps its shown state and a warning is logged.
        kioskManager.deleteIssue(issue).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> showState(kioskService.getIssueState(issue)),
                e -> LOG.warn("Could not delete {}", issue.getId(), e));
    }
}
