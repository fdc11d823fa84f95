/*
 * Shows the kiosk as a grid of issue covers, driven by a spinner in the toolbar that selects a
 * fixed leading entry or a single publication, with an optional promo header that slides with the
 * list. Kiosk data arrives through the kiosk listener callbacks: loadKiosk filters the
 * publications off the main thread, then applyKiosk stores them, refreshes the spinner, handles
 * the promo and picks a selection, whose spinner change reaches onItemSelected and from there
 * showPublications, showIssues or loadMyIssues. Listeners are registered in onStart and removed in
 * onStop, and the action URL handler is held only between onResume and onPause. Work that needs a
 * resumed fragment (a returned intent, a promo, a publication argument) is parked in pending
 * fields and replayed from onResume or handleArguments.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlHandlers;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.FragmentHostActivity;
import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.commons.util.MathUtils;
import com.raltalor.purple.android.commons.view.ViewUtils;
import com.raltalor.purple.android.kiosk.PurchaseCallbacks;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.action.Action;
import com.raltalor.purple.android.kiosk.purple.action.ActionContext;
import com.raltalor.purple.android.kiosk.purple.action.KioskActionFragment;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseSuccessEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.PromoContent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity;
import com.raltalor.purple.android.kiosk.purple.promo.PromoFragment;
import com.raltalor.purple.android.kiosk.purple.tracking.events.content.PublicationContentEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.events.screen.AllPublicationsScreenEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.events.screen.MyIssuesScreenEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.events.screen.PublicationScreenEvent;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fragment is its own listener for pull-to-refresh, spinner selection, action URLs,
 * connectivity, kiosk sync, issue state and promo visibility, and the ActionContext that
 * navigation actions execute against.
 */
public class KioskIssuesFragment extends BaseKioskFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, ActionUrlHandler, ConnectivityListener, KioskManager.KioskListener, IssueStateListener, ActionContext, PromoFragment.PromoListener {

    static final Logger logger;

    static {
        // Runs once when the class loads, so the static handler registry is set up before
        // handleActionUrl(Uri) delegates to ActionUrlHandlers.handle.
        ActionUrlHandlers.initialize();
        logger = LoggerFactory.getLogger(KioskIssuesFragment.class);
    }

    /**
     * A static nested class holding an explicit fragment reference; it is added to purchaseState
     * in onStart and removed in onStop.
     */
    private final BillingCallbacks billingCallbacks = new BillingCallbacks(this);

    /**
     * Collects the filtering subscriptions started by loadKiosk and loadMyIssues so they can be
     * dropped together in onDestroyView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Answers isNetworkAvailable for the refresh rules and delivers the ConnectivityListener
     * callbacks while the fragment is started.
     */
    AppContext connectivity;

    /**
     * Starts syncs, sends the KioskListener callbacks and reports the last update time that
     * onKioskUpdated compares with lastKioskChange.
     */
    KioskManagerImpl kioskChangeTracker;

    /**
     * Supplies the per-issue state used by the My Issues filter and calls onIssueStateChanged
     * while registered.
     */
    KioskStorage issueStateProvider;

    private KioskIssuesRecyclerView issuesList;

    private SwipeRefreshLayout refreshLayout;

    private Spinner publicationSpinner;

    /**
     * Used to show other fragments and to reach the menu manager.
     */
    KioskConfig navigator;

    /**
     * Answers isPurchased and isUnlocked for the My Issues filter, is passed to the publication
     * filter, and hosts billingCallbacks.
     */
    KioskContentCleaner purchaseState;

    /**
     * Builds the issue overview fragment opened when a preview returns a SHOW_PURCHASE_SCREEN
     * intent.
     */
    FragmentFactory issueFragmentFactory;

    /**
     * Holds the id of the last single publication picked in the spinner under
     * "KioskLastSelectedPublication"; picking a leading entry removes it.
     */
    Preferences lastSelectionStore;

    ActionUrlManager actionUrlManager;

    KioskConfigurationManager kioskConfiguration;

    private ObjectAnimator promoAnimator;

    private View promoContainer;

    /**
     * Fixed in onCreate from the screen width and later handed to both the adapter and the grid
     * layout manager, so both agree on the span count.
     */
    private int columnCount;

    private IssuesScrollListener scrollListener;

    private KioskIssuesAdapter issuesAdapter;

    /**
     * Despite its type name this is the spinner's adapter; it owns the selected index and the
     * publication offset that convert between list indexes and spinner positions.
     */
    private PurpleActionUrlHandler publicationAdapter;

    private boolean showMyItem;

    private boolean showAllItem;

    private boolean showGroupedItems;

    /**
     * Update time of the kiosk last applied by loadKiosk; saved with the instance state so a
     * recreated fragment can tell an unchanged kiosk from a new one.
     */
    private long lastKioskChange;

    /**
     * Id of the single publication being shown; null while a leading entry or several publications
     * are shown.
     */
    private String currentPublicationId;

    /**
     * True while the pinned issue list is shown; loadMyIssues does nothing while it is false.
     */
    private boolean showMyIssues;

    private View noIssuesContainer;

    private View noIssuesText;

    /**
     * Filtered publications of the last applied kiosk; null until the first applyKiosk.
     */
    private List<Publication> publications;

    /**
     * Publication id taken from the arguments, consumed and cleared by selectPublication.
     */
    private String pendingPublicationId;

