/*
 * Shows the app menu as a vertical RecyclerView list filled by a MenuAdapter that is created once
 * in onCreate and reused each time the view is rebuilt. updateDynamicMenu loads the menu from
 * appMenuManager.appMenu on the io scheduler, then rebuilds the adapter on the main thread with
 * flags taken from the user login, the app config and the menu manager. While the view exists, the
 * fragment is registered as the menu manager's listener, so its callbacks either reload the menu
 * or move the selection. The selection is remembered as a URL in activeMenuEntryUrl and applied
 * again after every reload. Clicks arrive through the adapter's action stream and are routed to a
 * search fragment, the action URL manager, or the settings and about screens, and most of these
 * close the menu through the host activity.
 */
package com.raltalor.purple.android.app.purple.menu

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.app.actionbar.ActionBarConfig
import com.raltalor.purple.android.app.ActionUrlManager
import com.raltalor.purple.android.app.AppMenuActivity
import com.raltalor.purple.android.app.FragmentHostActivity
import com.raltalor.purple.android.app.menu.AppMenuEntry
import com.raltalor.purple.android.app.purple.PurpleActivityComponent
import com.raltalor.purple.android.app.purple.PurpleAppBaseFragment
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.about.AppInfoActivity
import com.raltalor.purple.android.app.purple.config.AppConfig
import com.raltalor.purple.android.app.purple.settings.SettingsActivity
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager
import com.raltalor.purple.android.commons.util.IntentUtils
import com.raltalor.purple.android.kiosk.purple.AppType
import com.raltalor.purple.android.kiosk.purple.search.SearchFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import mu.KLogging

/**
 * [Fragment] that shows the actual app menu.
 *
 * @see AppMenuActivity
 */
class AppMenuFragment : PurpleAppBaseFragment(), PurpleAppMenuManager.Listener {

    /**
     * Supplies the logger used by the debug and error messages below.
     */
    companion object : KLogging()

    /**
     * These lateinit fields must be set before onCreate, which reads appResourcesManager; reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appConfig: AppConfig

    lateinit var appResourcesManager: PurpleAppResourcesManager

    lateinit var actionUrlManager: ActionUrlManager

    lateinit var appMenuManager: PurpleAppMenuManager

    lateinit var userManager: UserManager

    private var appMenuRecycler: RecyclerView? = null

    private lateinit var menuAdapter: MenuAdapter

    /**
     * URL of the entry to show as selected, kept so the selection survives a menu reload; null
     * means nothing is selected.
     */
    private var activeMenuEntryUrl: String? = null

    private val subscriptions = CompositeDisposable()
    /**
     * Kept apart from subscriptions so that updateDynamicMenu can cancel a pending load without
     * dropping the click stream.
     */
    private val updateMenuSubscription = CompositeDisposable()


    override fun getActionBarConfig(): ActionBarConfig? {
        return null
    }

    override fun performInjection(component: PurpleActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment is not attached. The adapter lives as long as the
        // fragment, not the view, so it keeps its items while the view is recreated.
        menuAdapter = MenuAdapter(context!!, appResourcesManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        val menuRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_appmenu)!!
        menuRecyclerView.adapter = menuAdapter
        menuRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        appMenuRecycler = menuRecyclerView
        // Starts the first load. After attachMenuListener, later changes arrive through the
        // listener callbacks below.
        updateDynamicMenu()
        appMenuManager.attachMenuListener(this)
        // Observed on the main thread because every branch touches views or activities.
        val disposable = menuAdapter
                .menuActions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { action ->
                    if (action is MenuAdapter.MenuAction.ShowFragmentAction) {
                        val activity = activity
                        // If the host is not a FragmentHostActivity, the search action is ignored
                        // and the menu stays open.
                        if (activity is FragmentHostActivity) {
                            activity.showFragment(SearchFragment.newInstance(action.query))
                            hideAppMenu()
                        }
                    } else if (action is MenuAdapter.MenuAction.ItemSelectedAction) {
                        val menuItem = action.menuItem
                        if (menuItem is EntryMenuItem) {
                            val menuEntry = menuItem.menuEntry
                            // The menu is closed only when the URL was handled; otherwise it stays
                            // open.
                            if (actionUrlManager.handleActionUrl(menuEntry.actionUrl)) {
                                view.postDelayed({ hideAppMenu() }, 150L)
                            }
                        } else if (menuItem is ActionMenuItem) {
                            val menuEntry = menuItem.menuEntry
                            // Unlike entry items, action items also pass the entry's label under
                            // the key "label".
                            if (actionUrlManager.handleActionUrl(menuEntry.actionUrl, Collections.singletonMap("label", menuEntry.label))) {
                                view.postDelayed({ hideAppMenu() }, 150L)
                            }
                        } else if (menuItem is SettingsMenuItem) {
                            // Settings and About close the menu unconditionally and first, then
                            // start their activity only if the fragment still has an activity.
                            hideAppMenu()
                            activity?.let {
                                IntentUtils.startActivity(it, SettingsActivity.createIntent(it))
                            }
                        } else if (menuItem is AboutMenuItem) {
                            hideAppMenu()
                            activity?.let {
                                IntentUtils.startActivity(it, AppInfoActivity.createIntent(it))
                            }
                        }
                    }
                }
        subscriptions.add(disposable)
    }

