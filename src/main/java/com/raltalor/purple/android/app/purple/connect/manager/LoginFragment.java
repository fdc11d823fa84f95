/*
 * Signs a user in to the manager backend and passes the new session on. onAttach fills preferences
 * and backendApi from the hosting activity's component, onViewCreated binds the form, and each
 * button click runs login(). That request works on the io scheduler and answers on the main thread
 * in onLoggedIn or onLoginFailed. The Disposable in loginRequest links the request to view
 * teardown.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.manager.model.Session;
import com.raltalor.purple.android.commons.preferences.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Logs in to the manager backend with e-mail and password. The session id and the e-mail are kept
 * in the preferences ("manager_session_id", "manager_email"), and the account list replaces this
 * screen. A login the backend refuses (401/403) and one that fails otherwise show different
 * messages.
 */
public class LoginFragment extends Fragment {

    private static final Logger LOG = LoggerFactory.getLogger(LoginFragment.class);

    /**
     * Both set by the component's inject in onAttach, so they are null until the fragment is
     * attached.
     */
    Preferences preferences;

    ManagerBackendAPI backendApi;

    private EditText emailView;
    private EditText passwordView;
    private Button loginButton;
    private TextView errorView;
    /**
     * The latest login request; it is not cleared when the request finishes, only in
     * onDestroyView.
     */
    private Disposable loginRequest;

    public static Fragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onAttach(final Context context) {
        // The host must be a PurpleManagerConnectActivity; any other context makes the cast below
        // throw ClassCastException.
        super.onAttach(context);
        ((PurpleManagerConnectActivity) context).getManagerConnectComponent().inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purple_manager_login, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailView = view.findViewById(R.id.edit_manager_email);
        passwordView = view.findViewById(R.id.edit_manager_password);
        errorView = view.findViewById(R.id.txt_manager_login_error);
        loginButton = view.findViewById(R.id.btn_manager_login);
        loginButton.setOnClickListener(button -> login());
    }

    @Override
    public void onDestroyView() {
        // Disposing first means neither callback can run after the view fields below are set to
        // null.
        if (loginRequest != null) {
            loginRequest.dispose();
            loginRequest = null;
        }
        emailView = null;
        passwordView = null;
        errorView = null;
        loginButton = null;
        super.onDestroyView();
    }

    private void login() {
        // Only the e-mail is trimmed; the password is sent exactly as typed.
        final String email = emailView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // Disabled until the request ends, so repeated clicks send no second login; only a failure
        // enables it again.
        loginButton.setEnabled(false);
        errorView.setVisibility(View.GONE);
        // The session is kept until logout, so it is asked for as a permanent one.
        loginRequest = backendApi.login(email, password, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(session -> onLoggedIn(email, session), this::onLoginFailed);
    }

    private void onLoggedIn(final String email, final Session session) {
        // Both values are stored before the account list, which gets the session id as its
        // argument, takes over the container.
        preferences.putString("manager_session_id", session.getId());
        preferences.putString("manager_email", email);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, AccountListFragment.newInstance(session.getId()))
                .commit();
        getActivity().supportInvalidateOptionsMenu();
    }

    private void onLoginFailed(final Throwable throwable) {
        LOG.warn("Login failed: {}", throwable.getMessage());
        // Only an HttpException with code 401 or 403 counts as refused; a 500 or a network
        // IOException shows the general failure text.
        final boolean refused = throwable instanceof HttpException
                && (((HttpException) throwable).code() == 401 || ((HttpException) throwable).code() == 403);
        loginButton.setEnabled(true);
        errorView.setText(refused ? R.string.manager_connect_login_refused : R.string.manager_connect_login_failed);
        errorView.setVisibility(View.VISIBLE);
    }
}
