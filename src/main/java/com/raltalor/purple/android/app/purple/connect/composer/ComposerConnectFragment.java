/*
 * Lists composer services found on the local network and, when one is tapped, downloads its first
 * issue as a preview and opens it in the presenter. Discovered services reach the fragment through
 * handleServiceAdded, which posts them to the adapter on the UI thread. A tap sets mConnecting and
 * calls connectToComposer, which shows a DownloadProgressDialogFragment and fetches the kiosk over
 * Retrofit. On success, onComposerConnectSuccess builds a ContentPackage and hands it to that
 * dialog. onDialogDismissed then launches the presenter or shows the failure header. The listener
 * is attached in onStart and detached in onStop.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.ComposerConnectActivityComponent;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidService;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourServiceEventListener;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.view.HackyRecyclerView;
import com.raltalor.purple.android.commons.DialogDismissListener;
import com.raltalor.purple.android.content.ContentItem;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackage.ContentPackageBuilder;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.KioskConstants;
import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueContent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;
import com.trello.rxlifecycle2.kotlin.RxlifecycleKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.ServiceInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

import mu.KLogging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as both the discovery listener and the receiver of the progress dialog's dismissal, so
 * one connect attempt runs from a list click to onDialogDismissed.
 */
public final class ComposerConnectFragment extends ComposerConnectBaseFragment implements BonjourServiceEventListener, DialogDismissListener {
    /**
     * Built from the same two fixed ids that onComposerConnectSuccess writes into the issue and
     * publication, so the presenter intent names the package the dialog downloaded.
     */
    public static final String COMPOSER_CONNECT_CONTENT_ID = KioskConstants.buildContentId("composerConnectPublication", "composerConnectIssue");
    /**
     * Gives access to the logger and the factory method.
     */
    public static final Companion Companion = new Companion();
    /**
     * Filled by performInjection; read only when the presenter is launched, to copy metadata into
     * the intent.
     */
    public MetadataManager metadataManager;
    /**
     * Uses LazyThreadSafetyMode.NONE, which does no locking, so it is read only from the UI
     * thread: in onViewCreated and inside addComposerToList's runOnUiThread block.
     */
    private final Lazy<ComposerAdapter> composerListAdapter;
    public Retrofit.Builder retrofitBuilder;
    /**
     * Created on the first lookup and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Set by a click through compareAndSet and cleared in onDialogDismissed or
     * onComposerConnectError; while set, further clicks are dropped.
     */
    private final AtomicBoolean mConnecting;
    /**
     * The dialog for the current attempt: set in connectToComposer, used by the success and error
     * paths, and nulled on dismissal.
     */
    private DownloadProgressDialogFragment downloadProgressDialogFragment;

    public ComposerConnectFragment() {
        // Creates the adapter lazily, once a context is available.
        final class ComposerAdapterInitializer implements Function0<ComposerAdapter> {
            /**
             * Throws if the fragment has no context, so the first read of the adapter must come
             * after attachment, as it does in onViewCreated.
             */
            ComposerAdapter createAdapter() {
                Context context = ComposerConnectFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }
                return new ComposerAdapter(context);
            }

            @Override
            public ComposerAdapter invoke() {
                return createAdapter();
            }
        }