    override fun onSaveViewState(outState: Bundle?) {}

    override fun onRemoveViewReferences() {}

    override fun onDestroyView() {
        appMenuManager.detachMenuListener(this)
        // clear() leaves the containers usable, because onViewCreated adds to them again when the
        // view is recreated.
        subscriptions.clear()
        updateMenuSubscription.clear()
        super.onDestroyView()
    }

    override fun onAppMenuChanged() {
        logger.debug { "onAppMenuChanged" }
        updateDynamicMenu()
    }

    override fun onActiveMenuEntryChanged(activeMenuEntry: AppMenuEntry?) {
        logger.debug { "onActiveMenuEntryChanged[activeMenuEntry=$activeMenuEntry]" }
        // Forgetting the URL as well stops the next reload from selecting the old entry again.
        if (activeMenuEntry == null) {
            menuAdapter.clearSelection()
            activeMenuEntryUrl = null
        } else {
            setCurrentTargetUrl(activeMenuEntry.actionUrl)
        }
    }

    override fun onShowCurrentIssueItem(visible: Boolean) {
        logger.debug { "onShowCurrentIssueItem[visible=$visible]" }
        // A load still in flight is replaced: updateDynamicMenu clears it before it starts.
        updateDynamicMenu()
    }

    override fun onSetShowCurrentIssueItemActive() {
        logger.debug { "onSetShowCurrentIssueItemActive" }
        // Takes the first EntryMenuItem whatever its URL. If there is none, for example before the
        // first load has finished, the current-issue URL is stored so the next reload can select
        // it.
        val menuItem = menuAdapter.menuItems().firstOrNull { it is EntryMenuItem }
        if (menuItem != null) {
            logger.debug { "onSetShowCurrentIssueItemActive for $menuItem" }
            menuAdapter.selectItem(menuItem)
        } else {
            setCurrentTargetUrl(MenuAdapter.URL_CURRENT_ISSUE)
        }
    }

    private fun updateDynamicMenu() {
        // Cancels any earlier load so that only the newest result reaches the adapter.
        updateMenuSubscription.clear()
        val disposable = appMenuManager
                .appMenu
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ appMenu ->
                    val hasLoggedInUser = userManager.isUserLoggedIn()
                    val showProfile = appConfig.appType == AppType.KIOSK
                    // For example, a logged-out user still sees the user item in a KIOSK app, but
                    // not in any other app type.
                    val showUserMenuItem = hasLoggedInUser || showProfile
                    val showSettingsItem = appConfig.isSettingsEnabled
                    val showCurrentIssueItem = appMenuManager.isCurrentIssueGroupVisible
                    val showSearchItem = appMenuManager.isSearchEnabled
                    menuAdapter.setMenu(appMenu, showSearchItem, showUserMenuItem, showSettingsItem, showCurrentIssueItem)
                    // Applies the remembered selection to the new items. If that URL is missing
                    // from them, nothing is selected here, but the URL is kept.
                    setCurrentTargetUrl(activeMenuEntryUrl)
                }, { throwable -> logger.error("Error: {}", throwable.message, throwable) })
        updateMenuSubscription.add(disposable)
    }

    private fun hideAppMenu() {
        val activity = activity
        // Does nothing when the host is not an AppMenuActivity.
        if (activity is AppMenuActivity) {
            activity.closeAppMenu()
        }
    }

    private fun setCurrentTargetUrl(targetUrl: String?) {
        logger.debug { "setCurrentTargetUrl[targetUrl=${targetUrl}]" }
        // Compares with ==, so a null target matches the first item whose url is null, if there is
        // one.
        val menuItem = menuAdapter.menuItems().firstOrNull { it.url == targetUrl }
        if (menuItem != null) {
            logger.debug { "setCurrentTargetUrl[targetUrl=${targetUrl}] -> select $menuItem" }
            menuAdapter.selectItem(menuItem)
        }
        // Stored even when no item matched, so that a later reload can select the item once it
        // appears.
        activeMenuEntryUrl = targetUrl
    }
}
