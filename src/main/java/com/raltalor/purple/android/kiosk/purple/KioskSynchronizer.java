/*
 * Replaces the locally stored kiosk with a newly fetched one and reports which stored issues are
 * gone. synchronize first loads the stored library. Inside one dataSource transaction it then
 * clears every kiosk table and inserts every entity of the new kiosk again. Last, it emits each
 * stored publication that lost issues. The lost issues are computed from the library loaded before
 * the tables were cleared, so the old content is still known after its rows are deleted.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.purple.model.entities.Asset;
import com.raltalor.purple.android.kiosk.purple.model.entities.ContentBundle2;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.entities.Thumbnail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the local database in step with the kiosk from the backend: the stored kiosk is replaced
 * by the new one in one transaction.
 */
public class KioskSynchronizer {

    private static final Logger LOG = LoggerFactory.getLogger(KioskSynchronizer.class);

    /** Children before the tables they reference. */
    private static final String[] TABLES = {"thumbnails", "properties", "content_bundles", "assets", "toc_settings",
            "subscriptions", "preview_issues", "issues", "promo_contents", "publications"};

    private final DataSource dataSource;

    public KioskSynchronizer(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Stores the kiosk in place of the stored one. Emits, per stored publication, a publication
     * holding the stored issues that the new kiosk no longer has (their content can go).
     */
    public Observable<Publication> synchronize(final Edition kiosk) {
        // loadLibrary runs first and its result enters the transaction lambda. replace rewrites
        // the tables before removedIssues runs, but removedIssues reads only that earlier copy and
        // the new kiosk, not the database.
        return dataSource.loadLibrary().toObservable()
                .flatMap(stored -> dataSource.runInTransaction(db -> {
                    replace(db, kiosk);
                    return removedIssues(stored, kiosk);
                }))
                .flatMap(Observable::fromIterable);
    }

    /**
     * Pools the ids of all issues in the new kiosk across every publication, then keeps, for each
     * stored publication, the issues whose id is not in that pool. Example: the new kiosk has
     * issues a and b, stored P has a and c, stored Q has a and b; the result is [P holding only
     * c]. Because ids are pooled, an issue that moved to another publication does not count as
     * removed.
     */
    private static List<Publication> removedIssues(final Edition stored, final Edition kiosk) {
        final Set<String> issueIds = new HashSet<>();
        for (final Publication publication : kiosk.getPublications()) {
            for (final Issue issue : publication.getIssues()) {
                issueIds.add(issue.getId());
            }
        }
        final List<Publication> removed = new ArrayList<>();
        for (final Publication publication : stored.getPublications()) {
            final List<Issue> gone = new ArrayList<>();
            for (final Issue issue : publication.getIssues()) {
                if (!issueIds.contains(issue.getId())) {
                    gone.add(issue);
                }
            }
            if (!gone.isEmpty()) {
                // Overwrites the stored publication's issue list in place, so the loaded library
                // object now lists only the removed issues.
                publication.setIssues(gone);
                removed.add(publication);
            }
        }
        return removed;
    }

    /**
     * Inserts each parent before its children: the publication, then its properties, thumbnails,
     * TOC settings, subscriptions and issues, and each issue before its preview and files. Each
     * child row gets its owner's id in the named column; the promo has no owner column.
     */
    private static void replace(final SQLiteDatabase db, final Edition kiosk) {
        for (final String table : TABLES) {
            // A null where clause deletes every row, so no row of the previous kiosk is left.
            db.delete(table, null, null);
        }
        for (final Publication publication : kiosk.getPublications()) {
            final String publicationId = publication.getId();
            insert(db, "publications", publication.toContentValues(), null, null);
            insertProperties(db, publication.getProperties(), "publication_id", publicationId);
            insertThumbnails(db, publication.getThumbnails(), "publication_id", publicationId);
            final ContentValues toc = publication.getTocSettings().toContentValues();
            // An empty TOC settings object produces no row, rather than a row that holds only
            // publication_id.
            if (toc.size() > 0) {
                insert(db, "toc_settings", toc, "publication_id", publicationId);
            }
            for (final Subscription subscription : publication.getSubscriptions()) {
                insert(db, "subscriptions", subscription.toContentValues(), "publication_id", publicationId);
                // Subscription properties are keyed by subscription id, so one properties table
                // serves publications, subscriptions and issues through different owner columns.
                insertProperties(db, subscription.getProperties(), "subscription_id", subscription.getId());
            }
            for (final Issue issue : publication.getIssues()) {
                insert(db, "issues", issue.toContentValues(), "publication_id", publicationId);
                insertProperties(db, issue.getProperties(), "issue_id", issue.getId());
                insertThumbnails(db, issue.getThumbnails(), "issue_id", issue.getId());
                insertFiles(db, issue, "issue_id");
                final PreviewIssue preview = issue.getPreviewIssue();
                // An issue without a preview adds no preview_issues row. A preview's bundles and
                // assets use preview_issue_id as their owner column.
                if (preview != null) {
                    insert(db, "preview_issues", preview.toContentValues(), "issue_id", issue.getId());
                    insertFiles(db, preview, "preview_issue_id");
                }
            }
        }
        if (kiosk.getPromo() != null) {
            insert(db, "promo_contents", kiosk.getPromo().toContentValues(), null, null);
            insertFiles(db, kiosk.getPromo(), "promo_content_id");
        }
        LOG.debug("Stored kiosk {}", kiosk);
    }

    /**
     * Shared by issues, previews and the promo through IssueBase. The caller picks the owner
     * column, and the owner's own id fills it.
     */
    private static void insertFiles(final SQLiteDatabase db, final IssueBase owner, final String ownerColumn) {
        for (final ContentBundle2 bundle : owner.getContentBundles()) {
            insert(db, "content_bundles", bundle.toContentValues(), ownerColumn, owner.getId());
        }
        for (final Asset asset : owner.getAssets()) {
            insert(db, "assets", asset.toContentValues(), ownerColumn, owner.getId());
        }
    }

    private static void insertProperties(final SQLiteDatabase db, final List<Property> properties,
                                         final String ownerColumn, final String ownerId) {
        for (final Property property : properties) {
            insert(db, "properties", property.toContentValues(), ownerColumn, ownerId);
        }
    }

    private static void insertThumbnails(final SQLiteDatabase db, final List<Thumbnail> thumbnails,
                                         final String ownerColumn, final String ownerId) {
        for (final Thumbnail thumbnail : thumbnails) {
            insert(db, "thumbnails", thumbnail.toContentValues(), ownerColumn, ownerId);
        }
    }

    /**
     * Inserts the row with its owner column set; the values are bound as parameters.
     */
    private static void insert(final SQLiteDatabase db, final String table, final ContentValues values,
                               final String ownerColumn, final String ownerId) {
        // A null owner column marks a top-level row (publication or promo). Otherwise the column
        // is put into the given ContentValues, which changes that object.
        if (ownerColumn != null) {
            values.put(ownerColumn, ownerId);
        }
        // insertOrThrow throws SQLException on a failed insert instead of returning -1, so a
        // constraint failure ends replace and reaches the transaction.
        db.insertOrThrow(table, null, values);
    }
}
