/*
 * Reads a kiosk library of publications, channels, issues and promo content from SQLite as RxJava
 * streams, and runs caller-supplied write work inside transactions. Every read goes through
 * queryList, which runs one SQL query on a two-thread read scheduler and turns each cursor row
 * into an entity through a ContentValues mapper. Load methods for parent rows then pass each
 * entity to an attach method, which runs the child queries, zips their lists and sets them on that
 * same object before emitting it. loadLibrary builds the whole tree from the top, and writes run
 * one at a time on a single-thread scheduler.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Optional;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.purple.model.entities.Asset;
import com.raltalor.purple.android.kiosk.purple.model.entities.ContentBundle2;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;
import com.raltalor.purple.android.kiosk.purple.model.entities.PromoContent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.entities.Thumbnail;
import com.raltalor.purple.android.kiosk.purple.model.entities.TocSettings;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class IssueRepository implements DataSource
{

    private final KioskDatabaseHelper helper;

    /**
     * Backed by a fixed pool of two threads, so at most two queryList callables run at the same
     * time.
     */
    private final Scheduler readScheduler;

    /**
     * Backed by a single thread, so runInTransaction work from different callers runs one
     * transaction after another, never overlapping.
     */
    private final Scheduler writeScheduler;

    public IssueRepository(final KioskDatabaseHelper helper)
    {
        this.helper = helper;
        this.readScheduler = Schedulers.from(Executors.newFixedThreadPool(2));
        this.writeScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    }

    @Override
    public Single<Edition> loadLibrary()
    {
        // The defer means no query is built or run until someone subscribes, and each subscription
        // reads the database again.
        return Single.defer(this::loadData).subscribeOn(this.readScheduler);
    }

    private Single<Edition> loadData()
    {
        // Merge subscribes to publications and channels together and emits items as they arrive,
        // so channels can end up interleaved with regular publications in the list. The zip waits
        // for that list and for the promo lookup, then emits one Edition.
        return Single.zip(Observable.merge(loadPublications(), loadChannels()).toList(), loadPromoContents(), (publications, promoContentOptional) -> {
            final Edition edition = new Edition();
            edition.setPublications(publications);
            // With no promo_contents row the Edition gets a null promo content.
            edition.setPromoContent(promoContentOptional.orNull());
            return edition;
        });
    }

    @Override
    public Observable<Publication> loadPublications()
    {
        // Keeps only publications that have no channel property set to 'true'. The concatMap loads
        // details for one publication at a time, so the results keep the sort_index order from the
        // query.
        return queryList(db -> {
            final String sql = "SELECT p.*\n" +
                    "FROM publications AS p\n" +
                    "WHERE p.id NOT IN (\n" +
                    "  SELECT prop.publication_id\n" +
                    "  FROM properties AS prop\n" +
                    "  WHERE prop.name = 'channel' AND prop.value = 'true'\n" +
                    ")\n" + "ORDER BY sort_index";
            return db.rawQuery(sql, null);
        }, Publication::new).concatMap(this::attachPublicationDetails);
    }

    public Observable<Publication> loadChannels()
    {
        // Returns only publications marked as channels, the opposite of loadPublications. The
        // query has no ORDER BY, and flatMap loads the details for all of them at once, so they
        // are emitted in the order their details finish.
        return queryList(db -> {
            final String sql = "SELECT p.*\n" +
                    "FROM publications AS p INNER JOIN properties AS prop ON p.id = prop.publication_id\n" +
                    "WHERE prop.name = 'channel' AND prop.value = 'true'";
            return db.rawQuery(sql, null);
        }, Publication::new).flatMap(this::attachPublicationDetails);
    }

    @Override
    public Observable<Subscription> loadSubscriptions()
    {
        // Loads every subscription row, not only those of one publication, each with its
        // properties attached.
        return queryList(db -> {
            final String table = "subscriptions";
            final String sql = selectAllFrom(table);
            return db.rawQuery(sql, null);
        }, Subscription::new).flatMap(this::attachSubscriptionDetails);
    }

    public Observable<Subscription> loadSubscriptionsOf(final Publication publication)
    {
        return queryList(db -> {
            final String table = "subscriptions";
            final String whereColumn = "publication_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(publication.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Subscription::new).flatMap(this::attachSubscriptionDetails);
    }


    public Observable<Issue> loadIssues(final Publication publication)
    {
        return queryList(db -> {
            final String table = "issues";
            final String whereColumn = "publication_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(publication.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Issue::new).flatMap(this::attachIssueDetails);
    }

    public Single<Optional<PreviewIssue>> loadPreviewIssue(final Issue issue)
    {
        // Emits absent when the issue has no preview row, and fails if it has more than one,
        // because single(default) accepts at most one item.
        return queryList(db -> {
            final String table = "preview_issues";
            final String whereColumn = "issue_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(issue.getId());
            return db.rawQuery(sql, selectionArgs);
        }, PreviewIssue::new).flatMap(this::attachPreviewIssueDetails).map(Optional::of).single(Optional.absent());
    }

    public Single<Optional<PromoContent>> loadPromoContents()
    {
        // Emits absent when there is no promo row, and fails if there is more than one. When one
        // is present, its assets and bundles are loaded at the same time and set on it, and the
        // same Optional is emitted again.
        return queryList(db -> {
            final String sql = selectAllFrom("promo_contents");
            return db.rawQuery(sql, null);
        }, PromoContent::new).map(Optional::of).single(Optional.absent()).flatMap(promoContentOptional -> {
            if (promoContentOptional.isPresent())
            {
                final PromoContent promoContent = promoContentOptional.get();
                return Single.zip(loadAssetsOfPromo(promoContent).toList(), loadBundlesOfPromo(promoContent).toList(), (assets,
                                                                                                                    contentBundles) -> {
                promoContent.setAssets(assets);
                promoContent.setContentBundles(contentBundles);
                return promoContentOptional;
            });
            }
            else return Single.just(promoContentOptional);
        });
    }

    /**
     * Thumbnails, properties, assets and bundles are leaf rows: each is mapped straight from its
     * row, and no further queries run for it.
     */
    public Observable<Thumbnail> loadThumbnailsOfIssue(final Issue issue)
    {
        return queryList(db -> {
            final String table = "thumbnails";
            final String whereColumn = "issue_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(issue.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Thumbnail::new);
    }

    public Observable<Thumbnail> loadThumbnailsOfPublication(final Publication publication)
    {
        return queryList(db -> {
            final String table = "thumbnails";
            final String whereColumn = "publication_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(publication.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Thumbnail::new);
    }

    public Single<TocSettings> loadTocSettings(final Publication publication)
    {
        // Falls back to a fresh TocSettings when the publication has no row, so
        // attachPublicationDetails always gets a value. More than one row makes the Single fail.
        return queryList(db -> {
            final String table = "toc_settings";
            final String whereColumn = "publication_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(publication.getId());
            return db.rawQuery(sql, selectionArgs);
        }, TocSettings::new).single(new TocSettings());
    }

    public Observable<Property> loadPropertiesOfIssue(final Issue issue)
    {
        return queryList(db -> {
            final String table = "properties";
            final String whereColumn = "issue_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(issue.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Property::new);
    }

    public Observable<Property> loadPropertiesOfPublication(final Publication publication)
    {
        return queryList(db -> {
            final String table = "properties";
            final String whereColumn = "publication_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(publication.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Property::new);
    }

    public Observable<Property> loadPropertiesOfSubscription(final Subscription subscription)
    {
        return queryList(db -> {
            final String table = "properties";
            final String whereColumn = "subscription_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(subscription.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Property::new);
    }

    /**
     * Assets and bundles are found by whichever owner column applies, such as issue_id here or
     * preview_issue_id and promo_content_id in the methods below.
     */
    public Observable<Asset> loadAssetsOfIssue(final Issue issue)
    {
        return queryList(db -> {
            final String table = "assets";
            final String whereColumn = "issue_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(issue.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Asset::new);
    }

    public Observable<Asset> loadAssetsOfPreviewIssue(final PreviewIssue previewIssue)
    {
        return queryList(db -> {
            final String table = "assets";
            final String whereColumn = "preview_issue_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(previewIssue.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Asset::new);
    }

    public Observable<Asset> loadAssetsOfPromo(final PromoContent promoContent)
    {
        return queryList(db -> {
            final String table = "assets";
            final String whereColumn = "promo_content_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(promoContent.getId());
            return db.rawQuery(sql, selectionArgs);
        }, Asset::new);
    }

    public Observable<ContentBundle2> loadBundlesOfIssue(final Issue issue)
    {
        return queryList(db -> {
            final String table = "content_bundles";
            final String whereColumn = "issue_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(issue.getId());
            return db.rawQuery(sql, selectionArgs);
        }, ContentBundle2::new);
    }

    public Observable<ContentBundle2> loadBundlesOfPreviewIssue(final PreviewIssue previewIssue)
    {
        return queryList(db -> {
            final String table = "content_bundles";
            final String whereColumn = "preview_issue_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(previewIssue.getId());
            return db.rawQuery(sql, selectionArgs);
        }, ContentBundle2::new);
    }

    public Observable<ContentBundle2> loadBundlesOfPromo(final PromoContent promoContent)
    {
        return queryList(db -> {
            final String table = "content_bundles";
            final String whereColumn = "promo_content_id";
            final String sql = selectAllWhere(table, whereColumn);
            final String[] selectionArgs = argsArray(promoContent.getId());
            return db.rawQuery(sql, selectionArgs);
        }, ContentBundle2::new);
    }

    @Override
    public <T> Observable<T> runInTransaction(final Function<SQLiteDatabase, T> work)
    {
        // Opens a writable database and a transaction for each subscription. If work throws,
        // setTransactionSuccessful is skipped, so endTransaction rolls the changes back and the
        // exception reaches the subscriber as an error. RxJava 2 does not accept null items, so
        // work that returns null makes the Observable fail.
        return Observable.defer(() -> Observable.fromCallable(() -> {
            final SQLiteDatabase db = this.helper.getWritableDatabase();
            db.beginTransaction();
            final T result;
            try
            {
                result = work.apply(db);
                db.setTransactionSuccessful();
            }
            finally
            {
                // Runs in finally so the transaction is always ended, whether it commits or rolls
                // back; otherwise the database would stay inside an open transaction.
                db.endTransaction();
            }

            return result;
        })).subscribeOn(this.writeScheduler);
    }

    // Runs the query on the read scheduler and emits one mapped item per cursor row.
    private <T> Observable<T> queryList(final Function<SQLiteDatabase, Cursor> query, final Function<ContentValues, T> mapper)
    {
        // The cursor is read to the end and closed inside the callable before any item is emitted,
        // so slow subscribers never hold the cursor open.
        return Observable.defer(() -> Observable.fromCallable(() -> {
            final List<T> list;
            // Try-with-resources closes the cursor even if the mapper throws part way through the
            // rows.
            try (final Cursor cursor = query.apply(this.helper.getReadableDatabase()))
            {
                list = new ArrayList<>(cursor.getCount());
                // One ContentValues object is filled again for each row, so the mapper must take
                // what it needs while it runs rather than keep a reference to values.
                final ContentValues values = new ContentValues(cursor.getColumnCount());
                while (cursor.moveToNext())
                {
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    list.add(mapper.apply(values));
                }
            }

            return list;
        }).flatMap(Observable::fromIterable)).subscribeOn(this.readScheduler);
    }

    private Observable<Publication> attachPublicationDetails(final Publication publication)
    {
        // Each of the five inputs emits exactly once: toList emits even an empty list, and
        // loadTocSettings has a default. So the zip emits the publication once, after all its
        // child queries have finished, with the lists set on the same object.
        return Observable.zip(loadIssues(publication).toList().toObservable(), loadSubscriptionsOf(publication).toList().toObservable(), loadPropertiesOfPublication(publication).toList().toObservable(), loadThumbnailsOfPublication(publication).toList().toObservable(), loadTocSettings(publication).toObservable(), (issues, subscriptions, properties, thumbnails,
                tocSettings) -> {
            publication.setIssues(issues);
            publication.setSubscriptions(subscriptions);
            publication.setProperties(properties);
            publication.setThumbnails(thumbnails);
            publication.setTocSettings(tocSettings);
            return publication;
        });
    }

    private Observable<Issue> attachIssueDetails(final Issue issue)
    {
        // Same pattern as for publications: five child lookups are zipped and then set on the
        // issue. A missing preview becomes null.
        return Observable.zip(loadPropertiesOfIssue(issue).toList().toObservable(), loadThumbnailsOfIssue(issue).toList().toObservable(), loadBundlesOfIssue(issue).toList().toObservable(), loadAssetsOfIssue(issue).toList().toObservable(), loadPreviewIssue(issue).toObservable(), (properties, thumbnails, contentBundles, assets,
                previewIssueOpt) -> {
            issue.setProperties(properties);
            issue.setThumbnails(thumbnails);
            issue.setContentBundles(contentBundles);
            issue.setAssets(assets);
            issue.setPreviewIssue(previewIssueOpt.orNull());
            return issue;
        });
    }

    private Observable<PreviewIssue> attachPreviewIssueDetails(final PreviewIssue previewIssue)
    {
        // Bundles and assets of the preview are loaded at the same time and set on the same object
        // before it is emitted.
        return Observable.zip(loadBundlesOfPreviewIssue(previewIssue).toList().toObservable(), loadAssetsOfPreviewIssue(previewIssue).toList().toObservable(), (contentBundles, assets) -> {
            previewIssue.setContentBundles(contentBundles);
            previewIssue.setAssets(assets);
            return previewIssue;
        });
    }

    private Observable<Subscription> attachSubscriptionDetails(final Subscription subscription)
    {
        // Waits for the full property list, sets it on the subscription, then emits the
        // subscription once.
        return loadPropertiesOfSubscription(subscription).toList().toObservable().flatMap(properties -> {
            subscription.setProperties(properties);
            return Observable.just(subscription);
        });
    }

    private static String selectAllFrom(final String table)
    {
        // The table name is put straight into the SQL, so callers pass fixed table names, never
        // user input.
        return String.format("SELECT * FROM %s", table);
    }

    private static String[] argsArray(final String... args)
    {
        // Gathers the values to bind; for example argsArray(id) gives a one-element array that
        // fills the single '?' made by selectAllWhere.
        return args;
    }

    private static String selectAllWhere(final String table, final String whereColumn)
    {
        // For example, selectAllWhere("issues", "publication_id") gives "SELECT * FROM issues
        // WHERE publication_id = ?", and the id is bound separately through selectionArgs.
        return String.format("SELECT * FROM %s WHERE %s = ?", table, whereColumn);
    }
}
