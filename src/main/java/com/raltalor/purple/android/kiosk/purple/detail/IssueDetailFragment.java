/*
 * Shows one issue, named by a content ID in the arguments, with its info view and description, and
 * reports failed purchases while it is started. setupView binds the first issue the kiosk manager
 * emits for that ID on the main thread. Between onStart and onStop it is registered with the
 * purchase manager, so a failed purchase shows a toast. When opened fullscreen it hides the host
 * activity's toolbar between onResume and onPause, and onPause shows it again.
 */
package com.raltalor.purple.android.kiosk.purple.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.FragmentHostActivity;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.PurchaseCallbacks;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Issue detail and purchase screen: the issue's cover, name and description, with what can be
 * done with it (buy, download, read, preview; see {@link KioskIssueInfoView}).
 */
public class IssueDetailFragment extends KioskFragment {

    private static final Logger LOG = LoggerFactory.getLogger(IssueDetailFragment.class);

    /**
     * Argument keys: newInstance writes both, getContentId reads the ID and onResume reads the
     * fullscreen flag.
     */
    private static final String ARG_CONTENT_ID = "ARG_CONTENT_ID";

    private static final String ARG_FULLSCREEN = "ARG_FULLSCREEN";

    /**
     * These fields are package-visible so the members injector can set them; they stay null until
     * inject has run.
     */
    AppContext appContext;

    KioskManagerImpl kioskManager;

    Preferences preferences;

    KioskConfig kioskContext;

    KioskContentCleaner purchaseManager;

    AppResourcesManager appResourcesManager;

    FragmentFactory fragmentFactory;

    ActionUrlManager actionUrlManager;

    AppLogger appLogger;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * A failed Buy shows the kiosk screen's purchase error message.
     */
    private final PurchaseCallbacks purchaseCallbacks = new PurchaseCallbacks() {
        // Only failures are handled here; the reason is ignored, so every failure shows the same
        // message.
        @Override
        public void onPurchaseFailure(final String productId, final BillingServiceStrategy.BillingListener.FailureReason reason) {
            Toast.makeText(getActivity(), R.string.purchase_issue_error_message_android, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The ID and the flag go into the arguments, which Android restores when it recreates the
     * fragment, while constructor state would be lost.
     */
    public static IssueDetailFragment newInstance(final String contentId, final boolean fullscreen) {
        final IssueDetailFragment fragment = new IssueDetailFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentId);
        args.putBoolean(ARG_FULLSCREEN, fullscreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }

    public String getContentId() {
        // Expects the fragment to have been made through newInstance; without arguments
        // getArguments() returns null.
        return getArguments().getString(ARG_CONTENT_ID);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_issue_detail, container, false);
    }

    @Override
    public void setupView(final View view, final Bundle savedInstanceState) {
        final KioskIssueInfoView infoView = view.findViewById(R.id.view_issue_info);
        final TextView descriptionView = view.findViewById(R.id.txt_issue_description);
        // take(1) binds only the first issue emitted, so later changes to the issue do not redraw
        // this screen. The subscription goes into disposables so releaseViews can cancel it if the
        // view is destroyed first.
        disposables.add(kioskManager.getIssue(getContentId())
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issue -> {
                    infoView.setIssue(issue, this, KioskIssueInfoView.DisplayMode.DETAIL);
                    descriptionView.setText(issue.getDisplayDescription());
                }, e -> LOG.warn("No issue {}", getContentId(), e)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Callbacks are registered on start and removed on stop, so purchase failures are reported
        // only while this screen is started; the removal comes before super.onStop to undo the
        // steps in reverse order.
        purchaseManager.addPurchaseCallbacks(purchaseCallbacks);
    }

    @Override
    public void onStop() {
        purchaseManager.removePurchaseCallbacks(purchaseCallbacks);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In fullscreen mode the toolbar is hidden; with the flag false it is shown.
        showToolbar(!getArguments().getBoolean(ARG_FULLSCREEN));
    }

    @Override
    public void onPause() {
        // The toolbar is restored before the pause completes, so the next screen finds it visible
        // even after a fullscreen detail.
        showToolbar(true);
        super.onPause();
    }

    @Override
    protected void releaseViews() {
        disposables.clear();
    }

    private void showToolbar(final boolean visible) {
        final FragmentActivity activity = getActivity();
        // Only a FragmentHostActivity has a toolbar this screen can toggle. With any other host,
        // or when detached and getActivity() is null, nothing happens.
        if (activity instanceof FragmentHostActivity) {
            ((FragmentHostActivity) activity).getToolbarView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
