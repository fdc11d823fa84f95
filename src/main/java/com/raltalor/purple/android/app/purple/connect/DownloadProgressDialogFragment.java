/*
 * Binds to the download service in onStart and registers as its content listener. Once connected,
 * it starts the package stored in the arguments. The service's callbacks are filtered to this
 * dialog's package and posted to the main thread. Progress moves the bar, and errors replace it
 * with a message. Only the end of post-processing or a cancellation closes the dialog and reports
 * to the parent. onStop removes the listener and unbinds. Because the started flag lives in the
 * arguments, a later bind does not start the same download a second time.
 */
package com.raltalor.purple.android.app.purple.connect;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.DialogDismissListener;
import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.android.content.manager.DownloadServiceApi;

/**
 * Downloads one content package through the download service and shows its progress. The package
 * is given to {@link #newInstance} or later to {@link #startDownload}; it is kept in the arguments
 * under "download_content_package". When the package is downloaded and unpacked, the dialog closes
 * and tells its parent fragment {@link Activity#RESULT_OK} (-1) through
 * {@link DialogDismissListener}; cancelling tells it {@link Activity#RESULT_CANCELED}.
 */
public class DownloadProgressDialogFragment extends DialogFragment implements ServiceConnection, ContentListener {

    public static final String TAG = DownloadProgressDialogFragment.class.getSimpleName();

    private static final String ARGUMENT_CONTENT_PACKAGE = "download_content_package";
    private static final String ARGUMENT_ISSUE_ID = "download_issue_id";
    private static final String ARGUMENT_INDETERMINATE = "download_indeterminate";
    /**
     * Set once the download has been handed to the service. cancel reads it to decide whether the
     * service has a download to stop.
     */
    private static final String ARGUMENT_STARTED = "download_started";

