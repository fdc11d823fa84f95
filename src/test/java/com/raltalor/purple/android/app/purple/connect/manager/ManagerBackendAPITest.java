package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.app.purple.connect.manager.model.Account;
import com.raltalor.purple.android.app.purple.connect.manager.model.Issue;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersion;
import com.raltalor.purple.android.app.purple.connect.manager.model.Publication;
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
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ManagerBackendAPITest {

    @ClassRule
    public static final ManagerBackendRule backend = new ManagerBackendRule();

    @Test
    public void loginThenBrowseAccountsPublicationsIssuesAndVersions() {
        final ManagerBackendAPI api = backend.retrofit().create(ManagerBackendAPI.class);

        final String session = api.login("editor@example.com", "secret", true).blockingFirst().getId();
        final List<Account> accounts = api.getAccounts(session).blockingFirst();
        final List<Publication> publications = api.getPublicationsForAccount(session, accounts.get(0).getId()).blockingFirst();
        final List<Issue> issues = api.getIssues(session, publications.get(0).getId()).blockingFirst();
        final List<IssueVersion> versions = api.getIssueVersions(session, issues.get(0).getId()).blockingFirst();

        assertEquals("Acme Publishing", accounts.get(0).getName());
        assertEquals(2, accounts.size());
        assertEquals("Weekly News", publications.get(0).getName());
        assertEquals("Weekly News 12/2026", issues.get(0).getName());
        assertEquals(2, versions.size());
        assertEquals(2, versions.get(1).getVersion());
        assertTrue(versions.get(0).isPublishedRelease());
        assertFalse(versions.get(1).isPublishedRelease());
        assertTrue(versions.get(1).isPublishedReview());
        assertEquals(1772728200000L, versions.get(1).getDate().getTime());
    }

    @Test
    public void previewKioskOfAVersionPointsAtItsFiles() {
        final ManagerBackendAPI api = backend.retrofit().create(ManagerBackendAPI.class);
        final ManagerPreviewKioskAPI previewApi = backend.retrofit().create(ManagerPreviewKioskAPI.class);
        final String session = api.login("editor@example.com", "secret", true).blockingFirst().getId();

        final Edition kiosk = Observable.wrap(KioskDtoMapper.map(
                previewApi.getKioskPreviewIssueVersion(session, "weekly-12-v2").blockingFirst())).blockingFirst();

        final com.raltalor.purple.android.kiosk.purple.model.entities.Issue issue = kiosk.getPublications().get(0).getIssues().get(0);
        final List<String> urls = new ArrayList<>();
        for (final IssueContent content : issue.getContents()) {
            urls.add(content.getUrl());
        }
        assertEquals("weekly-12", issue.getId());
        assertEquals(2, issue.getVersion());
        assertEquals(2, urls.size());
        assertTrue(urls.get(0), urls.get(0).endsWith("/content/weekly-12-v2/pages.txt"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        final ManagerBackendAPI api = backend.retrofit().create(ManagerBackendAPI.class);
        try {
            api.login("editor@example.com", "wrong", true).blockingFirst();
            fail("login accepted");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    @Test
    public void callsOfAnUnknownSessionAreRefused() {
        final ManagerBackendAPI api = backend.retrofit().create(ManagerBackendAPI.class);
        try {
            api.getAccounts("no-such-session").blockingFirst();
            fail("accounts listed");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
