/*
 * Runs the launcher screen: on first creation it puts the kiosk issues screen into the main
 * container and the app menu into the drawer, and later screens are pushed over the kiosk with
 * showFragment. A back-stack listener reapplies the toolbar config of whichever fragment is then
 * in the main container. The toolbar's home button opens the drawer, and showing a screen closes
 * it. Bookmarks are opened by looking up their issue through the application's kiosk context.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.raltalor.purple.android.app.AppMenuActivity;
import com.raltalor.purple.android.app.FragmentHostActivity;
import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.menu.AppMenuFragment;
import com.raltalor.purple.android.commons.ActionBarProvider;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.purple.KioskIssuesFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The launcher: the kiosk screen below the toolbar, with the app menu in a drawer. Screens opened
 * from the kiosk replace it in {@code R.id.container_fragment}; Back returns to it.
 */
public class PurpleKioskActivity extends PurpleBaseActivity implements FragmentHostActivity, KioskActivity, AppMenuActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(PurpleKioskActivity.class);

    private DrawerLayout drawer;

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.kioskActivityComponentBuilder().build();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity asks to skip content, no layout is set and drawer stays unset.
        if (shouldSkipContent()) {
            return;
        }
        setContentView(R.layout.activity_kiosk);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The home button here opens the drawer (see onOptionsItemSelected), not Up navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = findViewById(R.id.drawer);
        // The listener fires only when the back stack changes, that is when showFragment pushes a
        // screen or Back pops one.
        getSupportFragmentManager().addOnBackStackChangedListener(this::applyActionBarConfig);
        // The initial fragments are added only on a fresh start, because on restore the fragment
        // manager recreates them and adding again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, KioskIssuesFragment.newInstance())
                    .add(R.id.container_app_menu, new AppMenuFragment())
                    .commit();
        } else {
            // A restored screen makes no back-stack change.
            applyActionBarConfig();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showFragment(final Fragment fragment) {
        // The drawer is closed first so that the new screen is not left hidden behind the menu.
        closeAppMenu();
        // Back pops this transaction and brings back the previous screen; the listener then
        // applies that screen's toolbar config.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The toolbar as the screen now shown asks for it; a screen with no config leaves it as it is.
     */
    private void applyActionBarConfig() {
        final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // A fragment that is not an ActionBarProvider is treated like one returning a null config.
        final ActionBarConfig config = shown instanceof ActionBarProvider ? ((ActionBarProvider) shown).getActionBarConfig() : null;
        if (config != null) {
            config.applyTo(this);
        }
    }

    @Override
    public View getToolbarView() {
        return findViewById(R.id.toolbar);
    }

    /**
     * The bookmark's key is its issue's identifier: the issue is looked up in the kiosk and opened
     * as the kiosk screen's Read opens it, at the bookmark's page.
     */
    @Override
    public void openBookmark(final BookmarkItem bookmark) {
        final PurpleKioskContext kiosk = (PurpleKioskContext) getKioskContext();
        // take(1) opens only the first issue emitted for the key and then ends the subscription.
        // An error is only logged, and nothing is opened.
        kiosk.getKioskManager().getIssue(bookmark.getUrl())
                .take(1)
                .subscribe(issue -> kiosk.getKioskStorage().openContent(issue, bookmark.getPosition()),
                        e -> LOGGER.warn("Could not open the bookmark of {}: {}", bookmark.getUrl(), e.getMessage()));
    }

    @Override
    public void closeAppMenu() {
        // closeDrawers closes every drawer of the layout; this one has only the start drawer
        // opened here.
        drawer.closeDrawers();
    }

    @Override
    public KioskConfig getKioskContext() {
        // The cast requires the application object to be a KioskApplication.
        return ((KioskApplication) getApplication()).getKiosk();
    }
}