    /**
     * Service callbacks go through this handler so that views and the fragment manager are only
     * touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only from onServiceConnected until onStop or onServiceDisconnected. startDownload
     * and cancel check it before use.
     */
    private DownloadServiceApi downloadService;
    /**
     * The result of bindService; unbindService is called only when this is true.
     */
    private boolean bound;
    /**
     * Null until onCreateDialog runs, which is why showError and progress updates check it.
     */
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * @param contentPackage the package to download as soon as the download service is bound, or
     *                       null when it is given later through {@link #startDownload}
     * @param indeterminate  whether the progress shows no percentage until the download reports one
     */
    public static DownloadProgressDialogFragment newInstance(final ContentPackage contentPackage, final String issueId,
                                                             final boolean indeterminate) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_CONTENT_PACKAGE, contentPackage);
        arguments.putString(ARGUMENT_ISSUE_ID, issueId);
        arguments.putBoolean(ARGUMENT_INDETERMINATE, indeterminate);
        final DownloadProgressDialogFragment fragment = new DownloadProgressDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closed only by the cancel button or by the end of the download.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog takes the view through setView.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_progress, null);
        progressBar = view.findViewById(R.id.progress_download);
        progressBar.setIndeterminate(getArguments().getBoolean(ARGUMENT_INDETERMINATE));
        messageView = view.findViewById(R.id.txt_download_message);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancel())
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The application context is used both to bind and, in onStop, to unbind, because the two
        // calls must use the same context.
        final Context context = getActivity().getApplicationContext();
        bound = context.bindService(AndroidDownloadService.createIntent(context), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // The listener is removed before the reference is dropped, so the service stops calling
        // this dialog while it is stopped.
        if (downloadService != null) {
            downloadService.removeListener(this);
            downloadService = null;
        }
        if (bound) {
            getActivity().getApplicationContext().unbindService(this);
            bound = false;
        }
        super.onStop();
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        downloadService = ((AndroidDownloadService.DownloadBinder) service).getService();
        downloadService.addListener(this);
        // After a stop and a new start, the flag stops the same package from being sent to the
        // service again. With no package yet, startDownload starts it later.
        if (getContentPackage() != null && !getArguments().getBoolean(ARGUMENT_STARTED)) {
            startInService();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        downloadService = null;
    }

    /**
     * Downloads the given package, now when the download service is bound, else once it is.
     */
    public void startDownload(final ContentPackage contentPackage, final String issueId) {
        // Kept in the arguments so that onServiceConnected can start it if the service is not
        // bound yet.
        getArguments().putParcelable(ARGUMENT_CONTENT_PACKAGE, contentPackage);
        getArguments().putString(ARGUMENT_ISSUE_ID, issueId);
        if (downloadService != null) {
            startInService();
        }
    }

    /**
     * Replaces the progress with the message; the dialog stays until it is cancelled.
     */
    public void showError(final String message) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            messageView.setText(message);
        }
    }

    public ContentPackage getContentPackage() {
        return getArguments().getParcelable(ARGUMENT_CONTENT_PACKAGE);
    }

    private void startInService() {
        // The flag is set before the service call, so a callback during that call already sees the
        // download as started.
        getArguments().putBoolean(ARGUMENT_STARTED, true);
        final Application application = getActivity().getApplication();
        // The package is downloaded into the content manager's storage path.
        downloadService.startDownload(ContentManager.getInstance(application).getStoragePath(), getContentPackage());
    }

    private void cancel() {
        final ContentPackage contentPackage = getContentPackage();
        // The service is asked to stop only a download it was actually given. The listener goes
        // first, so the service's later callbacks for this package no longer reach the dialog
        // after it has reported.
        if (downloadService != null && contentPackage != null && getArguments().getBoolean(ARGUMENT_STARTED)) {
            downloadService.removeListener(this);
            downloadService.stopDownload(contentPackage.getId());
        }
        finish(Activity.RESULT_CANCELED);
    }

    private void finish(final int result) {
        // Without a fragment manager the dialog is no longer attached, so it neither dismisses nor
        // reports.
        if (getFragmentManager() == null) {
            return;
        }
        // Allowing state loss lets a result that arrives after the state was saved still close the
        // dialog.
        dismissAllowingStateLoss();
        final Fragment parent = getParentFragment();
        if (parent instanceof DialogDismissListener) {
            ((DialogDismissListener) parent).onDialogDismissed(this, result);
        }
    }

    private void showDownloadError() {
        // getString needs an attached fragment, so an error that arrives after detaching is
        // dropped.
        if (isAdded()) {
            showError(getString(R.string.download_progress_error));
        }
    }

    private boolean isMine(final ContentPackage contentPackage) {
        final ContentPackage mine = getContentPackage();
        // Packages are compared by id. A null on either side counts as not this dialog's package,
        // so callbacks about other downloads are ignored.
        return mine != null && contentPackage != null && mine.getId().equals(contentPackage.getId());
    }

    @Override
    public void onDownloadQueued(final ContentPackage contentPackage) {
    }

    @Override
    public void onDownloadStarted(final ContentPackage contentPackage) {
    }

    @Override
    public void onDownloadProgress(final ContentPackage contentPackage, final int percent, final long speed, final long estimatedRemaining) {
        if (isMine(contentPackage)) {
            mainHandler.post(() -> {
                if (progressBar != null) {
                    // The first progress report switches an indeterminate bar to a percentage. For
                    // example, percent 42 sets the bar to 42 of its maximum.
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(percent);
                }
            });
        }
    }

    @Override
    public void onDownloadFinished(final ContentPackage contentPackage) {
    }

    @Override
    public void onPostProcessingProgress(final ContentPackage contentPackage, final int percent, final long speed, final long estimatedRemaining) {
    }

    @Override
    public void onPostProcessingFinished(final ContentPackage contentPackage) {
        if (isMine(contentPackage)) {
            // Success is reported after post-processing, not when the download ends, because
            // onDownloadFinished does nothing.
            mainHandler.post(() -> finish(Activity.RESULT_OK));
        }
    }

    @Override
    public void onError(final ContentPackage contentPackage, final Exception e) {
        if (isMine(contentPackage)) {
            // The dialog stays open with the message, and only the cancel button closes it.
            mainHandler.post(this::showDownloadError);
        }
    }

    @Override
    public void onDownloadCancelled(final ContentPackage contentPackage) {
        if (isMine(contentPackage)) {
            // A cancellation from the service side closes the dialog with RESULT_CANCELED, the
            // same result as the cancel button.
            mainHandler.post(() -> finish(Activity.RESULT_CANCELED));
        }
    }

    @Override
    public void onDownloadInterrupted(final ContentPackage contentPackage, final int percent) {
        if (isMine(contentPackage)) {
            // An interruption is shown like an error, whatever percentage was reached.
            mainHandler.post(this::showDownloadError);
        }
    }
}
