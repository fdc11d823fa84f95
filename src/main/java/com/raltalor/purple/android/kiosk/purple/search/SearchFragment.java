/*
 * Runs a search for the phrase given at creation and lists the matches in a ListView.
 * performSearch chooses between a search inside the parent's issue and a general search, and runs
 * it on an IO thread. showSearchResults then matches each result issue against the loaded kiosk
 * contents, drops results that match nothing, and adds channel content to the adapter before other
 * issues. Item clicks send a page to the parent issue container, to the reader, or to a warning or
 * issue dialog, depending on ownership, payment and download state. The last results are kept so
 * they can be saved and restored without a new request. All subscriptions share one
 * CompositeDisposable.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.IssueContainerFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.SimpleObserver;
import com.raltalor.purple.android.commons.DialogDismissListener;
import com.raltalor.purple.android.commons.ResultCallback;
import com.raltalor.purple.android.commons.view.ViewUtils;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.FragmentModule;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.IssueWarningDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskComponentHolder;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultIssue;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultItem;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultPage;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;
import com.raltalor.purple.android.kiosk.purple.tracking.events.issue.IssueSelectedEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own retry-button click listener, list item listener, result callback and dialog
 * dismiss listener. Dismissals are handled only for IssueDialogFragment.
 */
public class SearchFragment extends KioskFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        ResultCallback<SearchResults>, DialogDismissListener {

    /**
     * Bundle key for the last shown SearchResults, stored as a Parcelable. restoreState checks for
     * this key to decide whether it can skip a new search.
     */
    private static final String STATE_SEARCH_RESULTS = "STATE_SEARCH_RESULTS";

    static final Logger logger = LoggerFactory.getLogger(SearchFragment.class);

    /**
     * newInstance writes this argument and onCreate reads it. A fragment built without newInstance
     * has no arguments, so the read in onCreate would fail.
     */
    private static final String ARG_SEARCH_PHRASE = "ARG_SEARCH_PHRASE";

    /**
     * Set as the list's empty view, then hidden in onViewCreated. From then on the ListView
     * controls its visibility from the adapter's item count.
     */
    protected View emptyView;

    ProgressBar progressBar;

    /**
     * These package-private dependencies are assigned by the static methods of
     * SearchFragmentMembersInjector, which lives in the same package.
     */
    SearchAPI searchApi;

    KioskManagerImpl kioskManager;

    KioskStorage kioskStorage;

    /**
     * Only isNetworkAvailable is used, to choose between running a search and showing the offline
     * error.
     */
    AppContext networkMonitor;

    KioskConfigurationManager settings;

    /**
     * Opens issues and fragments, and may supply an event publisher for issue selection.
     */
    KioskConfig navigator;

    /**
     * Used only to ask whether an issue or content is owned.
     */
    KioskContentCleaner issueChecker;

    FragmentFactory fragmentFactory;

    KioskManagerImpl issueProvider;

    MenuManager menuManager;

    /**
     * Created in onCreate, so it outlives view recreation. onViewCreated attaches it to each new
     * ListView.
     */
    SearchResultsAdapter adapter;

    private ListView resultsList;

    private ViewGroup retryContainer;

    private TextView errorMessage;

    private Button retryButton;

    /**
     * Holds every search and content-loading subscription. releaseViews clears it before nulling
     * the view fields, so no later callback reaches them. clear(), unlike dispose(), leaves the
     * container usable for new subscriptions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private String searchPhrase;

    /**
     * Non-null once showSearchResults has run. It then switches the action bar title and lets
     * onSaveInstanceState persist the results.
     */
    private SearchResults results;

