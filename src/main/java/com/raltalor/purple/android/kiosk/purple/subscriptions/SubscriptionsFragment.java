/*
 * Lists subscriptions as one inflated row each, with a purchase button whose text and enabled
 * state follow price, purchase state and network availability. onActivityCreated loads the
 * subscriptions from the kiosk on the io scheduler and stores the sorted list in subscriptions. It
 * then adds one row per item on the main thread. Each row is tagged with its product id, which is
 * how later price, purchase and connectivity callbacks find its button. Without an issue id, the
 * available subscriptions of every publication are shown; with one, only those covering that issue
 * are shown.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.LoadingCallback;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.fragments.FragmentUtils;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.PurchaseCallbacks;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.BillingUnavailableDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskUtils;
import com.raltalor.purple.android.kiosk.purple.SubscriptionsUpdatedEvent;
import com.raltalor.purple.android.kiosk.purple.SubscriptionsHost;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.SubscriptionIconDrawable;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.PurchasableItem;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionsFragment extends KioskFragment implements ConnectivityListener, KioskContentCleaner.PriceListener {
    private static final Logger logger = LoggerFactory.getLogger(SubscriptionsFragment.class);
    PurpleAppState purpleAppState;
    KioskContentCleaner purchaseManager;
    AppContext appContext;
    KioskManagerImpl kioskManager;
    /**
     * Set in onViewCreated and nulled in releaseViews. Callbacks that can arrive after the views
     * are gone check it, or isAdded, before touching rows.
     */
    ViewGroup container;
    /**
     * Null until the load's doOnNext step runs on the io scheduler. After that it is the lookup
     * list for findSubscription, updateAllButtons and onPurchasesUpdated.
     */
    List<Subscription> subscriptions;
    /**
     * A single instance, so the same object is passed to addPurchaseCallbacks and
     * removePurchaseCallbacks.
     */
    private final PurchaseListener purchaseListener = new PurchaseListener();
    /**
     * Holds the subscription load; clearing it in onDestroyView stops rows from being added to a
     * destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null or empty means no issue filter in loadSubscriptions.
     */
    private String issueId;

    /**
     * Only a non-null id is stored. onCreate then reads null back from the bundle when none was
     * given.
     */
    public static Fragment newInstance(String issueId) {
        SubscriptionsFragment fragment = new SubscriptionsFragment();
        Bundle b = new Bundle();
        if (issueId != null) {
            b.putString("ISSUE_ID", issueId);
        }
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void inject(IssueSubcomponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and removed in onDestroy, so purchase events keep arriving while the
        // view is destroyed; PurchaseListener guards its row updates for that case.
        purchaseManager.addPurchaseCallbacks(purchaseListener);
        Bundle arguments = getArguments();
        // getArguments is non-null for fragments made by newInstance, which always sets a bundle.
        issueId = arguments.getString("ISSUE_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (ViewGroup) com.raltalor.purple.android.commons.view.ViewUtils.findView(view, R.id.container_subscriptions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are only ever appended, so the container is emptied before a new load fills it.
        container.removeAllViews();
        // Hidden subscriptions are removed before deduplication and sorting.
        Observable<Subscription> subscriptionStream = loadSubscriptions().filter(item -> !item.isHidden());
        // Drops repeated product ids and then sorts ascending by sort order into one list. For
        // example, sort orders 3, 1, 2 give rows in the order 1, 2, 3. toSortedList emits only
        // when the source completes, so no row appears before that. The list is stored, then split
        // back into single items, one addSubscriptionView call each on the main thread.
        disposables.add(subscriptionStream.distinct(PurchasableItem::getProductId).toSortedList((Subscription o1, Subscription o2) -> Integer.valueOf(o1.getSortOrder()).compareTo(Integer.valueOf(o2.getSortOrder()))).toObservable().doOnNext((List<Subscription> subscriptions) -> {
            this.subscriptions = new ArrayList<>(subscriptions);
        }).flatMap(Observable::fromIterable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::addSubscriptionView, (Throwable e) -> {
            // Errors are only logged; rows already shown stay and no further rows are added.
            logger.warn("Could not add subscriptions: {}", e.getMessage(), e);
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so network callbacks arrive only while the fragment
        // is resumed.
        appContext.addConnectivityListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        int itemId = item.getItemId();
        // The home item navigates up through FragmentUtils; every other item goes to the
        // superclass.
        if (itemId == android.R.id.home) {
            FragmentUtils.navigateUp(this);
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onPause() {
        appContext.removeConnectivityListener(this);
        super.onPause();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
        container = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Disposes the load together with the view, because addSubscriptionView writes into
        // container.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        purchaseManager.removePurchaseCallbacks(purchaseListener);
        super.onDestroy();
    }

    @Override
    public void onLoadingFinished() {
        // Forwards only when the parent fragment implements LoadingCallback; otherwise nothing
        // happens.
        Fragment parent = getParentFragment();
        if (parent instanceof LoadingCallback) {
            LoadingCallback callback = (LoadingCallback) parent;
            callback.onLoadingFinished();
        }
    }

    @Override
    public com.raltalor.purple.android.app.actionbar.ActionBarConfig getActionBarConfig() {
        return null;
    }

    @Override
    public void onPriceAvailable(PurchasableItem purchasableItem) {
        logger.debug("onPriceAvailable[purchasableItem={}]", purchasableItem);
        // Prices for non-subscription items are ignored, and refreshButton also skips the update
        // once container is null.
        if (purchasableItem instanceof Subscription) {
            refreshButton(purchasableItem);
        }
    }

    @Override
    public void onPriceUnavailable(PurchasableItem purchasableItem) {
        // Guards on getView, and updateButtonState additionally requires isAdded.
        if (purchasableItem instanceof Subscription && getView() != null) {
            updateButtonState(purchasableItem);
        }
    }

    @Override
    public void onNetworkTypeChanged(NetworkType networkType) {
        // Recomputes every row's button, because a button is enabled only while the network is
        // available.
        updateAllButtons();
    }

    @Override
    public void onNetworkLost() {
        updateAllButtons();
    }

    /**
     * Defers building the chain until subscription, so issueId is read at that time, which is
     * after onCreate has set it. Only the all-publications branch filters on isAvailable.
     */
    private Observable<Subscription> loadSubscriptions() {
        return Observable.defer(() -> {
            Observable<Subscription> subscriptions;
            // A null or empty issue id selects the all-publications branch.
            boolean filterIssue = !TextUtils.isEmpty(issueId);
            // Takes the first kiosk emission in which KioskUtils.findIssue finds the id. That item
            // is kept only if it is an Issue, and the stream emits the subscriptions of its
            // publication whose issue has this id or that apply to all issues.
            if (filterIssue) {
                // Subscriptions of the issue's publication that cover this issue
                subscriptions = kioskManager.getKiosk().flatMap(kiosk -> Observable.just(com.google.common.base.Optional.fromNullable(KioskUtils.findIssue(kiosk, issueId)))).filter(com.google.common.base.Optional::isPresent).map(com.google.common.base.Optional::get).take(1).filter(item -> item instanceof Issue).map(item -> (Issue) item).flatMap(issue -> Observable.fromIterable(issue.getPublication().getSubscriptions())).filter(subscription -> issueId.equals(subscription.getIssue().getId()) || subscription.appliesToAllIssues());
            } else {
                // Every kiosk emission adds its publications' available subscriptions. distinct
                // runs over the whole stream, so a product id seen in an earlier emission is
                // dropped.
                subscriptions = kioskManager.getKiosk().flatMap(kiosk -> Observable.fromIterable(kiosk.getPublications())).flatMap(publication -> Observable.fromIterable(publication.getSubscriptions())).filter(PurchasableItem::isAvailable).distinct(PurchasableItem::getProductId);
            }
            return subscriptions;
        });
    }

    /**
     * Appends one row and then requests its price; the button shows the loading text until a price
     * callback finds the row by its tag. Every call also makes the container visible and reports
     * this fragment as visible to a SubscriptionsHost parent.
     */
    View addSubscriptionView(Subscription subscription) {
        container.setVisibility(View.VISIBLE);
        Fragment parent = getParentFragment();
        if (parent instanceof SubscriptionsHost) {
            SubscriptionsHost host = (SubscriptionsHost) parent;
            host.setFragmentVisible(this, true);
        }
        String title = subscription.getTitle();
        String description = subscription.getDescription();
        logger.debug("addSubscriptionView for {} / {}", title, description);
        View subscriptionView = LayoutInflater.from(getActivity()).inflate(R.layout.inc_kiosk_subscription, container, false);
        ImageView icon = (ImageView) com.raltalor.purple.android.commons.view.ViewUtils.findView(subscriptionView, R.id.img_subscription_icon);
        TextView titleTextView = (TextView) com.raltalor.purple.android.commons.view.ViewUtils.findView(subscriptionView, R.id.txt_subscription_title);
        TextView descriptionTextView = (TextView) com.raltalor.purple.android.commons.view.ViewUtils.findView(subscriptionView, R.id.txt_subscription_description);
        Button button = (Button) com.raltalor.purple.android.commons.view.ViewUtils.findView(subscriptionView, R.id.btn_subscription_purchase);
        // Calls getActivity when the button is clicked, not when the row is built.
        button.setOnClickListener(v -> purchaseManager.purchase(getActivity(), subscription.getProductId()));
        // This tag is the key used by findViewWithTag in updateButtonState; the distinct steps
        // keep product ids unique, so each tag matches one row.
        subscriptionView.setTag(subscription.getProductId());
        // The icon and the description view are null-checked; the title and the button are used
        // without checks.
        if (icon != null) {
            String iconUrl = subscription.getIconUrl();
            SubscriptionIconDrawable placeholder = createIconDrawable(subscription);
            // With an empty URL the duration-based placeholder is the icon. Otherwise the URL is
            // resolved through PurpleAppState, and the placeholder goes into Glide's request
            // options.
            if (TextUtils.isEmpty(iconUrl)) {
                icon.setImageDrawable(placeholder);
            } else {
                String url = purpleAppState.newUriBuilder(iconUrl).build().toString();
                // The same drawable serves as placeholder, error image and fallback for a null
                // model, so a failed load still shows the duration icon.
                Glide.with(this).asDrawable().apply(RequestOptions.placeholderOf(placeholder).error(placeholder).fallback(placeholder)).load(url).into(icon);
            }
        }
        titleTextView.setText(title);
        if (descriptionTextView != null) {
            descriptionTextView.setText(description);
        }
        button.setText(R.string.loading);
        // Enabled from network availability alone until updateButtonState also takes purchase
        // state into account.
        button.setEnabled(appContext.isNetworkAvailable());
        container.addView(subscriptionView);
        // This fragment is the PriceListener; the answer comes back through onPriceAvailable or
        // onPriceUnavailable.
        purchaseManager.requestPrice(subscription, this);
        return subscriptionView;
    }

    /**
     * Needs an attached context and a non-null duration. The duration's fraction of a year is
     * passed to SubscriptionIconDrawable as its progress.
     */
    private SubscriptionIconDrawable createIconDrawable(Subscription item) {
        Context context = getContext();
        int backgroundColor = ContextCompat.getColor(context, R.color.kiosk_subscription_icon_background_color);
        int foregroundColor = ContextCompat.getColor(context, R.color.kiosk_subscription_icon_foreground_color);
        float progress = item.getDuration().getFractionOfYear();
        return new SubscriptionIconDrawable(backgroundColor, foregroundColor, progress);
    }

    /**
     * Skips null entries, and does nothing before the load has stored a list.
     */
    private void updateAllButtons() {
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null) {
                    updateButtonState(subscription);
                }
            }
        }
    }

    /**
     * Updates only while container exists, so price or purchase callbacks that arrive after
     * releaseViews are dropped.
     */
    void refreshButton(PurchasableItem item) {
        logger.debug("updateButtonState[purchasableItem={}]", item);
        if (container != null) {
            updateButtonState(item);
        }
    }

    /**
     * Finds the row by its product id tag and silently skips products with no row yet. A purchased
     * item gets a disabled button with the active text and background. Otherwise the label depends
     * on a known price and on the item being in the stored list.
     */
    void updateButtonState(PurchasableItem item) {
        if (isAdded()) {
            String id = item.getProductId();
            View view = container.findViewWithTag(id);
            if (view != null) {
                Button button = (Button) view.findViewById(R.id.btn_subscription_purchase);
                boolean active = purchaseManager.isPurchased(id);
                // Needs both "not purchased" and network, so onNetworkLost disables every row,
                // including rows that are not yet purchased.
                button.setEnabled(!active && appContext.isNetworkAvailable());
                String buttonText;

                if (active) {
                    button.setText(R.string.subscription_active);
                    button.setBackgroundResource(R.drawable.btn_kiosk_subscriptions_active);
                } else {
                    String price = item.getPrice();
                    Subscription subscription = findSubscription(id);
                    // The duration-specific text needs a known price and a match in the stored
                    // list; otherwise the plain purchase label is shown.
                    boolean purchasable = (subscription != null) && item.isPriceAvailable();
                    if (purchasable) {
                        // Month durations use the months plural with the count as both quantity
                        // and first format argument and the price as second: THREE_MONTHS with
                        // price p formats quantity 3 with arguments 3 and p. One year and seven
                        // days have their own strings, and any other duration gets the plain
                        // purchase label.
                        switch (subscription.getDuration()) {
                        case ONE_MONTH:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 1, 1, price);
                            break;

                        case TWO_MONTHS:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 2, 2, price);
                            break;

                        case THREE_MONTHS:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 3, 3, price);
                            break;

                        case SIX_MONTHS:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 6, 6, price);
                            break;

                        case ONE_YEAR:
                            buttonText = getString(R.string.purchase_subscription_one_year, price);
                            break;

                        case SEVEN_DAYS:
                            buttonText = getString(R.string.purchase_subscription_one_week, price);
                            break;

                        default:
                            buttonText = getString(R.string.purchase);
                        }
                    } else {
                        buttonText = getString(R.string.purchase);
                    }
                    button.setText(buttonText);
                    button.setBackgroundResource(R.drawable.btn_kiosk);
                }
            }
        }
    }

    /**
     * Linear search of the stored list. It returns null before loading or when no item matches,
     * and id must be non-null because equals is called on it.
     */
    private Subscription findSubscription(String id) {
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (id.equals(subscription.getProductId())) {
                    return subscription;
                }
            }
        }
        return null;
    }

    /**
     * Lives from onCreate to onDestroy, so every handler that touches rows must tolerate a
     * destroyed view.
     */
    private class PurchaseListener extends PurchaseCallbacks {
        @Override
        public void onPurchaseFinished(String productId, PurchaseResult result) {
            // Resolves the product through the purchase manager rather than the stored list, and
            // updates only while rows exist.
            Subscription subscription = purchaseManager.getSubscription(productId);
            if (container != null && subscription != null) {
                updateButtonState(subscription);
            }
        }

        @Override
        public void onPurchaseFailure(String productId, BillingServiceStrategy.BillingListener.FailureReason reason) {
            logger.warn("onPurchaseFailure[productId={}, reason={}]", productId, reason);
            // Only BILLING_UNAVAILABLE shows a dialog, and only for a product the purchase manager
            // knows as a subscription; every other reason is just logged.
            if (reason == BillingServiceStrategy.BillingListener.FailureReason.BILLING_UNAVAILABLE) {
                Subscription subscription = purchaseManager.getSubscription(productId);
                if (subscription != null) {
                    logger.warn("Could not buy subscription {}", subscription);
                    // The dialog is attached to the child fragment manager under
                    // BillingUnavailableDialogFragment.TAG.
                    FragmentUtils.showDialog(getChildFragmentManager(), BillingUnavailableDialogFragment.TAG, BillingUnavailableDialogFragment::newInstance);
                }
            }
        }

        @Override
        public void onPurchasesUpdated() {
            // Refreshes each stored row, then posts SubscriptionsUpdatedEvent even when no list
            // has been stored yet.
            if (subscriptions != null) {
                for (Subscription subscription : subscriptions) {
                    refreshButton(subscription);
                }
            }
            eventBus.post(new SubscriptionsUpdatedEvent());
        }
    }
}