    /**
     * Set when a kiosk with a promo arrives before the fragment is resumed; onResume then shows
     * the promo and clears it.
     */
    private boolean promoPending;

    /**
     * Intent returned from the preview activity, acted on and cleared in the next onResume.
     */
    private Intent pendingIntent;

    /**
     * The kiosk last applied; null means no kiosk has been loaded yet, which several methods check
     * before touching publications.
     */
    private Edition kioskResult;

    private final PurchaseEventReceiver eventReceiver = new PurchaseEventReceiver(this);

    public static KioskIssuesFragment newInstance() {
        // Passing null stores no action, but an empty arguments bundle is still set, which
        // handleArguments reads without a null check.
        return newInstanceForNavigation(null);
    }

    /**
     * The id is read once by handleArguments, moved into pendingPublicationId and removed from the
     * bundle.
     */
    public static KioskIssuesFragment newInstanceForPublication(final String aPublicationId) {
        final KioskIssuesFragment fragment = new KioskIssuesFragment();
        final Bundle args = new Bundle();
        args.putString("ARG_PUBLICATION_ID", aPublicationId);
        fragment.setArguments(args);
        return fragment;
    }

    public static KioskIssuesFragment newInstanceForNavigation(final Action aAction) {
        final KioskIssuesFragment fragment = new KioskIssuesFragment();
        final Bundle args = new Bundle();
        if (aAction != null) {
            // The action is executed once by handleArguments with this fragment as its
            // ActionContext and then removed from the arguments.
            args.putParcelable("ARG_NAVIGATION_ACTION", aAction);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject(IssueSubcomponent aInstanceComponent) {
        aInstanceComponent.inject(this);
    }

    @Override
    protected void restoreState(final Bundle aSavedInstanceState) {
    }

    @Override
    public void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setHasOptionsMenu(true);
        // The three flags fix which leading spinner entries exist; getMyIssuesPosition and
        // getFirstPublicationPosition derive positions from them.
        showAllItem = kioskConfiguration.isAllItemShown();
        showMyItem = kioskConfiguration.isMyItemShown();
        showGroupedItems = kioskConfiguration.isGroupedItemsShown();
        scrollListener = new IssuesScrollListener(this);
        final Resources resources = getResources();
        final Configuration config = resources.getConfiguration();
        final float density = resources.getDisplayMetrics().density;
        // Dividing by density turns the pixel dimension into dp so it can be compared with
        // screenWidthDp.
        final float itemWidth = resources.getDimension(R.dimen.list_item_kiosk_min_width) / density;

        final float itemPadding = resources.getDimension(R.dimen.list_item_kiosk_side_padding) * 2.0f / density;
        final int availableSpace = (int) (config.screenWidthDp - itemPadding);
        // The int width is divided by a float, so the quotient is fractional before floor.
        // Example: screenWidthDp 600, side padding 16dp giving 32, item width 150dp: 568 / 150 =
        // 3.79, floored to 3 columns; max keeps at least one column on narrow screens.
        columnCount = (int) Math.max(1, Math.floor(availableSpace / itemWidth));
        // Both adapters are made here rather than in onCreateView, so they outlive view recreation
        // and keep the selected index.
        publicationAdapter = new PurpleActionUrlHandler(this, showAllItem, showMyItem, showGroupedItems);
        issuesAdapter = new KioskIssuesAdapter(this, columnCount, kioskConfiguration.getGridConfig());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle aSavedInstanceState) {
        // Inflated without a parent because it is not part of the layout; onCreateOptionsMenu
        // installs it as a menu item's action view.
        publicationSpinner = (Spinner) inflater.inflate(R.layout.spinner_publications, null);
        return inflater.inflate(R.layout.fragment_kiosk_publication_issues, container, false);
    }

    @Override
    public void onViewCreated(final View aView, final Bundle aSavedInstanceState) {
        super.onViewCreated(aView, aSavedInstanceState);
        publicationSpinner.setAdapter(publicationAdapter);
        // Applies whatever index the adapter holds from a previous view, such as the spinner
        // position saved in onStop.
        publicationSpinner.setSelection(publicationAdapter.getSelectedIndex());
        publicationSpinner.setOnItemSelectedListener(this);
        noIssuesContainer = ViewUtils.findView(aView, R.id.container_no_issues);
        issuesList = (KioskIssuesRecyclerView) ViewUtils.findView(aView, R.id.grid_issues);
        issuesList.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        // Lets the adapter decide how many of the columnCount columns each item spans.
        layoutManager.setSpanSizeLookup(issuesAdapter.getSpanSizeLookup());
        issuesList.setLayoutManager(layoutManager);
        issuesList.setAdapter(issuesAdapter);
        issuesList.addOnScrollListener(scrollListener);
        issuesList.requestLayout();
        noIssuesText = ViewUtils.findView(aView, R.id.txt_no_issues);
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(aView, R.id.swipeRefreshLayout);

        // A 200dp pull distance converted to pixels, e.g. density 2.0 gives 400px before a refresh
        // triggers.
        final int progressBarTrigger = (int) (200 * getResources().getDisplayMetrics().density);
        refreshLayout.setDistanceToTriggerSync(progressBarTrigger);
        refreshLayout.setColorSchemeResources(R.color.kiosk_progress_color);
        refreshLayout.setOnRefreshListener(this);
        promoContainer = ViewUtils.findView(aView, R.id.container_promo);
        // Only the property is bound here; animatePromo sets the start and end values before each
        // run.
        promoAnimator = ObjectAnimator.ofFloat(promoContainer, View.TRANSLATION_Y, 0);
        // A null interpolator on a ValueAnimator means linear interpolation, so the promo tracks
        // the list at constant speed.
        promoAnimator.setInterpolator(null);
    }

    @Override
    public void onActivityCreated(final Bundle aSavedInstanceState) {
        super.onActivityCreated(aSavedInstanceState);
        // Only on recreation; the spinner index defaults to 0 when absent and is pushed into the
        // adapter, not the spinner, which is updated later by applyKiosk.
        if (aSavedInstanceState != null) {
            final int currentPublicationIndex = aSavedInstanceState.getInt("currentPublicationIndex", 0);
            currentPublicationId = aSavedInstanceState.getString("currentPublicationId");
            showMyIssues = aSavedInstanceState.getBoolean("showMyIssues");
            lastKioskChange = aSavedInstanceState.getLong("lastKioskChanged");
            publicationAdapter.setSelectedIndex(currentPublicationIndex);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu aMenu, final MenuInflater aInflater) {
        super.onCreateOptionsMenu(aMenu, aInflater);
        aInflater.inflate(R.menu.kiosk_publicaitons_menu, aMenu);
        // Puts the spinner inflated in onCreateView into the toolbar.
        aMenu.findItem(R.id.action_spinner_publications).setActionView(publicationSpinner);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu aMenu) {
        super.onPrepareOptionsMenu(aMenu);
        // With neither the All entry nor grouped entries enabled, the spinner is hidden once the
        // adapter has any entries; applyKiosk invalidates the menu so this is rechecked for each
        // kiosk.
        if (!showAllItem && !showGroupedItems) {
            if (publicationAdapter.getCount() > 0) {
                publicationSpinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each registration here has a matching removal in onStop, so callbacks arrive only while
        // the fragment is started.
        eventBus.register(eventReceiver);
        purchaseState.addPurchaseCallbacks(billingCallbacks);
        connectivity.addConnectivityListener(this);
        kioskChangeTracker.addKioskListener(this);
        issueStateProvider.addIssueStateListener(this);
    }

    @Override
    public void onActivityResult(final int aRequestCode, final int aResultCode, final Intent aIntent) {
        super.onActivityResult(aRequestCode, aResultCode, aIntent);
        switch (aRequestCode) {
            case KioskIssueInfoView.REQUEST_PREVIEW:
                // Only a preview result with one of these two codes is kept; the intent is
                // processed in onResume rather than here.
                if (aResultCode == KioskIssuePreviewActivity.RESULT_SHOW_PURCHASE_SCREEN || aResultCode == 12) {
                    pendingIntent = aIntent;
                }
                break;
            default:
                // ignore
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles action URLs only while resumed; onPause removes the handler.
        actionUrlManager.addActionUrlHandler(this);
        final FragmentActivity activity = getActivity();
        if (activity instanceof FragmentHostActivity) {
            ((FragmentHostActivity) activity).getToolbarView().setVisibility(View.VISIBLE);
        }
        // The stored intent's action selects between opening the issue overview and opening an
        // arbitrary fragment; any other action is dropped.
        if (pendingIntent != null) {
            final String intentAction = pendingIntent.getAction();
            if ("SHOW_PURCHASE_SCREEN".equals(intentAction)) {
                final String targetContentId = pendingIntent.getStringExtra("EXTRA_ISSUE_CONTENT_ID");
                final String targetIssueId = pendingIntent.getStringExtra("EXTRA_ISSUE_ID");
                final List<View> sharedElements = new ArrayList<>();
                final View viewRoot = getView();
                if (viewRoot != null) {
                    // The thumbnail is found by a tag built from the issue id; without a root view
                    // or a matching thumb no shared element is added and a plain replace happens.
                    final View thumbView = viewRoot.findViewWithTag(getString(R.string.transition_name_issue_thumb_with_id, targetIssueId));
                    if (thumbView != null) {
                        sharedElements.add(thumbView);
                    }
                }
                final FragmentManager fragmentManager = getFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                final Fragment fragment = issueFragmentFactory.createIssueOverviewFragment(targetContentId, false);
                // Transition objects exist only from API 21, so older devices get the replace
                // without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final TransitionSet transitionSet = new TransitionSet();
                    transitionSet.addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
                    fragment.setSharedElementEnterTransition(transitionSet);
                    fragment.setEnterTransition(new Fade());
                    fragment.setAllowEnterTransitionOverlap(false);
                    fragment.setAllowReturnTransitionOverlap(false);
                    for (final View sharedElement : sharedElements) {
                        transaction.addSharedElement(sharedElement, ViewCompat.getTransitionName(sharedElement));
                    }

                    // This fragment fades out while the overview fades in; disabling overlap makes
                    // the enter wait for the exit.
                    setExitTransition(new Fade());
                    setAllowEnterTransitionOverlap(false);
                    setAllowReturnTransitionOverlap(false);
                }
                // Adding to the back stack lets Back return to the kiosk grid.
                transaction.addToBackStack(null);
                transaction.replace(R.id.container_fragment, fragment);
                transaction.commit();
            } else if ("OPEN_FRAGMENT".equals(intentAction)) {
                final Intent intent = pendingIntent;
                final String targetFragmentClass = intent.getStringExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME");
                final Bundle targetFragmentArguments = intent.getBundleExtra("EXTRA_TARGET_FRAGMENT_ARGS");
                // The class name and arguments come from the intent extras; the navigator shows
                // the instance.
                final Fragment targetFragment = Fragment.instantiate(getActivity(), targetFragmentClass, targetFragmentArguments);
                navigator.showFragment(targetFragment);
            }
            // Cleared so the same result is acted on only once.
            pendingIntent = null;
        }
        if (promoPending) {
            // aShowPromo false always takes the replace path in showPromoIssue, so the deferred
            // promo gets a fresh PromoFragment.
            showPromoIssue(kioskResult.getPromo(), false);
            promoPending = false;
        }
        final MenuManager menuManager = navigator.getMenuManager();
        if (menuManager != null) {
            menuManager.setActiveMenuEntry("purple://kiosk/open");
        }
        // Runs on every resume, but each argument is removed once used, so it takes effect only
        // once.
        handleArguments();
    }

    @Override
    public void onPause() {
        actionUrlManager.removeActionUrlHandler(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Mirrors onStart; the current spinner position is copied into the adapter so
        // onViewCreated can restore it if the view is rebuilt.
        issueStateProvider.removeIssueStateListener(this);
        kioskChangeTracker.removeKioskListener(this);
        eventBus.unregister(eventReceiver);
        if (publicationSpinner != null) {
            publicationAdapter.setSelectedIndex(publicationSpinner.getSelectedItemPosition());
        }
        purchaseState.removePurchaseCallbacks(billingCallbacks);
        connectivity.removeConnectivityListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending filter results, so their onSuccess callbacks never reach views
        // about to be released, while the container stays usable for later loads.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    protected void releaseViews() {
        if (issuesList != null) {
            issuesList.setAdapter(null);
            issuesList = null;
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout = null;
        }
        if (publicationSpinner != null) {
            publicationSpinner.setOnItemSelectedListener(null);
            publicationSpinner = null;
        }
        promoContainer = null;
        promoAnimator = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle aOutState) {
        // Keys match the ones read back in onActivityCreated.
        super.onSaveInstanceState(aOutState);
        if (publicationAdapter != null) {
            aOutState.putInt("currentPublicationIndex", publicationAdapter.getSelectedIndex());
        }
        aOutState.putLong("lastKioskChanged", lastKioskChange);
        aOutState.putString("currentPublicationId", currentPublicationId);
        aOutState.putBoolean("showMyIssues", showMyIssues);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Comparing with the previous hint fires onVisibilityChanged only on a real change, not on
        // repeated calls with the same value.
        final boolean previousHint = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (previousHint != isVisibleToUser) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, null, true, true, true, true);
    }

    @Override
    public void onRefresh() {
        if (connectivity.isNetworkAvailable()) {
            kioskChangeTracker.startSync();
        }
    }

    @Override
    public void onSyncStarted() {
        logger.debug("onKioskSyncStarted");
        showLoading();
    }

    @Override
    public void onSyncFinished() {
        logger.debug("onKioskSyncFinished");
        hideLoading();
    }

    @Override
    public void onSyncError(final KioskManager.ErrorType aErrorType, final Exception aException, final Edition aResult) {
        // An error ends the loading state like a normal finish; the kiosk is not reapplied.
        onSyncFinished();
    }

    @Override
    public void onKioskNotAvailable() {
        logger.debug("onKioskLoading");
        showLoading();
    }

    @Override
    public void onKioskUpdated(final Edition aKiosk) {
        logger.debug("onKioskAvailable");
        // Example: a recreated fragment restored lastKioskChange 1000; the tracker now reports
        // 2000, so changed is true, selectPublication runs and the promo fragment is replaced; if
        // both were 1000 the current selection is kept and an existing promo with the same id is
        // reused.
        final boolean changed = lastKioskChange != kioskChangeTracker.getLastUpdateTime();
        loadKiosk(aKiosk, changed, !changed);
    }

    @Override
    public void onCategorySelectionNeeded() {
        logger.debug("onKioskCategorySelectionNeeded");
        navigator.showFragment(new KioskActionFragment());
    }

    protected void refreshAfterPurchase(final PurchaseSuccessEvent aPurchase) {
        // Rebinding every item re-reads the covers after a purchase; loadMyIssues then does
        // nothing unless the pinned list is shown.
        issuesAdapter.notifyDataSetChanged();
        loadMyIssues();
    }

    protected void refreshAfterDownload(final DownloadSuccessEvent aEvent) {
        loadMyIssues();
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (kioskResult == null || publications.isEmpty()) {
            hideLoading();
        } else {
            // The local copy is the list the branches below pass to showPublications.
            final List<Publication> publications = this.publications;
            publicationAdapter.setSelectedIndex(position);
            // -1 never matches a spinner position, so a disabled entry is skipped.
            final int allItemPosition = showAllItem ? 0 : -1;
            final int myItemPosition = getMyIssuesPosition();
            if (position == allItemPosition) {
                lastSelectionStore.remove("KioskLastSelectedPublication");
                showPublications(publications, true);
            }
            if (position == myItemPosition) {
                lastSelectionStore.remove("KioskLastSelectedPublication");
                showPublications(publications, false);
            }
            // A single publication can be chosen only when grouped items are enabled; the index is
            // clamped into the list's range before get.
            if (showGroupedItems) {
                final int firstPublicationPosition = getFirstPublicationPosition();
                if (position >= firstPublicationPosition) {
                    final Publication publication = publications.get(MathUtils.clamp(0, publications.size() - 1, position - firstPublicationPosition));
                    // save selection only when publication selected
                    lastSelectionStore.putString("KioskLastSelectedPublication", publication.getId());
                    // only show selected publication
                    showPublications(Collections.singletonList(publication), false);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> aParent) {
        // nothing to do
    }

    @Override
    public void showPromo() {
        togglePromo(true);
    }

    @Override
    public void hidePromo() {
        togglePromo(false);
    }

    @Override
    public void onNetworkTypeChanged(final NetworkType networkType) {
        refreshLayout.setEnabled(issuesList.isScrolledToTop());
    }

    @Override
    public void onNetworkLost() {
        // Stops the indicator and disables the pull until hideLoading or a scroll re-enables it
        // with network present.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    @Override
    public void startActivityWith(final Intent intent) {
        startActivity(intent);
    }

    @Override
    public boolean handleActionUrl(final ActionUrl url) {
        final Uri uri = url.getUri();
        final Matcher matcher = PATTERN_OPEN_PUBLICATION.matcher(uri.toString());
        if (matcher.matches()) {
            final String publicationId = matcher.group(1);
            final int publicationIndex = PublicationUtils.indexOf(publications, publicationId);
            if (publicationIndex != -1) {
                final int targetPosition = publicationIndex + publicationAdapter.getPublicationOffset();
                publicationAdapter.setSelectedIndex(targetPosition);
                publicationSpinner.setSelection(targetPosition);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onIssueStateChanged(final String aIssueId, final IssueState aIssueState) {
        // Download state is one of the My Issues criteria, so an issue turning UNAVAILABLE may
        // leave the pinned list, which is rebuilt.
        if (aIssueState == IssueState.UNAVAILABLE) {
            loadMyIssues();
        }
    }

    @Override
    public void onKioskRefreshed() {
        // Lets a publication or navigation argument given before the kiosk finished loading be
        // applied now.
        handleArguments();
    }

    @Override
    public boolean handleActionUrl(Uri aUri) {
        // Delegates to the static registry set up in the static initializer.
        return ActionUrlHandlers.handle(this, aUri);
    }

    /**
     * Resets the selection state and sets it again for the branch taken; an empty list only ends
     * loading and leaves the grid as it was, and a single publication records its id for screen
     * tracking.
     */
    public void showPublications(final List<Publication> aPublications, final boolean aPinned) {
        final int size = aPublications.size();
        currentPublicationId = null;
        showMyIssues = false;
        if (size == 0) {
            hideLoading();
        } else if (aPinned) {
            showMyIssues = true;
            loadMyIssues();
        } else {
            showIssueList(aPublications);
            if (size == 1) {
                currentPublicationId = aPublications.get(0).getId();
            }
        }
        // Reports the screen after each change, using the state just set.
        postCurrentState();
    }

    public int getPublicationCount() {
        return publications == null ? 0 : publications.size();
    }

    /**
     * The display name of the publication at aIndex; null before publications load or when aIndex
     * is past the end.
     */
    public String getPublicationNameAt(final int aIndex) {
        // Returns null when publications are not loaded or aIndex is past the end; a negative
        // index is not checked here.
        String name = null;
        if (publications != null && publications.size() > aIndex) {
            final Publication publication = publications.get(aIndex);
            if (publication != null) {
                name = publication.getDisplayName();
            }
        }
        return name;
    }

    protected int getMyIssuesPosition() {
        // My sits at 1 after All, at 0 when alone, and -1 when hidden so it matches no position.
        return showAllItem && showMyItem ? 1 : showMyItem ? 0 : -1;
    }

    protected int getFirstPublicationPosition() {
        // Counts the leading entries: 2 with both All and My, 1 with either, 0 with neither.
        return showAllItem && showMyItem ? 2 : showAllItem || showMyItem ? 1 : 0;
    }

    protected void showIssues(final List<Publication> aPublications, final boolean aShowAll) {
        // aShowAll is passed to the adapter unchanged; the pinned list passes true and the other
        // paths false.
        issuesAdapter.setPublications(aPublications, aShowAll);
        // show "no issues" message if we have no covers to show
        final int visibility = issuesAdapter.isEmpty() ? View.VISIBLE : View.GONE;
        noIssuesContainer.setVisibility(visibility);
        noIssuesText.setVisibility(visibility);
        hideLoading();
    }

    protected void showPurchaseError() {
        Toast.makeText(getActivity(), R.string.purchase_issue_error_message_android, Toast.LENGTH_LONG).show();
    }

    protected void loadKiosk(final Edition aKiosk, final boolean aSelectPublication, final boolean aUseIssuePromo) {
        // Filtering the publications runs on the io scheduler; the result is handled on the main
        // thread.
        final Observable<List<Publication>> filteredPublications = PublicationUtils.filterPublications(aKiosk.getPublications(), false, purchaseState);
        final DisposableSingleObserver<List<Publication>> observer = new DisposableSingleObserver<List<Publication>>() {
            @Override
            public void onSuccess(final List<Publication> aFilteredPublications) {
                kioskResult = aKiosk;
                lastKioskChange = kioskChangeTracker.getLastUpdateTime();
                applyKiosk(aKiosk, aFilteredPublications, aSelectPublication, aUseIssuePromo);
            }

            @Override
            public void onError(final Throwable aThrowable) {
                logger.warn("Error filtering publications", aThrowable);
            }
        };

        // singleOrError turns the Observable into a Single, so a source that completes without an
        // item, or emits more than one, ends in onError and only a warning is logged.
        disposables.add(filteredPublications.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .singleOrError().subscribeWith(observer));

    }

    // applying the new kiosk must be called from main thread
    private void applyKiosk(final Edition aKiosk, final List<Publication> aFilteredList, final boolean aSelectPublication, final boolean aUseIssuePromo) {
        publications = new ArrayList<>(aFilteredList);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // Invalidating the menu makes onPrepareOptionsMenu recheck spinner visibility with the
            // new publication count.
            activity.invalidateOptionsMenu();
        }
        publicationAdapter.notifyDataSetChanged();

        final PromoContent promoContent = aKiosk.getPromo();
        // A kiosk with a promo shows it now if resumed, otherwise defers it; a kiosk without one
        // hides the promo space and removes the promo fragment.
        final boolean useIssuePromo = promoContent != null;
        if (useIssuePromo) {
            if (isPromoReady()) {
                showPromoIssue(promoContent, aUseIssuePromo);
            } else {
                promoPending = true;
            }
        } else {
            togglePromo(false);
            removePromo();
        }

        if (aSelectPublication) {
            selectPublication();
        }
        // Integer.MIN_VALUE marks "no entry chosen yet". Example: All on, My off, the stored id
        // found at index 2 gives position 1 + 2 = 3; when it is not found, position 0 is used
        // without All and 1 with it.
        if (publicationAdapter.getSelectedIndex() == Integer.MIN_VALUE) {
            final String lastPublicationId = lastSelectionStore.getString("KioskLastSelectedPublication", null);
            final int publicationIndex = PublicationUtils.indexOf(publications, lastPublicationId);
            final boolean wasSelected = publicationIndex != -1;
            final int index = publicationIndex + getFirstPublicationPosition();

            final int position = !showAllItem ? 0 : 1;
            publicationAdapter.setSelectedIndex(wasSelected ? index : position);
        }
        // Shows the empty message directly, because with no publications no showIssues call may
        // follow.
        if (publications.isEmpty()) {
            noIssuesContainer.setVisibility(View.VISIBLE);
            noIssuesText.setVisibility(View.VISIBLE);
        }
        // Setting the spinner position is what drives onItemSelected and so the grid content.
        publicationSpinner.setSelection(publicationAdapter.getSelectedIndex());
    }

    /**
     * The promo fragment can be put in only while the fragment is resumed; before that its state
     * may be saved already.
     */
    private boolean isPromoReady() {
        // Fragment transactions here wait until the fragment is resumed; before that its state may
        // already be saved.
        return isResumed();
    }

    private void removePromo() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment fragmentById = fragmentManager.findFragmentById(R.id.container_promo);
        if (fragmentById != null) {
            // Removes the promo fragment only when one is present in the promo container.
            fragmentManager.beginTransaction().remove(fragmentById).commit();
        }
    }

    private void showPromoIssue(final PromoContent aPromo, final boolean aShowPromo) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentById(R.id.container_promo);
        boolean newPromo = false;
        if (fragment instanceof PromoFragment) {
            final PromoContent currentPromo = ((PromoFragment) fragment).getPromo();
            // A promo counts as new when the existing PromoFragment has no promo or a different
            // id; a non-PromoFragment in the container leaves newPromo false.
            newPromo = currentPromo == null || !TextUtils.equals(aPromo.getId(), currentPromo.getId());
        }
        if (aShowPromo && fragment != null && !newPromo) {
            // show the current promo again
            promoContainer.setVisibility(View.VISIBLE);
        } else {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_promo, PromoFragment.newInstance(aPromo));
            // commitAllowingStateLoss lets the replace go through even after state was saved,
            // accepting that it may be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    protected void loadMyIssues() {
        // Nothing to compute before a kiosk is applied or while a single publication or several
        // publications are shown.
        if (!showMyIssues || kioskResult == null) {
            // kiosk not loaded or my issues not shown
            return;
        }

        // The first subscribeOn nearest the source decides the thread, so flattening, state
        // lookups and sorting all run on io.
        final Single<List<Issue>> issues = Observable
                .fromIterable(publications)
                .subscribeOn(Schedulers.io())
                .filter(publication -> !PublicationUtils.isExcluded(publication))
                .flatMap(publication -> Observable.fromIterable(publication.getIssues()))
                .filter(issue -> {

                    IssueState state = issueStateProvider.getIssueState(issue);
                    // Any state other than UNAVAILABLE counts as downloaded, so an issue qualifies
                    // by download alone even if neither purchased nor unlocked.
                    boolean issueDownloaded = state != IssueState.UNAVAILABLE;
                    // isPurchased is asked only for purchasable issues and isUnlocked only for
                    // unlockable ones.
                    boolean issuePurchased = issue.isPurchasable() && purchaseState.isPurchased(issue);
                    boolean issueUnlocked = issue.isUnlockable() && purchaseState.isUnlocked(issue);

                    return issuePurchased || issueDownloaded || issueUnlocked;

                }).toSortedList(IssueComparators.MY_ISSUES_ORDER);

        final DisposableSingleObserver<List<Issue>> observer = new DisposableSingleObserver<List<Issue>>() {
            @Override
            public void onSuccess(final List<Issue> aFilteredIssues) {
                applyMyIssues(aFilteredIssues);
            }

            private void applyMyIssues(final List<Issue> aFilteredIssues) {
                // A synthetic publication wraps the sorted issues so the adapter can show them
                // like one publication.
                final Publication publication = new Publication();
                publication.setIssues(aFilteredIssues);
                showIssues(Collections.singletonList(publication), true);
            }

            @Override
            public void onError(final Throwable aThrowable) {
                logger.warn("Error filtering publications for MyIssues", aThrowable);
            }
        };

        // Delivered on the main thread, since showIssues touches views.
        disposables.add(issues.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer));
    }

    protected void updateScrollState(final boolean aAnimated) {
        // Scroll events pass false and re-evaluate pull-to-refresh: enabled while a refresh runs,
        // or at the top of the list with network present.
        if (!aAnimated) {
            final boolean hasSyncItems = issuesList.isScrolledToTop() && connectivity.isNetworkAvailable();
            refreshLayout.setEnabled(refreshLayout.isRefreshing() || hasSyncItems);
        }
        if (kioskResult != null && kioskResult.getPromo() != null) {
            // move the promo along with the scrolled list
            int translation = -promoContainer.getHeight();
            if (issuesList.getFirstVisibleItemPosition() == 0) {
                final View topChild = issuesList.getChildAt(0);
                // A first item as tall as the promo is taken as its placeholder. Example: promo
                // 300px, placeholder top at -120 gives -120; once scrolled past, -300 hides it.
                if (topChild != null && topChild.getHeight() == promoContainer.getHeight()) {
                    // promo is first child, set current translation as base
                    translation = topChild.getTop();
                }
            }
            // min keeps the promo from moving below its resting place, e.g. a placeholder top of
            // 40 still gives 0.
            animatePromo(Math.min(0, translation), aAnimated);
        }
    }

    private void animatePromo(final float aTargetTranslation, final boolean aAnimated) {
        if (aAnimated) {
            // Animates from the current translation; if an animation is already running only its
            // values are replaced, so it continues toward the new target.
            promoAnimator.setFloatValues(promoContainer.getTranslationY(), aTargetTranslation);
            if (!promoAnimator.isRunning()) {
                promoAnimator.start();
            }
        } else {
            if (promoAnimator.isRunning()) {
                // A running animation is cancelled first so it cannot overwrite the translation
                // set directly below.
                promoAnimator.cancel();
            }
            promoContainer.setTranslationY(aTargetTranslation);
        }
    }

    private void handleArguments() {
        final Bundle args = getArguments();
        // The action is removed before it executes, so a call to handleArguments while it runs
        // does not execute it again.
        if (args.containsKey("ARG_NAVIGATION_ACTION")) {
            final Action action = args.getParcelable("ARG_NAVIGATION_ACTION");
            if (action != null) {
                args.remove("ARG_NAVIGATION_ACTION");
                action.execute(this);
            }
        }
        if (args.containsKey("ARG_PUBLICATION_ID")) {
            pendingPublicationId = args.getString("ARG_PUBLICATION_ID");
            args.remove("ARG_PUBLICATION_ID");
            // With publications already loaded the kiosk is reapplied at once with selection on;
            // otherwise the pending id waits for an applyKiosk call with aSelectPublication true.
            if (publications != null) {
                applyKiosk(kioskResult, publications, true, true);
            }
        }
    }

    /**
     * Determines the actual publication to be selected.
     */
    private void selectPublication() {
        if (kioskResult == null) {
            return;
        }
        if (pendingPublicationId != null) {
            currentPublicationId = pendingPublicationId;
            pendingPublicationId = null;
        }
        final boolean applyAutoSelection = TextUtils.isEmpty(currentPublicationId);
        if (applyAutoSelection && showMyIssues) {
            loadMyIssues();
            return;
        }
        List<Publication> publicationList;
        if (!applyAutoSelection || !showMyItem) {
            final List<Publication> publications = Collections.unmodifiableList(this.publications);
            if (applyAutoSelection && !publications.isEmpty()) {
                // auto select first publication only
                currentPublicationId = publications.get(0).getId();
            }
            int newSelection = Integer.MIN_VALUE;
            // show publication issues
            final int itemCount = publications.size();
            publicationList = null;
            for (int i = 0; i < itemCount; i++) {
                final Publication publication = publications.get(i);
                if (currentPublicationId.equals(publication.getId())) {
                    publicationList = Collections.singletonList(publication);
                    newSelection = publicationAdapter.getPublicationOffset() + i;
                    break;
                }
            }
            // previous publication not found: show all issues or the first publication
            if (publicationList == null) {
                if (showMyItem) {
                    publicationList = this.publications;
                    newSelection = publicationAdapter.getPublicationOffset() - 1;
                } else {
                    publicationList = this.publications.isEmpty() ? this.publications : Collections.singletonList(this.publications.get(0));
                    newSelection = publicationAdapter.getPublicationOffset();
                }
            }
            publicationAdapter.setSelectedIndex(newSelection);
        } else {
            // With no id and the My entry present, all publications are shown and the spinner
            // selection is left unchanged.
            publicationList = this.publications;
        }
        showIssueList(publicationList);
    }

    private void togglePromo(final boolean aShow) {
        final KioskIssuesRecyclerView list = issuesList;
        if (promoContainer != null && list != null) {
            // Showing reserves the promo's height at the top of the grid through the adapter;
            // hiding reserves nothing.
            final int translation = aShow ? promoContainer.getHeight() : 0;
            issuesAdapter.setPromoView(promoContainer, translation);
            // INVISIBLE rather than GONE keeps the container laid out, so its height stays
            // available to updateScrollState.
            promoContainer.setVisibility(aShow ? View.VISIBLE : View.INVISIBLE);
            // Animated, so the promo glides to the position matching the list.
            updateScrollState(true);
            if (aShow) {
                // scroll if we show the promo from top position to ensure list position matches first item
                final int distance = -translation;
                if (list.getFirstVisibleItemPosition() <= 1) {
                    list.postDelayed(() -> list.smoothScrollBy(0, distance), 250L);
                }
            }
        }
    }

    private void showIssueList(final List<Publication> aPublicationList) {
        // the list may be null
        if (aPublicationList == null) {
            showIssues(new LinkedList<Publication>(), false);
        } else {
            showIssues(aPublicationList, false);
        }
    }

    private void hideLoading() {
        // Copied into a local and null-checked because sync callbacks can arrive after
        // releaseViews.
        final SwipeRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            if (issuesList != null) {
                // After loading, pull-to-refresh is allowed only at the top of the list with
                // network present.
                refreshLayout.setEnabled(issuesList.isScrolledToTop() && connectivity.isNetworkAvailable());
            }
        }
        if (publicationSpinner != null) {
            // Re-enables the spinner that showLoading disabled.
            publicationSpinner.setEnabled(true);
        }
    }

    private void showLoading() {
        final SwipeRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            // Enabled unconditionally so the indicator stays visible during the load.
            refreshLayout.setEnabled(true);
        }
        if (publicationSpinner != null) {
            // The spinner is disabled during loading so the selection cannot change mid-load.
            publicationSpinner.setEnabled(false);
        }
    }

    private void onVisibilityChanged(final boolean aIsVisibleToUser) {
        // Becoming visible re-reports the current screen; becoming hidden reports nothing.
        if (aIsVisibleToUser) {
            postCurrentState();
        }
    }

    private void postCurrentState() {
        // Publishing needs a KioskActivity with a publisher; otherwise nothing is sent.
        if (getActivity() instanceof KioskActivity) {
            final KioskEventPublisher publisher = ((KioskActivity) getActivity()).getKioskContext().getEventPublisher();
            if (publisher != null) {
                // Precedence: the pinned list first, then no single publication, then the matching
                // publication's screen and content events; nothing is sent before a kiosk is
                // loaded or when the id is not in the list.
                if (showMyIssues) {
                    publisher.publish(new MyIssuesScreenEvent());
                    return;
                }
                if (TextUtils.isEmpty(currentPublicationId)) {
                    publisher.publish(new AllPublicationsScreenEvent());
                    return;
                }
                if (kioskResult == null) {
                    return;
                }
                final List<Publication> publications = this.publications;
                for (final Publication publication : publications) {
                    if (currentPublicationId.equals(publication.getId())) {
                        publisher.publish(new PublicationScreenEvent(publication));
                        publisher.publish(new PublicationContentEvent(publication));
                        return;
                    }

                }
            }
        }
    }

    /**
     * Static nested class with an explicit fragment reference; every scroll triggers a
     * non-animated update of the refresh state and promo position.
     */
    private static class IssuesScrollListener extends RecyclerView.OnScrollListener {

        private final KioskIssuesFragment fragment;

        public IssuesScrollListener(final KioskIssuesFragment aFragment) {
            fragment = aFragment;
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            fragment.updateScrollState(false);
        }
    }

    /**
     * Purchase callbacks forward to the fragment: a failure shows a toast, a completed purchase
     * rebuilds the pinned list if it is shown.
     */
    private static class BillingCallbacks extends PurchaseCallbacks {

        private final KioskIssuesFragment fragment;

        BillingCallbacks(final KioskIssuesFragment aFragment) {
            this.fragment = aFragment;
        }

        @Override
        public void onPurchaseFailure(final String aMessage, final BillingServiceStrategy.BillingListener.FailureReason aFailureReason) {
            fragment.showPurchaseError();
        }

        @Override
        public void onPurchaseCompleted() {
            fragment.loadMyIssues();
        }
    }

    private static final class PurchaseEventReceiver {

        private final KioskIssuesFragment fragment;

        private PurchaseEventReceiver(final KioskIssuesFragment aFragment) {
            this.fragment = aFragment;
        }

        @com.squareup.otto.Subscribe
        public void onPurchaseSuccess(final PurchaseSuccessEvent aPurchase) {
            fragment.refreshAfterPurchase(aPurchase);
        }

        @com.squareup.otto.Subscribe
        public void onDownloadSuccess(final DownloadSuccessEvent aEvent) {
            // A finished download can add an issue to the pinned list, which is rebuilt when
            // shown.
            fragment.refreshAfterDownload(aEvent);
        }
    }
}
