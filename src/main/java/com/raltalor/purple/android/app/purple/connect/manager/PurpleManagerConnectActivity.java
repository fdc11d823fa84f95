/*
 * Hosts the manager connect screens and owns the ManagerConnectComponent that its fragments inject
 * from. On first creation it adds the account list when a session id is stored, and the login
 * screen otherwise. A logout menu item is visible only while a session exists, and back stack
 * changes rebuild the menu so the item follows the session state. logout removes the stored
 * session and email and finishes the activity.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.preferences.Preferences;

public class PurpleManagerConnectActivity extends PurpleBaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Injected by the component in performInjection.
     */
    Preferences preferences;

    private ManagerConnectComponent managerConnectComponent;

    /**
     * The injection graph of this screen, for its fragments; set once injected.
     */
    ManagerConnectComponent getManagerConnectComponent() {
        return managerConnectComponent;
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        // The component is created for each activity instance and must exist before the fragments
        // call getManagerConnectComponent.
        managerConnectComponent = ManagerConnectComponent.create(getApplication());
        managerConnectComponent.inject(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class says to skip content, no layout, fragments or back stack listener
        // are set up.
        if (shouldSkipContent()) {
            return;
        }

        setContentView(R.layout.activity_purple_manager_connect);

        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            if (hasSession()) {
                // hasSession has just checked that the key exists, so a stored value is read here.
                final String sessionId = preferences.getString("manager_session_id", "");
                getSupportFragmentManager().beginTransaction().add(R.id.container, AccountListFragment.newInstance(sessionId)).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, LoginFragment.newInstance()).commit();
            }
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        final ActionBar actionBar = getSupportActionBar();

        // With no action bar, there is nothing to style.
        if (actionBar == null) {
            return;
        }

        actionBar.setTitle(R.string.manager_connect_actionbar_title_android);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(R.drawable.purple_manager_logo);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;

        final int itemId = item.getItemId();
        if (itemId == R.id.action_logout) {
            logout();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final MenuItem logoutMenuItem = menu.findItem(R.id.action_logout);
        // This is evaluated on each menu preparation, which onBackStackChanged triggers through
        // supportInvalidateOptionsMenu.
        logoutMenuItem.setVisible(hasSession());

        return true;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy(), so it does not stay registered after
        // the activity is gone.
        getSupportFragmentManager().removeOnBackStackChangedListener(this);

        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        supportInvalidateOptionsMenu();
    }

    private boolean hasSession() {
        final boolean hasSession;

        // Only the key's presence counts, so even a stored empty session id counts as a session.
        if (preferences.contains("manager_session_id")) {
            hasSession = true;
        } else {
            hasSession = false;
        }

        return hasSession;
    }

    public void logout() {
        // With both keys removed, the next start of this activity opens the login screen.
        preferences.remove("manager_session_id");
        preferences.remove("manager_email");
        finish();
    }

}
