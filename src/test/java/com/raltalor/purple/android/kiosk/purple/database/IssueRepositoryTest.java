/*
 * Checks the storage round trip of the kiosk. XML is parsed by a Simple XML Persister into a
 * KioskDto, mapped to an Edition and written by KioskSynchronizer through IssueRepository, then
 * read back with loadLibrary. Each test gets a fresh KioskDatabaseHelper in setUp and closes it in
 * tearDown. The repository, the synchronizer and the read-back queries all use that one helper, so
 * they share one database. The list of publications a sync emits is checked as the set of issues
 * that sync removed: empty on a first sync, and whatever dropped out on a replacing sync.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.raltalor.purple.android.kiosk.purple.KioskSynchronizer;
import com.raltalor.purple.android.kiosk.purple.KioskUtils;
import com.raltalor.purple.android.kiosk.purple.model.DateFormatTransform;
import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

/**
 * The store job: the kiosk XML, mapped and stored by KioskSynchronizer, read back by
 * IssueRepository.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueRepositoryTest {

    /**
     * Publications are written out of sortIndex order (sport 1, news 0, tv 2) so that the
     * read-back order can be checked. News uses every child element asserted later: a property, a
     * toc, a subscription tied to currentIssue n2, and an issue n1 with a thumbnail, a bundle and
     * a preview. Tv carries a property named channel with the value true, and the read-back test
     * filters channels out before it checks order.
     */
    private static final String KIOSK_A = "<kiosk>"
            + "<promo id='p1' version='1'><asset url='http://cdn/promo.png' length='10'/></promo>"
            + "<publication id='sport' sortIndex='1' displayName='Sport'>"
            + "  <issue id='s1' name='s-2020-01'/>"
            + "</publication>"
            + "<publication id='news' sortIndex='0' displayName='News' currentIssue='n2'>"
            + "  <property name='color' value='red'/>"
            + "  <toc pageLabels='true' style='grid'/>"
            + "  <subscription id='sub1' productId='news.month' period='P1M' unlocksAll='false'/>"
            + "  <issue id='n1' name='n-2020-01' version='3' paid='true' productId='news.n1'"
            + "         publicationDate='2020-01-01T00:00:00+0000'>"
            + "    <thumbnail kind='cover' url='http://cdn/n1.jpg'/>"
            + "    <bundle url='http://cdn/n1.pkar' length='1000' pages='20'/>"
            + "    <preview id='n1p' version='3'><bundle url='http://cdn/n1p.pkar' length='100'/></preview>"
            + "  </issue>"
            + "  <issue id='n2' name='n-2020-02'/>"
            + "</publication>"
            + "<publication id='tv' sortIndex='2'><property name='channel' value='true'/><issue id='t1'/></publication>"
            + "</kiosk>";

    /** News without n2, no sport and tv publications. */
    private static final String KIOSK_B = "<kiosk>"
            + "<publication id='news' sortIndex='0'><property name='color' value='blue'/><issue id='n1' name='n-2020-01'/></publication>"
            + "</kiosk>";

    /**
     * Rebuilt in setUp for each test, so no rows carry over between tests.
     */
    private KioskDatabaseHelper helper;
    private IssueRepository repository;
    private KioskSynchronizer synchronizer;
    private Persister serializer;

    @Before
    public void setUp() {
        helper = new KioskDatabaseHelper(RuntimeEnvironment.getApplication());
        repository = new IssueRepository(helper);
        synchronizer = new KioskSynchronizer(repository);
        final RegistryMatcher matcher = new RegistryMatcher();
        // The pattern's zone field parses offsets written like +0000, as in publicationDate. These
        // bindings turn the attribute strings into Date, SubscriptionPeriod and TocStyle values.
        matcher.bind(Date.class, new DateFormatTransform("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        serializer = new Persister(new AnnotationStrategy(), matcher);
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /**
     * Parses, maps and synchronizes, then blocks until the synchronizer's stream completes and
     * collects every emitted publication. blockingGet rethrows any stream error, which fails the
     * calling test.
     */
    private List<Publication> sync(final String xml) throws Exception {
        final Edition kiosk = KioskDtoMapper.toKiosk(serializer.read(KioskDto.class, xml));
        return synchronizer.synchronize(kiosk).toList().blockingGet();
    }

    @Test
    public void storedKioskIsReadBackWithItsGraph() throws Exception {
        // A fresh database has nothing to replace, so the first sync emits no publications.
        assertTrue(sync(KIOSK_A).isEmpty());

        final Edition stored = repository.loadLibrary().blockingGet();
        KioskUtils.prepareKiosk(stored);
        // news, sport and tv.
        assertEquals(3, stored.getPublications().size());
        // Channels come from their own query; the others keep the order of sort_index.
        final List<Publication> publications = new ArrayList<>();
        for (final Publication publication : stored.getPublications()) {
            if (!KioskUtils.isChannel(publication)) {
                publications.add(publication);
            }
        }
        // News is written after sport in the XML but has the lower sortIndex, so coming first here
        // shows that reads follow sort_index and not document order.
        final Publication news = publications.get(0);
        assertEquals("news", news.getId());
        assertEquals("sport", publications.get(1).getId());

        assertEquals(TocStyle.GRID, news.getTocSettings().getStyle());
        assertEquals(SubscriptionPeriod.ONE_MONTH, news.getSubscriptions().get(0).getDuration());
        // The subscription element names no issue; its issue comes from the publication's
        // currentIssue attribute.
        assertEquals("n2", news.getSubscriptions().get(0).getIssue().getId());
        // The lookup uses the id with an issue_ prefix, while the XML id is plain n1.
        final Issue n1 = (Issue) KioskUtils.findIssue(stored, "issue_n1");
        assertTrue(n1.isPurchasable());
        // The epoch milliseconds of publicationDate, parsed with the date format bound in setUp at
        // a zero offset.
        assertEquals(1577836800000L, n1.getPublicationDate());
        assertEquals("http://cdn/n1.jpg", n1.getThumbnails().get(0).getUrl());
        assertEquals(20, n1.getContentBundles().get(0).getNumberOfPages());
        assertEquals("http://cdn/n1p.pkar", n1.getPreviewIssue().getContents().iterator().next().getUrl());
        // The preview points back to an issue equal to n1, so the stored graph is linked in both
        // directions.
        assertEquals(n1, n1.getPreviewIssue().getIssue());
        // length='10' on the promo asset comes back as its content length.
        assertEquals(10L, stored.getPromo().getAssets().get(0).getContentLength());
    }

    @Test
    public void replacingTheKioskDropsOldRowsAndEmitsRemovedIssues() throws Exception {
        sync(KIOSK_A);

        // KIOSK_B keeps only news with n1, so n2, s1 and t1 drop out.
        final List<Publication> removed = sync(KIOSK_B);

        // Each emitted publication carries just the one issue it lost, collected here by
        // publication id.
        final Map<String, String> removedIssues = new HashMap<>();
        for (final Publication publication : removed) {
            assertEquals(1, publication.getIssues().size());
            removedIssues.put(publication.getId(), publication.getIssues().get(0).getId());
        }
        assertEquals(ImmutableMap.of("news", "n2", "sport", "s1", "tv", "t1"), removedIssues);
        final Edition stored = repository.loadLibrary().blockingGet();
        assertEquals(1, stored.getPublications().size());
        // The news property row was replaced, so red is now blue.
        assertEquals("blue", stored.getPublications().get(0).getProperties().get(0).getValue());
        // KIOSK_B has no promo, so the stored promo is gone.
        assertNull(stored.getPromo());
        // Counts rows summed over four child tables. Only news's color property should remain: 1
        // property + 0 bundles (n1 in KIOSK_B has none) + 0 previews + 0 subscriptions = 1.
        try (Cursor rows = helper.getReadableDatabase().rawQuery(
                "SELECT (SELECT count(*) FROM properties) + (SELECT count(*) FROM content_bundles)"
                        + " + (SELECT count(*) FROM preview_issues) + (SELECT count(*) FROM subscriptions)", null)) {
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
        }
    }

    @Test
    public void emptyDatabaseGivesAnEmptyKiosk() {
        // Loading from an empty database still yields an Edition, with an empty publication list
        // and no promo.
        final Edition stored = repository.loadLibrary().blockingGet();

        assertTrue(stored.getPublications().isEmpty());
        assertNull(stored.getPromo());
        assertNull(KioskUtils.findIssue(stored, "n1"));
        final Issue unknown = new Issue();
        unknown.setId("none");
        // An unknown issue gives an empty result, not an error.
        assertFalse(repository.loadPreviewIssue(unknown).blockingGet().isPresent());
    }
}
