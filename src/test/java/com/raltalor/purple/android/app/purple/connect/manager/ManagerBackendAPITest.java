/*
 * Checks, against the manager backend that the rule brings up on a local port, that the preview
 * kiosk of one issue version maps to a kiosk entity. That entity's first issue keeps the plain
 * issue identifier and the version number, and its content URLs point at that version's files. The
 * preview call needs the session id from the login call, so login must come first.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueContent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManagerBackendAPITest {

    @ClassRule
    public static final ManagerBackendRule backend = new ManagerBackendRule();

    @Test
    public void previewKioskOfAVersionPointsAtItsFiles() {
        final ManagerBackendAPI api = backend.retrofit().create(ManagerBackendAPI.class);
        final ManagerPreviewKioskAPI previewApi = backend.retrofit().create(ManagerPreviewKioskAPI.class);
        // blockingFirst waits for the first emission of the Retrofit observable, so each backend
        // call here runs synchronously in the test thread.
        final String session = api.login("editor@example.com", "secret", true).blockingFirst().getId();

        // The mapper's result is wrapped as an Observable and read with blockingFirst, which
        // yields the mapped kiosk as a plain value.
        final Edition kiosk = Observable.wrap(KioskDtoMapper.map(
                previewApi.getKioskPreviewIssueVersion(session, "weekly-12-v2").blockingFirst())).blockingFirst();

        final com.raltalor.purple.android.kiosk.purple.model.entities.Issue issue = kiosk.getPublications().get(0).getIssues().get(0);
        final List<String> urls = new ArrayList<>();
        for (final IssueContent content : issue.getContents()) {
            urls.add(content.getUrl());
        }
        // The issue id drops the version suffix of the requested tag, while the first content URL,
        // checked below, keeps it.
        assertEquals("weekly-12", issue.getId());
        assertEquals(2, issue.getVersion());
        assertEquals(2, urls.size());
        assertTrue(urls.get(0), urls.get(0).endsWith("/content/weekly-12-v2/pages.txt"));
    }
}
