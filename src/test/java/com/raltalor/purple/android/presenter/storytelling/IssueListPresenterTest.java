/*
 * Tests IssueListPresenter as StorytellingPresenterDependencies builds it, using three kinds of
 * test object. A Robolectric activity's intent carries the content id and version. A KioskManager
 * proxy hands out a given Observable of Edition. An IssueListView proxy records the name of each
 * method called on it into shown. setUp swaps the Rx io and main-thread schedulers for trampoline,
 * so loading runs on the test thread and has finished by the time attachView or blockingFirst
 * returns. setUp must also link kioskIssue to its publication before presenterFor reads that
 * publication to build the kiosk.
 */
package com.raltalor.purple.android.presenter.storytelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectFragment;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueListPresenterTest {

    /**
     * Its id is "id-issue1" and its name is "issue1"; a content id of "pub/issue1" must yield this
     * very instance, while "pub/unknown" yields nothing.
     */
    private final Issue kioskIssue = new Issue(issueValues("issue1"));

    /**
     * View method names in call order; JUnit makes a new test object for each test, so the list
     * starts empty every time.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() {
        // Trampoline runs each scheduled task at once on the calling thread, so the assertions
        // need no waiting or latches.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        final Publication publication = new Publication();
        // Both directions are set, the publication listing the issue and the issue pointing back,
        // because presenterFor reaches the publication through kioskIssue.getPublication().
        publication.setIssues(Collections.singletonList(kioskIssue));
        kioskIssue.setPublication(publication);
    }

    @After
    public void tearDown() {
        // Clears the scheduler handlers so trampoline does not carry over into tests of other
        // classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void findsTheIssueNamedByTheIntent() {
        final List<IssueBase> issues = presenterFor("pub/issue1", 3).loadIssues().blockingFirst();

        assertEquals(1, issues.size());
        assertSame(kioskIssue, issues.get(0));
    }

    @Test
    public void composerConnectContentGetsTheOneIssuePreviewList() {
        // This id never reaches the kiosk: the assertions expect a built issue with fixed ids and
        // names, carrying the intent's version 7 rather than anything from kioskIssue.
        final List<IssueBase> issues = presenterFor(ComposerConnectFragment.COMPOSER_CONNECT_CONTENT_ID, 7)
                .loadIssues().blockingFirst();

        assertEquals(1, issues.size());
        final Issue issue = (Issue) issues.get(0);
        assertEquals("composerConnectIssue", issue.getId());
        assertEquals("composerConnectPublication", issue.getPublication().getId());
        assertEquals(7, issue.getVersion());
        assertEquals("Composer Connect Preview", issue.getDisplayName());
    }

    @Test
    public void anIssueFoundNowhereShowsNoIssues() {
        // The kiosk holds only issue1, so nothing matches "pub/unknown".
        presenterFor("pub/unknown", 1).attachView(view());

        assertEquals(Collections.singletonList("showLoading"), shown.subList(0, 1));
        assertEquals("showNoIssues", shown.get(shown.size() - 1));
        // With showLoading first, showNoIssues last and a size of 2, the list is exactly those two
        // calls, so this path never calls hideLoading, unlike the error path below.
        assertEquals(2, shown.size());
    }

    @Test
    public void aFailedKioskLookupShowsALoadError() {
        // getKiosk now fails with the IOException, so the presenter must reach showLoadError after
        // hiding the loading state.
        presenterFor("pub/issue1", 1, Observable.error(new IOException("offline"))).attachView(view());

        assertEquals(Arrays.asList("showLoading", "hideLoading", "showLoadError"), shown);
    }

    @Test
    public void presentCurrentIssueShowsTheIssueAgain() {
        final IssueListPresenter presenter = presenterFor("pub/issue1", 1);
        presenter.attachView(view());

        assertTrue(presenter.handleActionUrl(new ActionUrl("pkapp:action/presentCurrentIssue", null)));
        // After attaching, the list is showLoading, hideLoading, showIssues; the action adds one
        // more showIssues and no further loading calls.
        assertEquals(Arrays.asList("showLoading", "hideLoading", "showIssues", "showIssues"), shown);
    }

    private IssueListPresenter presenterFor(final String contentId, final int version) {
        // A kiosk whose only publication is the one setUp linked to kioskIssue.
        final Edition kiosk = new Edition();
        kiosk.setPublications(Collections.singletonList(kioskIssue.getPublication()));
        return presenterFor(contentId, version, Observable.just(kiosk));
    }

    private IssueListPresenter presenterFor(final String contentId, final int version, final Observable<Edition> kiosk) {
        // The presenter is expected to read these two extra keys from the activity's intent.
        final Intent intent = new Intent().putExtra("EXTRA_CONTENT_ID", contentId).putExtra("EXTRA_CONTENT_VERSION", version);
        // get() returns the controller's activity without driving it through onCreate, which is
        // enough for the presenter to read getIntent().
        final Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        final KioskManager kioskManager = proxy(KioskManager.class, "getKiosk", kiosk);
        // The ActionUrlManager proxy is given a null method name, which no method name equals, so
        // each of its calls returns null.
        return new StorytellingPresenterDependencies(() -> null)
                .createPresenter(activity, kioskManager, PresenterMode.NORMAL, proxy(ActionUrlManager.class, null, null));
    }

    private IssueListView view() {
        return (IssueListView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IssueListView.class},
                (proxy, method, args) -> {
                    shown.add(method.getName());
                    return null;
                });
    }

    /**
     * Answers result only for the method called methodName and null for every other; a proxied
     * method with a primitive return type would throw a NullPointerException on that null.
     */
    private static <T> T proxy(final Class<T> type, final String methodName, final Object result) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals(methodName) ? result : null));
    }

    private static ContentValues issueValues(final String name) {
        // The keys "id" and "name" are the ones the Issue constructor is expected to read from
        // ContentValues.
        final ContentValues values = new ContentValues();
        values.put("id", "id-" + name);
        values.put("name", name);
        return values;
    }
}
