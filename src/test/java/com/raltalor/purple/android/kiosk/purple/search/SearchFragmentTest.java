/*
 * Shows SearchFragment for the query "comet" inside the screen rule's activity. The online test
 * checks the result rows and then passes a dismissed IssueDialogFragment with RESULT_OK back to
 * the fragment, which should make the host show an IssueDetailFragment. The offline test removes
 * the active network and expects the offline message and an empty list.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.KioskScreenTestHost;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragment;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultIssue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Rule
    public final KioskScreenTestHost.Screen screen = new KioskScreenTestHost.Screen();

    @Test
    public void aSearchListsTheHitsAndOpensOneThroughTheIssueDialog() {
        final SearchFragment fragment = KioskScreenTestHost.show(screen.activity, SearchFragment.newInstance("comet"));

        final ListView list = (ListView) fragment.getView().findViewById(R.id.list_search_results);
        // the issue, then its two pages that name comets
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the issue; the page hits follow it.
        final SearchResultIssue hit = (SearchResultIssue) list.getAdapter().getItem(0);
        assertEquals("weekly-2026-02", hit.getIssue().getId());

        // the paid issue is not owned: the dialog's OK shows its overview
        fragment.onDialogDismissed(IssueDialogFragment.newInstance(hit.getIssue(), false), Activity.RESULT_OK);
        // The host recorded exactly one shown fragment.
        assertEquals(1, screen.host.shownFragments.size());
        assertTrue(screen.host.shownFragments.get(0) instanceof IssueDetailFragment);
    }

    @Test
    public void offlineNoSearchIsSentAndTheOfflineMessageShows() {
        final ConnectivityManager connectivity = (ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes connectivity checks report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        final SearchFragment fragment = KioskScreenTestHost.show(screen.activity, SearchFragment.newInstance("comet"));

        final TextView message = (TextView) fragment.getView().findViewById(R.id.txt_error_message);
        assertEquals(screen.activity.getString(R.string.kiosk_search_error_offline), message.getText().toString());
        // No search was sent, so the list stays empty.
        assertEquals(0, ((ListView) fragment.getView().findViewById(R.id.list_search_results)).getAdapter().getCount());
    }
}