        this.composerListAdapter = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ComposerAdapterInitializer());
        this.mConnecting = new AtomicBoolean(false);
    }

    @Override
    public void performInjection(ComposerConnectActivityComponent composerConnectActivityComponent) {
        composerConnectActivityComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_composer_connect, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The view is cast to HackyRecyclerView but used only through the RecyclerView API.
        RecyclerView recyclerView = (HackyRecyclerView) findViewByIdCached(R.id.recycler_composer);
        recyclerView.setAdapter(getComposerListAdapter());
        // Vertical list, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // The first argument is the odd-row drawable and the second the even-row one, so row 0
        // gets the gray selector and row 1 the white one.
        recyclerView.addItemDecoration(new BackgroundItemDecoration(R.drawable.list_item_selector_connect_white, R.drawable.list_item_selector_connect_gray));
        // Clicks stop with the fragment's lifecycle and arrive on the main thread, where the
        // header image and connect code touch views.
        RxlifecycleKt.bindToLifecycle(getComposerListAdapter().clicks(), this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServiceInfoWrapper>() {
            public final void onComposerClicked(ServiceInfoWrapper serviceInfoWrapper) {
                // Ignored while a connect runs; a dismissal or an error clears the flag.
                if (!ComposerConnectFragment.this.mConnecting.compareAndSet(false, true)) {
                    return;
                }
                ((ImageView) ComposerConnectFragment.this.findViewByIdCached(R.id.img_composer_connect)).setImageResource(R.drawable.composer_connection_bonjour_try_to_connect_header);
                connectToComposer(serviceInfoWrapper.getServiceInfo());
            }

            @Override
            public void accept(ServiceInfoWrapper serviceInfoWrapper) {
                onComposerClicked(serviceInfoWrapper);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaches only if the activity already holds a service; onBonjourServiceAvailable is
        // public so the listener can also be attached later.
        ComposerConnectActivity activity = getComposerConnectActivity();
        if (activity != null) {
            BonjourAndroidService bonjourService = activity.getBonjourService();
            if (bonjourService != null) {
                onBonjourServiceAvailable(bonjourService);
            }
        }
    }

    @Override
    public void onStop() {
        ComposerConnectActivity activity = getComposerConnectActivity();
        if (activity != null) {
            BonjourAndroidService bonjourService = activity.getBonjourService();
            if (bonjourService != null) {
                // Detached on stop so discovery events are not handled while the fragment is not
                // visible.
                bonjourService.detachBonjourListener(this);
            }
        }
        super.onStop();
    }

    @Override
    protected void onSaveViewState(Bundle bundle) {
    }

    @Override
    protected void onRemoveViewReferences() {
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    @Override
    public void onDialogDismissed(DialogFragment dialogFragment, int result) {
        // Handled only for the download dialog and only while resumed, because the result path
        // starts an activity or changes a view.
        if (isResumed() && (dialogFragment instanceof DownloadProgressDialogFragment)) {
            this.mConnecting.set(false);
            this.downloadProgressDialogFragment = null;
            // Only RESULT_OK means a finished download and opens the presenter; any other result
            // shows the failure header.
            if (result == Activity.RESULT_OK) {
                ContentPackage contentPackage = ((DownloadProgressDialogFragment) dialogFragment).getContentPackage();
                // The presenter receives the downloaded package's version along with the fixed
                // content id.
                int version = contentPackage.getVersion();
                Intent intent = PurplePresenterActivity.createIntent(getActivity(), COMPOSER_CONNECT_CONTENT_ID, version, "Composer Connect Preview");
                Bundle bundle = new Bundle();
                Map<String, String> metadata = this.metadataManager.getMetadata();
                // Each metadata entry becomes a string extra in a nested bundle sent as
                // EXTRA_CONTENT_METADATA.
                for (Map.Entry<String, String> entry : metadata.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                intent.putExtra("EXTRA_CONTENT_METADATA", bundle);
                intent.putExtra("EXTRA_PREVIEW_CONTENT", true);
                startActivity(intent);
                return;
            }
            ((ImageView) findViewByIdCached(R.id.img_composer_connect)).setImageResource(R.drawable.composer_connection_bonjour_fail_header);
        }
    }

    @Override
    public void handleServiceAdded(ServiceInfo serviceInfo) {
        // May be called off the main thread; addComposerToList moves the list change onto the UI
        // thread.
        addComposerToList(serviceInfo);
    }

    public final void onBonjourServiceAvailable(BonjourAndroidService bonjourAndroidService) {
        bonjourAndroidService.attachBonjourListener(this);
    }

    private final void addComposerToList(final ServiceInfo serviceInfo) {
        FragmentActivity activity = getActivity();
        // With no activity attached the event is dropped and the service does not appear in the
        // list.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Re-adding replaces an existing entry for the same service.
                    ServiceInfoWrapper serviceInfoWrapper = new ServiceInfoWrapper(serviceInfo);
                    getComposerListAdapter().removeWrapper(serviceInfoWrapper);
                    getComposerListAdapter().addWrapper(serviceInfoWrapper);
                }
            });
        }
    }

    private final void connectToComposer(final ServiceInfo serviceInfo) {
        // The API client is built from the injected Retrofit builder for the chosen service.
        KioskAPI kioskAPI = ComposerConnectUtil.INSTANCE.createKioskAPI(this.retrofitBuilder, serviceInfo);
        // The dialog is shown before the request, so both the download and any error are reported
        // inside it.
        DownloadProgressDialogFragment progressDialog = DownloadProgressDialogFragment.newInstance(null, null, true);
        progressDialog.show(getChildFragmentManager(), DownloadProgressDialogFragment.TAG);
        this.downloadProgressDialogFragment = progressDialog;
        kioskAPI.getKiosk().enqueue(new Callback<KioskDto>() {
            @Override
            public void onResponse(Call<KioskDto> call, Response<KioskDto> response) {
                // Three outcomes: a 2xx body that maps to an Edition goes to the success path; a
                // 2xx body that maps to null, or any non-2xx status, goes to the error path with
                // the status code in the message, for example 200 for an unmappable body.
                if (response.isSuccessful()) {
                    Edition kiosk = KioskDtoMapper.toKiosk(response.body());
                    if (kiosk != null) {
                        onComposerConnectSuccess(kiosk, serviceInfo);
                        return;
                    }
                    String message = String.format("Unsucessful request: %s", response.code());
                    onComposerConnectError(new Exception(message));
                    return;
                }
                String message = String.format("Unsucessful request: %s", response.code());
                onComposerConnectError(new Exception(message));
            }

            @Override
            public void onFailure(Call<KioskDto> call, Throwable th) {
                // Transport failures pass their Throwable through unchanged.
                onComposerConnectError(th);
            }
        });
    }

    /**
     * Needs at least one publication with at least one issue; otherwise no download is started.
     */
    private final void onComposerConnectSuccess(Edition kiosk, ServiceInfo serviceInfo) {
        List<Publication> publications = kiosk.getPublications();
        if (publications != null && !publications.isEmpty()) {
            Publication publication = publications.get(0);
            List<Issue> issues = publication.getIssues();
            if (issues != null && !issues.isEmpty()) {
                // Only the first issue of the first publication is previewed, under fixed ids.
                Issue issue = issues.get(0);
                // Rewrites the ids to the fixed pair behind COMPOSER_CONNECT_CONTENT_ID and links
                // the issue back to its publication.
                issue.setId("composerConnectIssue");
                publication.setPublicationId("composerConnectPublication");
                publication.setId("composerConnectPublication");
                issue.setPublication(publication);
                issue.setPublicationId(publication.getId());
                // The package takes the issue's id, name and version and is marked as a preview.
                ContentPackageBuilder builder = ContentPackage.builder().id(issue.getId()).name(issue.getName()).version(issue.getVersion()).preview(true);
                Iterator<IssueContent> it = issue.getContents().iterator();
                while (it.hasNext()) {
                    IssueContent issueContent = it.next();
                    // Each content entry gets a fresh random UUID as its id, plus a URL built from
                    // the service and the entry, with the entry's type and size.
                    builder.addContentItem(ContentItem.builder().id(UUID.randomUUID().toString()).url(ComposerConnectUtil.INSTANCE.getIssueContentUrl(serviceInfo, issueContent)).type(issueContent.getType()).size(issueContent.getSize()).build());
                }
                // The dialog can be null if it was dismissed before the response arrived; then
                // nothing is downloaded.
                DownloadProgressDialogFragment downloadProgressDialogFragment = this.downloadProgressDialogFragment;
                if (downloadProgressDialogFragment != null) {
                    downloadProgressDialogFragment.startDownload(builder.build(), issue.getId());
                    return;
                }
            }
        }
    }

    private final void onComposerConnectError(Throwable th) {
        // Reported only while resumed, since it changes views and the dialog.
        if (isResumed()) {
            Companion.getLogger().warn("onComposerConnectError[error={}]", th.getMessage(), th);
            ((ImageView) findViewByIdCached(R.id.img_composer_connect)).setImageResource(R.drawable.composer_connection_bonjour_fail_header);
            if (this.downloadProgressDialogFragment != null) {
                DownloadProgressDialogFragment downloadProgressDialogFragment = this.downloadProgressDialogFragment;
                ImageView imageView = (ImageView) findViewByIdCached(R.id.img_composer_connect);
                // The message string is resolved through the header view's context.
                downloadProgressDialogFragment.showError(imageView.getContext().getString(R.string.composer_connect_error));
            }
            // Clearing the flag lets the next tap start a new attempt.
            this.mConnecting.set(false);
        }
    }

    private final ComposerAdapter getComposerListAdapter() {
        // The first call builds the adapter through ComposerAdapterInitializer; later calls return
        // the same instance.
        return this.composerListAdapter.getValue();
    }

    // Caches looked-up views by id until the view is destroyed.
    @Override
    public View findViewByIdCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(Integer.valueOf(id));
        // A null result is also stored, but since get returns null for it the lookup runs again
        // next time.
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                // Before the view exists nothing is cached and null is returned.
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops lookups from returning views of the old
        // hierarchy.
        clearViewCache();
    }

    public static final class BackgroundItemDecoration extends RecyclerView.ItemDecoration {
        private final int oddBackground;
        private final int evenBackground;

        public BackgroundItemDecoration(int oddBackground, int evenBackground) {
            this.oddBackground = oddBackground;
            this.evenBackground = evenBackground;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Alternates the item background by adapter position.
            view.setBackgroundResource(parent.getChildAdapterPosition(view) % 2 == 0 ? evenBackground : oddBackground);
        }
    }

    /**
     * KLogging provides the logger used by onComposerConnectError.
     */
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public final ComposerConnectFragment newInstance() {
            return new ComposerConnectFragment();
        }
    }
}
