/*
 * Lists one level of the manager backend's data, chosen by which ids are in the arguments: issues
 * for a publication, publications for an account, or the session's accounts. Loading starts in
 * onViewCreated on an IO thread, results are shown on the main thread, and the request is disposed
 * with the view. A tap pushes a new instance for the next level onto the back stack, or, for an
 * issue, the versions fragment. items holds the loaded objects in the same order as the adapter's
 * names, which is how a tapped position finds its object.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.manager.model.Account;
import com.raltalor.purple.android.app.purple.connect.manager.model.Issue;
import com.raltalor.purple.android.app.purple.connect.manager.model.Publication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Browses the manager backend for the session: its accounts, then the publications of the account
 * tapped, then the issues of the publication tapped; an issue opens its versions
 * ({@link IssueVersionsFragment}). Each level is one instance of this fragment on the back stack.
 */
public class AccountListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final Logger LOG = LoggerFactory.getLogger(AccountListFragment.class);

    private static final String ARGUMENT_SESSION_ID = "manager_session_id";
    private static final String ARGUMENT_ACCOUNT_ID = "manager_account_id";
    private static final String ARGUMENT_PUBLICATION_ID = "manager_publication_id";

    /**
     * Package-visible so the manager connect component can set it in onAttach; it is null before
     * that.
     */
    ManagerBackendAPI backendApi;

    /**
     * Kept in the same order as the adapter's strings, so a tapped position indexes both.
     */
    private final List<Object> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The running load; it is disposed with the view so that no result reaches a destroyed list.
     */
    private Disposable request;

    /**
     * The accounts of the session.
     */
    public static Fragment newInstance(final String sessionId) {
        // Both ids are null, so onViewCreated loads the accounts.
        return newInstance(sessionId, null, null);
    }

    private static Fragment newInstance(final String sessionId, final String accountId, final String publicationId) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_SESSION_ID, sessionId);
        arguments.putString(ARGUMENT_ACCOUNT_ID, accountId);
        arguments.putString(ARGUMENT_PUBLICATION_ID, publicationId);
        final AccountListFragment fragment = new AccountListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ((PurpleManagerConnectActivity) context).getManagerConnectComponent().inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String sessionId = getArguments().getString(ARGUMENT_SESSION_ID);
        final String accountId = getArguments().getString(ARGUMENT_ACCOUNT_ID);
        final String publicationId = getArguments().getString(ARGUMENT_PUBLICATION_ID);
        final Observable<? extends List<?>> list;
        // The publication id is checked first. A publication level is created with a null account
        // id, so at most one of the two ids is ever set.
        if (publicationId != null) {
            list = backendApi.getIssues(sessionId, publicationId);
        } else if (accountId != null) {
            list = backendApi.getPublicationsForAccount(sessionId, accountId);
        } else {
            list = backendApi.getAccounts(sessionId);
        }
        // Each return to this level from the back stack creates the view again and loads the list
        // again.
        request = list.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, this::showError);
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.dispose();
            request = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final String sessionId = getArguments().getString(ARGUMENT_SESSION_ID);
        final Object item = items.get(position);
        final Fragment next;
        if (item instanceof Account) {
            // An account opens its publications, a publication opens its issues, and anything else
            // is treated as an issue and opens its versions.
            next = newInstance(sessionId, ((Account) item).getId(), null);
        } else if (item instanceof Publication) {
            next = newInstance(sessionId, null, ((Publication) item).getId());
        } else {
            next = IssueVersionsFragment.newInstance(sessionId, (Issue) item);
        }
        // The back stack entry lets Back return to this level.
        getFragmentManager().beginTransaction().replace(R.id.container, next).addToBackStack(null).commit();
    }

    private void showItems(final List<?> list) {
        items.clear();
        items.addAll(list);
        // Both lists are cleared before refilling, so a reload replaces the rows instead of adding
        // to them.
        adapter.clear();
        for (final Object item : list) {
            adapter.add(nameOf(item));
        }
    }

    private void showError(final Throwable throwable) {
        LOG.error("Could not load the list: {}", throwable.getMessage(), throwable);
        // The list is left as it was, which is empty on a first load.
        Toast.makeText(getContext(), R.string.manager_connect_load_error, Toast.LENGTH_LONG).show();
    }

    private static String nameOf(final Object item) {
        if (item instanceof Account) {
            return ((Account) item).getName();
        }
        if (item instanceof Publication) {
            return ((Publication) item).getName();
        }
        // Any item that is neither an account nor a publication is cast to Issue, so another type
        // throws here.
        return ((Issue) item).getName();
    }
}
