/*
 * Lists the versions of one issue and opens a chosen version as a preview in the presenter. The
 * session id and issue come in through the arguments. loadData fetches the version list from
 * backendApi, fills VersionAdapter and keeps a copy in versions, which onSaveInstanceState saves
 * and loadData restores. A row's view button calls downloadVersion. That method loads the preview
 * kiosk for the version and takes the first issue of its first publication. It then shows an
 * empty-content alert, shows a DownloadProgressDialogFragment when the content must be fetched
 * first, or starts the preview at once. After a download, onDialogResult starts the preview. Every
 * request is held in disposables, which is cleared when the view references are dropped.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleUrlBuilder;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.connect.manager.model.Issue;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersion;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.commons.ActionBarProvider;
import com.raltalor.purple.android.commons.SimpleObserver;
import com.raltalor.purple.android.commons.adapter.ItemListAdapter;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.commons.view.ViewUtils;
import com.raltalor.purple.android.content.ContentItem;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackage.ContentPackageBuilder;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueContent;
import com.raltalor.purple.android.presenter.storytelling.PreviewKioskManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IssueVersionsFragment extends PurpleAppBaseFragment implements ActionBarProvider {

    private static final Logger LOG = LoggerFactory.getLogger(IssueVersionsFragment.class);

    /**
     * A local package in either of these states can't be previewed yet, so downloadVersion offers
     * a download instead of opening it.
     */
    private static final EnumSet<ContentPackageState> NOT_DOWNLOADABLE_STATES = EnumSet.of(ContentPackageState.UNAVAILABLE, ContentPackageState.INCOMPLETE);

    /**
     * This field and the next four are filled by the component used in performInjection; they are
     * null until then.
     */
    Preferences preferences;

    PurpleUrlBuilder urlBuilder;

    /**
     * Used only to look up the local ContentPackageState of a publication id and version number.
     */
    ContentManager contentPackageManager;

    ManagerPreviewKioskAPI previewKioskApi;

    ManagerBackendAPI backendApi;

    /**
     * A new adapter is created on each loadData; the list view gets it either in onActivityCreated
     * or when the request completes.
     */
    private VersionAdapter adapter;

    /**
     * The requests of the shown view, disposed when the view is destroyed, so no answer reaches
     * released views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private String sessionId;

    private Issue issue;

    /**
     * Stays null until versions are restored or loaded, so a non-null value means there is a list
     * worth saving and showing.
     */
    private List<IssueVersion> versions;

    private TextView emailView;
    private TextView titleView;
    private ListView versionList;
    private View emptyView;
    private ProgressBar loadingView;

    /**
     * Both values are stored under keys that onCreate reads back, so they survive recreation of
     * the fragment.
     */
    public static IssueVersionsFragment newInstance(final String sessionId, final Issue issue) {

        final Bundle args = new Bundle();
        args.putString("manager_session_id", sessionId);
        args.putParcelable("manager_issue", issue);
        final IssueVersionsFragment fragment = new IssueVersionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void performInjection(final PurpleActivityComponent component) {
        ((PurpleManagerConnectActivity) getActivity()).getManagerConnectComponent().inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = this.getArguments();
        sessionId = arguments.getString("manager_session_id");
        issue = arguments.getParcelable("manager_issue");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purple_manager_issue_versions, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailView = (TextView) ViewUtils.findView(view, R.id.txt_user_email);
        titleView = (TextView) ViewUtils.findView(view, R.id.txt_issue_versions_title);
        versionList = (ListView) ViewUtils.findView(view, R.id.list_versions);
        emptyView = ViewUtils.findView(view, R.id.emptyElement);
        // With no adapter attached yet, setEmptyView makes the empty view visible at once. The
        // next line hides it again, so it can show only after an adapter with no items is set.
        versionList.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        loadingView = (ProgressBar) ViewUtils.findView(view, R.id.progress_list_loading);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header shows the issue's name through a format string.
        titleView.setText(getString(R.string.manager_connect_versions_title_android, issue.getName()));
        // If this instance already has versions from an earlier load, the existing adapter is
        // attached at once instead of waiting for a new request.
        if (versions != null) {
            versionList.setAdapter(adapter);
        }
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // Shows an empty text when no email was stored.
        emailView.setText(preferences.getString("manager_email", ""));

        adapter = new VersionAdapter(getActivity(), this);

        // Saved versions are put into the adapter at once, and the request that follows replaces
        // them with fresh data.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("state_versions")) {
            versions = savedInstanceState.getParcelableArrayList("state_versions");
            adapter.addAll(versions);
        }

        // Hidden again in onComplete or onError.
        loadingView.setVisibility(View.VISIBLE);
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // views can be touched in them.
        disposables.add(backendApi.getIssueVersions(sessionId, issue.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver() {

                    @Override
                    public void onNext(final Object value) {
                        showVersions((List<IssueVersion>) value);
                    }

                    // The adapter is cleared first, so the server list replaces restored entries
                    // instead of being added after them. The copy is an ArrayList and can be saved
                    // as is.
                    public void showVersions(final List<IssueVersion> versions) {
                        adapter.clear();
                        IssueVersionsFragment.this.versions = new ArrayList<>(versions);
                        adapter.addAll(IssueVersionsFragment.this.versions);
                    }

                    @Override
                    public void onComplete() {
                        loadingView.setVisibility(View.GONE);
                        // The list gets its adapter only on completion, which is also the first
                        // time the empty view can show for zero versions.
                        versionList.setAdapter(adapter);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // On error the spinner goes away and the list keeps whatever restored
                        // entries the adapter holds.
                        LOG.error("Could not load versions: {}", throwable.getMessage(), throwable);
                        loadingView.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Left empty because loadData reads the saved versions itself.
     */
    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
    }

    @Override
    public void onRemoveViewReferences() {
        // clear() disposes the pending requests but leaves the container usable for requests of a
        // later view, which dispose() would not.
        disposables.clear();
        emailView = null;
        titleView = null;
        versionList = null;
        emptyView = null;
        loadingView = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Versions are saved only when they exist; they are wrapped in an ArrayList because
        // putParcelableArrayList takes that type.
        if (versions != null) {
            outState.putParcelableArrayList("state_versions", new ArrayList<>(versions));
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    @Override
    public void onDialogResult(final DialogFragment dialog, final int which) {
        // Results that arrive while the fragment is not resumed are dropped, so no preview
        // activity is started from the background.
        if (!isResumed()) {
            return;
        }

        if ((dialog instanceof DownloadProgressDialogFragment) && (which == DialogInterface.BUTTON_POSITIVE)) {
            final Bundle arguments = dialog.getArguments();
            // The package that was downloaded is read back from the dialog's arguments and gives
            // the id, version and name for the preview.
            final ContentPackage contentPackage = arguments.getParcelable("download_content_package");
            final String publicationId = contentPackage.getId();
            final String publicationName = contentPackage.getName();
            startPreview(publicationId, contentPackage.getVersion(), publicationName);
        }

        // A positive answer on the alert only closes that dialog.
        if ((dialog instanceof AlertDialogFragment) && (which == DialogInterface.BUTTON_POSITIVE)) {
            dialog.dismiss();
        }
    }

    /**
     * Called from a row's view button. The chain maps the kiosk DTO, registers the result with
     * PreviewKioskManager before reading it, then narrows down to one issue. Only the first
     * publication and its first issue are used.
     */
    private void downloadVersion(final IssueVersion version) {
        disposables.add(previewKioskApi.getKioskPreviewIssueVersion(sessionId, version.getId())
                .subscribeOn(Schedulers.io())
                .flatMap(KioskDtoMapper::map)
                .doOnNext(PreviewKioskManager::setPreviewKiosk)
                .flatMap(kiosk -> Observable.fromIterable(kiosk.getPublications()))
                .take(1)
                .doOnNext(publication -> {
                    // Before the issues are flattened out, each issue of the publication gets a
                    // link back to it, so the issue passed on still reaches its publication.
                    for (final com.raltalor.purple.android.kiosk.purple.model.entities.Issue kioskIssue : publication.getIssues()) {
                        kioskIssue.setPublication(publication);
                    }
                })
                .flatMap(publication -> Observable.fromIterable(publication.getIssues()))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver() {
                    @Override
                    public void onNext(final Object value) {
                        handleIssue((com.raltalor.purple.android.kiosk.purple.model.entities.Issue) value);
                    }

                    @Override
                    public void onComplete() {
                        // ignore
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        LOG.error("Could not download the issue version: {}", throwable.getMessage(), throwable);
                    }

                    public void handleIssue(final com.raltalor.purple.android.kiosk.purple.model.entities.Issue kioskIssue) {
                        // An issue with no contents gets an alert, and nothing is downloaded or
                        // previewed.
                        if (kioskIssue.getContents().isEmpty()) {
                            AlertDialogFragment.newInstance(
                                    getString(R.string.manager_connect_presenter_empty_content_headline_android),
                                    getString(R.string.manager_connect_presenter_empty_content_issue_android)
                            ).show(getChildFragmentManager(), AlertDialogFragment.TAG);
                            return;
                        }
                        final String publicationId = kioskIssue.getId();
                        // The local state is looked up by the kiosk issue's id together with the
                        // manager version's number.
                        final ContentPackageState contentPackageState = contentPackageManager.getContentPackageState(publicationId, version.getVersion());
                        // A download is offered when the local package is UNAVAILABLE or
                        // INCOMPLETE, or when the version is not a published release, whatever its
                        // local state. So an unpublished version always goes through the download
                        // dialog. A published release goes straight to the preview only when its
                        // state is neither of those two.
                        if (NOT_DOWNLOADABLE_STATES.contains(contentPackageState) || !version.isPublishedRelease()) {
                            // The package takes its id from the kiosk issue but its name from the
                            // manager issue.
                            final ContentPackageBuilder contentPackageBuilder = ContentPackage.builder()
                                    .id(publicationId)
                                    .name(issue.getName())
                                    .version(version.getVersion());
                            for (final IssueContent content : kioskIssue.getContents()) {
                                final String url = content.getUrl();
                                // Each content URL passes through urlBuilder, and its string form
                                // becomes the item's URL. Each item carries the version number,
                                // and its size is set to -1L instead of a measured value.
                                final Uri.Builder builder = urlBuilder.buildUrl(url);
                                final ContentItem contentItem = ContentItem.builder()
                                        .name(content.getName())
                                        .url(builder.toString())
                                        .version(version.getVersion())
                                        .size(-1L).build();
                                contentPackageBuilder.addContentItem(contentItem);
                            }
                            // When this dialog reports its positive button, onDialogResult reads
                            // the package back and starts the preview.
                            DownloadProgressDialogFragment.newInstance(contentPackageBuilder.build(), publicationId, false)
                                    .show(getChildFragmentManager(), DownloadProgressDialogFragment.TAG);
                        } else {
                            // The local package is usable, so the preview opens without a
                            // download.
                            startPreview(publicationId, version.getVersion(), issue.getName());
                        }
                    }
                }));
    }

    /**
     * Builds the presenter intent and marks it with the EXTRA_PREVIEW_CONTENT flag set to true.
     */
    private void startPreview(final String publicationId, final int version, final String publicationName) {
        final Intent previewIntent = PurplePresenterActivity.createIntent(getActivity(), publicationId, version, publicationName);
        previewIntent.putExtra("EXTRA_PREVIEW_CONTENT", true);
        startActivity(previewIntent);
    }

    /**
     * A static nested class that holds the fragment explicitly, so row clicks can reach the
     * private downloadVersion.
     */
    private static class VersionAdapter extends ItemListAdapter<IssueVersion> {

        private final IssueVersionsFragment fragment;

        VersionAdapter(final Context context, final IssueVersionsFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected View createView(final int position, final ViewGroup parent) {
            return layoutInflater.inflate(R.layout.list_item_version, parent, false);
        }

        @Override
        protected ViewHolder<IssueVersion> createViewHolder(final View itemView, final int position) {
            return new VersionViewHolder(itemView, fragment);
        }

        private static class VersionViewHolder extends ViewHolder<IssueVersion> {

            private final IssueVersionsFragment fragment;

            private final TextView versionNumberView;
            private final TextView versionDateView;
            private final ImageView publishedReleaseIcon;
            private final ImageView publishedReviewIcon;
            private final ImageButton viewButton;

            protected VersionViewHolder(final View itemView, final IssueVersionsFragment fragment) {
                super(itemView);
                this.fragment = fragment;
                this.versionNumberView = (TextView) ViewUtils.findView(itemView, R.id.txt_version_number);
                this.versionDateView = (TextView) ViewUtils.findView(itemView, R.id.txt_version_date);
                this.publishedReleaseIcon = (ImageView) ViewUtils.findView(itemView, R.id.img_is_version_published_release);
                this.publishedReviewIcon = (ImageView) ViewUtils.findView(itemView, R.id.img_is_version_published_review);
                this.viewButton = (ImageButton) ViewUtils.findView(itemView, R.id.btn_view_version);
            }

            @Override
            public void bind(final IssueVersion object, final int position) {
                // Even positions (0, 2, 4 …) get gray_80 and odd ones get white, so the rows
                // alternate. Both branches set a color.
                if (position % 2 == 0) {
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_80));
                } else {
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                }
                versionNumberView.setText(String.valueOf(object.getVersion()));
                // Dates are written as day.month.year with German locale settings.
                final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                versionDateView.setText(dateFormat.format(object.getDate()));
                // Each icon is either set or cleared, so a row shows a check mark only for the
                // flags of its own version.
                if (object.isPublishedRelease()) {
                    publishedReleaseIcon.setImageResource(R.drawable.ic_action_checked);
                } else {
                    publishedReleaseIcon.setImageDrawable(null);
                }
                if (object.isPublishedReview()) {
                    publishedReviewIcon.setImageResource(R.drawable.ic_action_checked);
                } else {
                    publishedReviewIcon.setImageDrawable(null);
                }
                // The listener is set again on every bind, so a click always opens the version
                // bound last to this row.
                viewButton.setOnClickListener(view -> fragment.downloadVersion(object));
            }
        }
    }

}
