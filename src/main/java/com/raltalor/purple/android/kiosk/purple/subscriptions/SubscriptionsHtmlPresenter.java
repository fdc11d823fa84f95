/*
 * Resolves the URL of the subscriptions web page and hands it to the attached
 * SubscriptionsHtmlView. Attaching a view starts the lookup at once on the io scheduler, with the
 * result delivered on the main thread; detaching clears the pending work. On success the view gets
 * loadUrl; on failure it gets showError with a fixed message. refresh asks the attached view to
 * retryLoad.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.kiosk.purple.ResourceFileResolver;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementPresenter;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationPredicate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionsHtmlPresenter extends BasePresenter<SubscriptionsHtmlView> {
    private static final Logger logger = LoggerFactory.getLogger(SubscriptionsHtmlPresenter.class);

    private final KioskConfigurationManager kioskConfiguration;

    private final AppResourcesManager appResourcesManager;

    /**
     * Holds the URL load, so detachView can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SubscriptionsHtmlPresenter(KioskConfigurationManager kioskConfiguration, AppResourcesManager appResourcesManager) {
        this.kioskConfiguration = kioskConfiguration;
        this.appResourcesManager = appResourcesManager;
    }

    @Override
    public void attachView(SubscriptionsHtmlView view) {
        super.attachView(view);
        // Every attach starts a new URL load.
        loadLoginUrl();
    }

    @Override
    public void detachView() {
        // Cleared before super.detachView, so the pending load is disposed first.
        disposables.clear();
        super.detachView();
    }

    public void refresh() {
        // Throws NullPointerException when no view is attached. It only calls retryLoad and does
        // not rebuild the URL.
        Preconditions.checkNotNull(view);
        view.retryLoad();
    }

    /**
     * Yields exactly one URL: the stored subscription URL when it is non-blank and passes
     * KioskConfigurationPredicate, otherwise the login URL derived from it. With no stored URL both
     * branches are empty, and firstOrError signals an error.
     */
    public Observable<String> buildLoginUrl() {
        String subscriptionUrl = kioskConfiguration.getSubscriptionUrl();
        Observable<String> first, loginWithCustomer;
        if (subscriptionUrl != null) {
            first = Observable.just(subscriptionUrl);
        } else {
            first = Observable.empty();
        }
        // The stored URL if usable, else the URL built through the login function
        loginWithCustomer = first.filter(new KioskHtmlEntitlementPresenter.NonBlankPredicate()).filter(new KioskConfigurationPredicate<>(kioskConfiguration));
        // concatWith subscribes to the mapped branch only after the filtered branch completes, and
        // firstOrError stops at the first item. ResourceFileResolver and the login mapper
        // therefore run only when the stored URL fails a filter.
        loginWithCustomer = loginWithCustomer.concatWith(first.flatMap(new ResourceFileResolver(appResourcesManager)).map(KioskHtmlEntitlementPresenter.LoginUrlMapper.getInstance()));
        return loginWithCustomer.firstOrError().toObservable();
    }

    private void loadLoginUrl() {
        // The empty case, and any error from ResourceFileResolver or the mapper, reach the error
        // handler below.
        Disposable disposable = buildLoginUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((String url) -> {
            if (view != null) {
                logger.debug("Loading subscription login url {}", url);
                view.loadUrl(url);
            }
        }, (Throwable error) -> {
            // The view only receives a fixed message; the cause is logged here.
            logger.warn("Could not load subscription html: {}", error.getMessage(), error);
            if (view != null) {
                view.showError("Could not load subscription page");
            }
        });
        disposables.add(disposable);
    }
}
