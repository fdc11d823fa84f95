/*
 * Shows a spinner while it finds the issue named in the arguments, makes sure that issue's preview
 * package is on the device, and then asks the kiosk config to open it in the reader in preview
 * mode. Control runs from onPostCreate into loadPreview, which opens at once, starts a download
 * through the shared IssueDownloads, or waits for one already running. onDownloadChanged then
 * opens the preview once the matching package reaches DOWNLOAD_COMPLETE. The preview field is
 * shared by these steps, and onDestroy drops the lookup and the listener.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.IssueDownloads;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;

import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Issue preview screen: downloads the preview of the issue (EXTRA_ISSUE_ID) through the kiosk's
 * content store, if it is not on the device yet, and opens it in the reader in preview mode.
 */
public class IssuePreviewFragment extends KioskFragment implements IssueDownloads.Listener {

    private static final Logger LOG = LoggerFactory.getLogger(IssuePreviewFragment.class);

    /**
     * Handed to IssueDownloads.start together with the preview.
     */
    KioskStorage kioskService;

    KioskContentCleaner purchaseManager;

    KioskConfig kioskContext;

    AppContext appContext;

    /**
     * Asked for the state of the package with the preview's id and version.
     */
    ContentManager contentManager;

    KioskManagerImpl kioskManager;

    /**
     * Holds the issue lookup so that onDestroy can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private IssueDownloads downloads;

    /**
     * Null until the issue has loaded, and stays null for an issue without a preview;
     * onDownloadChanged checks it first.
     */
    private PreviewIssue preview;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The screen only ever shows a centred progress bar.
        final FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        downloads = IssueDownloads.getInstance(getActivity());
        // Registered before the lookup starts, so a download that this fragment starts reports to
        // onDownloadChanged.
        downloads.addListener(this);
        final String issueId = getArguments().getString(KioskIssuePreviewActivity.EXTRA_ISSUE_ID);
        // take(1) handles only the first issue emitted, so later updates of the issue cannot start
        // a second download or open the reader twice; an error is only logged and the spinner
        // stays.
        disposables.add(kioskManager.getIssue(issueId).take(1).subscribe(this::loadPreview,
                e -> LOG.warn("Could not load the issue {}", issueId, e)));
    }

    private void loadPreview(final Issue issue) {
        preview = issue.getPreviewIssue();
        // Without a preview the spinner simply stays.
        if (preview == null) {
            LOG.debug("{} has no preview", issue.getId());
        } else if (isDownloaded()) {
            openPreview();
        } else if (!downloads.isDownloading(preview)) {
            downloads.start(preview, kioskService);
        }
    }

    @Override
    public void onDownloadChanged(final String contentPackageId) {
        // Events arrive for every package, so the id test skips other packages and the state test
        // skips progress of this one.
        if (preview != null && preview.getIdentifier().equals(contentPackageId) && isDownloaded()) {
            openPreview();
        }
    }

    private boolean isDownloaded() {
        // Both id and version must match, so another version of the package on the device counts
        // as not downloaded.
        return contentManager.getContentPackageState(preview.getIdentifier(), preview.getVersion())
                == ContentPackageState.DOWNLOAD_COMPLETE;
    }

    /**
     * The reader looks the issue up by its content id and, in preview mode, opens the preview's
     * package of the given version.
     */
    private void openPreview() {
        final Issue issue = preview.getIssue();
        // Starts from the full issue's reader arguments; the two extras below switch them to the
        // preview's version.
        final Bundle arguments = IssueUtils.createReaderArguments(issue, null, false);
        arguments.putInt("EXTRA_CONTENT_VERSION", preview.getVersion());
        arguments.putBoolean("EXTRA_PREVIEW_CONTENT", true);
        kioskContext.openIssue(issue.getId(), preview.getVersion(), issue.getName(), arguments);
    }

    @Override
    public void onDestroy() {
        // Cancels a lookup that has not emitted yet, so loadPreview cannot run on a destroyed
        // fragment.
        disposables.clear();
        // Null when the fragment is destroyed before onPostCreate ran.
        if (downloads != null) {
            downloads.removeListener(this);
        }
        super.onDestroy();
    }
}