    public static SearchFragment newInstance(String searchPhrase) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SEARCH_PHRASE, searchPhrase);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the issue subcomponent from the application's kiosk component only when the
     * application is a KioskApplication whose kiosk config is a KioskComponentHolder. The
     * FragmentModule is wired with the activity and fragment manager. In every other case it falls
     * back to the base implementation.
     */
    @Override
    protected IssueSubcomponent createComponent(final Fragment parentFragment, final Context targetContext) {
        if (targetContext.getApplicationContext() instanceof KioskApplication) {
            KioskApplication application = (KioskApplication) targetContext.getApplicationContext();
            KioskConfig config = application.getKiosk();
            if (config instanceof KioskComponentHolder) {
                return ((KioskComponentHolder) config).getKioskComponent().issueSubcomponentBuilder()
                        .activity(getActivity())
                        .fragmentModule(new FragmentModule(getActivity(), getFragmentManager()))
                        .build();
            }
        }
        return super.createComponent(parentFragment, targetContext);
    }

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter receives this fragment and hands it to every issue cell it binds.
        adapter = new SearchResultsAdapter(getActivity(), menuManager, this);
        searchPhrase = getArguments().getString(ARG_SEARCH_PHRASE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_search, container, false);
    }

    /**
     * Looks up every view again on each view creation, because releaseViews nulls these
     * references.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) ViewUtils.findView(view, R.id.progress_search);
        resultsList = (ListView) ViewUtils.findView(view, R.id.list_search_results);
        retryContainer = (ViewGroup) ViewUtils.findView(view, R.id.container_retry);
        errorMessage = (TextView) ViewUtils.findView(view, R.id.txt_error_message);
        retryButton = (Button) ViewUtils.findView(view, R.id.btn_retry);
        retryButton.setOnClickListener(this);
        emptyView = ViewUtils.findView(view, R.id.txt_empty_search_result_view);
        resultsList.setEmptyView(emptyView);
        resultsList.setOnItemClickListener(this);
        resultsList.setAdapter(adapter);
        // Hidden at the start, so the no-results text does not show while a search is still
        // running.
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows saved results when the bundle has them, and otherwise starts a new search. Both paths
     * touch view fields, so this relies on onViewCreated having already run.
     */
    @Override
    public void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SEARCH_RESULTS)) {
            SearchResults results = savedInstanceState.getParcelable(STATE_SEARCH_RESULTS);
            showSearchResults(results);
        } else {
            performSearch();
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        // intentionally left empty
    }

    /**
     * Clears subscriptions first, so pending search or load callbacks cannot reach the views
     * nulled below. It then detaches listeners so the old view hierarchy is not kept alive through
     * them.
     */
    @Override
    protected void releaseViews() {
        disposables.clear();
        progressBar = null;
        retryContainer = null;
        errorMessage = null;
        if (retryButton != null) {
            retryButton.setOnClickListener(null);
            retryButton = null;
        }
        emptyView = null;
        if (resultsList != null) {
            resultsList.setEmptyView(null);
            resultsList.setOnItemClickListener(null);
            resultsList = null;
        }
    }

    /**
     * Saves only after a search has finished. Without the key, restoreState runs a fresh search.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (results != null) {
            outState.putParcelable(STATE_SEARCH_RESULTS, results);
        }
    }

    /**
     * The title names the phrase only when results exist and the phrase is non-empty. For example,
     * while the first search is pending, or with an empty phrase, the generic search title is
     * used.
     */
    @Override
    public ActionBarConfig getActionBarConfig() {
        String title;
        if (results != null && !TextUtils.isEmpty(searchPhrase)) {
            title = getString(R.string.search_results_for_android, searchPhrase);
        } else {
            title = getString(R.string.search_for);
        }
        return new ActionBarConfig(true, false, false, title, false, false, true, false);
    }

    @Override
    public void onSuccess(final SearchResults results) {
        showSearchResults(results);
    }

    /**
     * Always logs, but shows the error panel only while the fragment is resumed.
     */
    @Override
    public void onFailure(final Exception e) {
        logger.error(e.getMessage(), e);
        if (isResumed()) {
            showError(false);
        }
    }

    /**
     * Acts only on page rows, so issue rows and the channel header are ignored. A page opens when
     * its issue is current or is channel content, unless the issue is paid and not owned, in which
     * case a warning dialog appears instead. Otherwise an issue dialog is shown, except while the
     * issue is downloading, queued or post-processing, when the click does nothing.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        SearchResultItem item = adapter.getItem(position);
        if (item instanceof SearchResultPage) {
            SearchResultPage page = (SearchResultPage) item;
            Issue issue = page.getSearchResultIssue().getIssue();
            boolean isPAID = issue.isPaid();
            boolean isOWNED = issueChecker.isOwned(issue);
            IssueState state = kioskStorage.getIssueState(issue);
            boolean isCURRENT = state == IssueState.CURRENT;
            boolean isDOWNLOADING = state == IssueState.DOWNLOADING || state == IssueState.DOWNLOAD_QUEUED || state == IssueState.POST_PROCESSING;
            boolean isFREE = IssueUtils.isChannelContent(issue);
            if (isCURRENT || isFREE) {
                if (isPAID && !isOWNED) {
                    IssueWarningDialogFragment.newInstance(issue, false).show(getChildFragmentManager(), IssueWarningDialogFragment.TAG);
                } else {
                    int initialPageNumber = page.getPageNumber();
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof IssueContainerFragment) {
                        IssueContainerFragment issueFragment = (IssueContainerFragment) fragment;
                        String issueId = issueFragment.getIssueId();
                        // If the parent has a null issue id, equals returns false, and the code
                        // falls through to opening the reader.
                        if (page.getSearchResultIssue().getIssueId().equals(issueId)) {
                            // the page belongs to the issue the parent already shows, let it show the page
                            issueFragment.showPage(initialPageNumber);
                            return;
                        }
                    }
                    Bundle bundle;
                    // Channel content opens without a start page. Other issues open at the clicked
                    // result's page number.
                    if (isFREE) {
                        bundle = IssueUtils.createReaderArguments(issue, null, isOWNED);
                    } else {
                        bundle = IssueUtils.createReaderArgumentsForPage(issue, initialPageNumber, isOWNED);
                    }
                    bundle.putBundle("EXTRA_CONTENT_METADATA", IssueUtils.createContentMetadata(issue));
                    navigator.openIssue(issue.getId(), issue.getRevision(), issue.getName(), bundle);
                    // The event publisher is optional. Without one the issue still opens, and only
                    // the selection event is skipped.
                    KioskEventPublisher publisher = navigator.getEventPublisher();
                    if (publisher != null) {
                        publisher.publish(new IssueSelectedEvent(issue));
                    }
                }
            } else if (!isDOWNLOADING) {
                IssueDialogFragment.newInstance(issue, isOWNED).show(getChildFragmentManager(), IssueDialogFragment.TAG);
            }
        }
    }

    /**
     * Reacts only to an IssueDialogFragment closed with RESULT_OK. It reloads the kiosk contents
     * on an IO thread and looks up the content by the dialog's issue id on the main thread. If
     * that content is owned it is opened; otherwise its overview fragment is shown.
     */
    @Override
    public void onDialogDismissed(final DialogFragment fragment, final int resultCode) {
        if (fragment instanceof IssueDialogFragment) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    final String issueId = ((IssueDialogFragment) fragment).getIssueId();
                    disposables.add(kioskManager.loadContents().
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(issues -> {
                                IssueBase content = IssueUtils.findContentById(issues, issueId);
                                if (issueChecker.isOwned(content)) {
                                    kioskStorage.openContent(content);
                                } else {
                                    Fragment issueOverviewFragment = fragmentFactory.createIssueOverviewFragment(content.getId(), false);
                                    navigator.showFragment(issueOverviewFragment);
                                }
                            }, error -> logger.warn("Could not handle dialog fragment {} dismiss with code {}", fragment, resultCode, error)));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_retry) {
            performSearch();
        }
    }

    /**
     * Hides any earlier error panel first. With a network, it shows the spinner and subscribes on
     * an IO thread, delivering results on the main thread; a failed search shows the generic
     * error. Without a network it shows the offline error and makes no request. The retry button
     * calls back into this method.
     */
    private void performSearch() {
        retryContainer.setVisibility(View.GONE);
        if (networkMonitor.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            disposables.add(createSearchObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(results -> showSearchResults(results), error -> {
                logger.warn("Could not load search results: {}", error.getMessage());
                showError(false);
            }));
        } else {
            showError(true);
        }
    }

    /**
     * Searches inside the parent's issue only when in-issue search is enabled, the parent is an
     * IssueContainerFragment, and its issue id is non-empty. For example, with the setting on but
     * an empty issue id, the general search is used.
     */
    private Observable<SearchResults> createSearchObservable() {
        if (settings.isSearchInIssueEnabled()) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof IssueContainerFragment) {
                IssueContainerFragment issueFragment = (IssueContainerFragment) fragment;
                String issueId = issueFragment.getIssueId();
                if (!TextUtils.isEmpty(issueId)) {
                    return searchApi.searchInIssue(searchPhrase, issueId);
                }
            }
        }
        return searchApi.search(searchPhrase);
    }

    private void showSearchResults(final SearchResults results) {
        logger.debug("showSearchResults");
        // The title and results field update right away, before any row is added.
        setToolbarTitle(getString(R.string.search_results_for_android, searchPhrase));
        this.results = results;
        final boolean showAll = settings.isShowAllPagesEnabled();
        // take(1) uses only the first emitted content list. Each result issue is matched by id
        // against that list and given its Issue. Results left with a null issue, because the id
        // matched nothing or matched non-Issue content, are dropped.
        Observable<SearchResultIssue> issues = issueProvider.
                loadContents().
                take(1).
                flatMap(issueList -> Observable.fromIterable(results.getIssues()).doOnNext(result -> {
                    IssueBase content = IssueUtils.findContentById(issueList, result.getIssueId());
                    if (content instanceof Issue) {
                        result.setIssue((Issue) content);
                    }
                }).filter(result -> result.getIssue() != null));
        // Channel results come first, then all others, so the channel header and its pages head
        // the list. The second filtered stream subscribes to issues only after the first has
        // completed.
        Observable<SearchResultIssue> issuesSorted =
                issues.filter(result -> IssueUtils.isChannelContent(result.getIssue()))
                        .concatWith(issues.filter(result -> !IssueUtils.isChannelContent(result.getIssue())))
                        .subscribeOn(Schedulers.io());
        // Notifications stay off while rows are added one at a time. onComplete then refreshes the
        // list once, and onError turns them back on without a refresh.
        adapter.setNotifyOnChange(false);
        // Runs before subscribing, so rows from an earlier search disappear at once.
        adapter.clear();
        disposables.add(
                issuesSorted
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SimpleObserver<SearchResultIssue>() {

                            // Kept per subscription, so each batch adds the channel header at most
                            // once.
                            private boolean channelHeaderAdded;

                            @Override
                            public void onNext(final SearchResultIssue result) {
                                addResult(result);
                            }

                            @Override
                            public void onComplete() {
                                progressBar.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                adapter.setNotifyOnChange(true);
                            }

                            @Override
                            public void onError(final Throwable e) {
                                logger.error(e.getMessage(), e);
                                progressBar.setVisibility(View.GONE);
                                adapter.setNotifyOnChange(true);
                                showError(false);
                            }

                            // Channel results never get an issue row of their own; only the first
                            // one adds the header. Every channel result adds all its pages. A
                            // regular issue adds its own row, and adds its pages only when showAll
                            // is on. For example, with showAll off, two channel results and one
                            // issue give the header, the pages of both channel results, and one
                            // issue row. Each page is linked back to its result, because clicks
                            // and page cells read the issue through that link.
                            public void addResult(final SearchResultIssue result) {
                                boolean isFREE = IssueUtils.isChannelContent(result.getIssue());
                                if (!channelHeaderAdded && isFREE) {
                                    adapter.add(new SearchResultsAdapter.ChannelHeaderItem());
                                    channelHeaderAdded = true;
                                } else if (!isFREE) {
                                    adapter.add(result);
                                }
                                if (showAll || isFREE) {
                                    for (SearchResultPage page : result.getPages()) {
                                        page.setSearchResultIssue(result);
                                        adapter.add(page);
                                    }
                                }
                            }
                        }));
    }

    /**
     * noNetwork only selects the message text. In both cases the spinner hides and the retry panel
     * appears.
     */
    private void showError(final boolean noNetwork) {
        if (noNetwork) {
            errorMessage.setText(R.string.kiosk_search_error_offline);
        } else {
            errorMessage.setText(R.string.search_error_unknown);
        }
        progressBar.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
    }

}
