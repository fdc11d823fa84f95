/*
 * Runs the presenter screen from attach to shown content. bindHost builds the screen's graph from
 * the Activity's parent component and its preview flag, which fills the package-private fields.
 * The IssueListView methods below are how the screen is told what to show. showIssues takes the
 * first issue, derives its package id, opens the bundle on an io thread and, back on the main
 * thread, puts the content fragment into the storytelling_content container. The progress bar and
 * message view from onCreateView serve the loading, error and no-issue states alike.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.KioskUtils;
import com.raltalor.purple.android.kiosk.purple.model.KioskConstants;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.presenter.PresenterComponentProvider;

import de.psdev.asyncotto.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The presenter screen, a fragment of the presenter Activity. It finds the issue the Activity was
 * started for (through {@link IssueListPresenter}), picks the issue presenter for it, opens the
 * issue's content bundle and shows the issue's storytelling content fragment with it. The Activity
 * provides the parent graph ({@link PresenterComponentProvider}), keeps the issue list presenter
 * (it is the PresenterHost of {@link AbstractStorytellingFragment}) and is started with
 * EXTRA_CONTENT_ID, EXTRA_CONTENT_VERSION and, for a preview, EXTRA_PREVIEW_CONTENT.
 */
public class StorytellingPresenter extends AbstractStorytellingFragment<IssueListView, IssueListPresenter>
        implements IssueListView {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingPresenter.class);

    /**
     * showContent looks up the fragment shown under this tag to carry its saved state into the
     * replacement.
     */
    private static final String CONTENT_TAG = "storytelling_content";

    /**
     * createPresenter takes an issue list presenter from this provider each time it is called.
     */
    Provider<IssueListPresenter> issuesPresenterProvider;

    PurpleAppBaseFragment factory;

    MenuManager menuManager;

    /**
     * Set to PREVIEW when the intent's EXTRA_PREVIEW_CONTENT is true, and NORMAL otherwise,
     * including when the extra is missing. It picks the package id and the preview flag passed to
     * the content fragment.
     */
    PresenterMode mode;

    EventBus eventBus;

    KioskStorage kioskStorage;

    ContentManager contentManager;

    /**
     * Clearing this in onDestroyView keeps a late bundle result from reaching the progress and
     * message views after they are set to null.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created on the first showIssues and kept until onDestroy, so every later call, even after
     * the view is recreated, reuses the first package id and version.
     */
    private StorytellingContentPresenter contentPresenter;

    private IssuePresenter<?, ?> issuePresenter;

    private ProgressBar progressView;

    private TextView messageView;

    @Override
    protected void bindHost(final Context context) {
        // A context that is not an Activity fails here with ClassCastException, before the
        // provider check runs.
        final Activity activity = (Activity) context;
        if (!(activity instanceof PresenterComponentProvider)) {
            throw new IllegalStateException(String.format("%s must be attached to an Activity that implements %s",
                    getClass().getSimpleName(), PresenterComponentProvider.class.getSimpleName()));
        }
        final boolean preview = activity.getIntent().getBooleanExtra("EXTRA_PREVIEW_CONTENT", false);
        // Builds the graph from the parent component, the Activity and the mode, then injects this
        // fragment; until then its fields are null.
        StorytellingPresenterComponent.builder()
                .dependencies(new StorytellingPresenterDependencies((PresenterComponentProvider) activity))
                .activity(activity)
                .mode(preview ? PresenterMode.PREVIEW : PresenterMode.NORMAL)
                .build()
                .inject(this);
    }

    @Override
    public IssueListPresenter createPresenter() {
        return issuesPresenterProvider.get();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final FrameLayout root = new FrameLayout(context);
        final FrameLayout content = new FrameLayout(context);
        // showContent replaces into this id through the child fragment manager, so the container
        // must exist before a bundle arrives.
        content.setId(R.id.storytelling_content);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(context);
        progressView.setVisibility(View.GONE);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Using clear rather than dispose lets the same CompositeDisposable accept subscriptions
        // after the view is recreated, whereas a disposed one would dispose each later addition at
        // once.
        disposables.clear();
        progressView = null;
        messageView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (contentPresenter != null) {
            contentPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Shows the first issue of the list once its content bundle is opened; a bundle that cannot be
     * opened (not downloaded) is a load error. A content fragment already shown (restored with the
     * fragment's state) is replaced by one with the bundle that keeps its state (the page).
     */
    @Override
    public void showIssues(final List<IssueBase> issues) {
        // Expects a non-empty list, and only the first issue is shown; an empty list throws
        // IndexOutOfBoundsException.
        final IssueBase issue = issues.get(0);
        issuePresenter = factory.createPresenter(issue);
        final Intent intent = getActivity().getIntent();
        final String contentId = intent.getStringExtra("EXTRA_CONTENT_ID");
        // When the intent has no version this is -1, and that value then goes into both the
        // package lookup and the content fragment.
        final int contentVersion = intent.getIntExtra("EXTRA_CONTENT_VERSION", -1);
        // A PreviewIssue is unwrapped to the issue it previews; any other IssueBase must be an
        // Issue, or the cast throws ClassCastException.
        final Issue contentIssue = issue instanceof PreviewIssue ? ((PreviewIssue) issue).getIssue() : (Issue) issue;
        final Publication publication = contentIssue.getPublication();
        // This is null when the publication or its TOC settings are missing, and the content
        // fragment then receives that null.
        final TocStyle tocStyle = publication != null && publication.getTocSettings() != null
                ? publication.getTocSettings().getStyle() : null;
        if (contentPresenter == null) {
            // A kiosk preview's package is downloaded under the preview's identifier, another
            // preview's under the issue's id, a kiosk issue's under its identifier.
            final String packageId = mode != PresenterMode.PREVIEW ? contentIssue.getIdentifier()
                    : contentIssue.getPreviewIssue() != null ? contentIssue.getPreviewIssue().getIdentifier()
                    : contentIssue.getId();
            contentPresenter = new StorytellingContentPresenter(contentManager, packageId, contentVersion);
        }
        showLoading();
        disposables.add(contentPresenter.openBundle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> {
                    hideLoading();
                    // A channel issue is shown as a non-magazine, because isMagazine is the
                    // negation of KioskUtils.isChannel.
                    showContent(contentId, contentVersion, bundle, tocStyle, !KioskUtils.isChannel(contentIssue));
                }, e -> {
                    // Passing the exception as the last argument makes SLF4J log its stack trace
                    // as well.
                    logger.warn("Could not open the content of {}: {}", contentId, e.getMessage(), e);
                    showLoadError();
                }));
    }

    private void showContent(final String contentId, final int contentVersion, final ContentBundle bundle,
                             final TocStyle tocStyle, final boolean isMagazine) {
        // The publication id and issue name are both taken from the content id through
        // KioskConstants, and isPreviewMode is true only in PREVIEW mode.
        final Fragment content = factory.createFragment(contentId, contentVersion,
                KioskConstants.extractPublicationId(contentId), KioskConstants.extractIssueName(contentId),
                bundle, mode == PresenterMode.PREVIEW, tocStyle, isMagazine);
        final Fragment shown = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        // When a content fragment already sits under CONTENT_TAG, for example after a restore, its
        // saved state, including the page, seeds the new fragment.
        if (shown != null) {
            content.setInitialSavedState(getChildFragmentManager().saveFragmentInstanceState(shown));
        }
        // replace swaps out whatever is in the container, so only one content fragment is ever
        // found under the tag.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.storytelling_content, content, CONTENT_TAG)
                .commit();
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        showMessage(R.string.storytelling_load_error);
    }

    @Override
    public void showNoIssues() {
        showMessage(R.string.storytelling_no_issues);
    }

    /**
     * Hides the progress bar first, so an error or empty message never appears over a spinner.
     */
    private void showMessage(final int messageResId) {
        progressView.setVisibility(View.GONE);
        messageView.setText(messageResId);
        messageView.setVisibility(View.VISIBLE);
    }
}
