/*
 * Maps a parsed kiosk catalog into an Edition that holds publications and an optional promo,
 * building each entity from a ContentValues map of table columns. toKiosk walks the publications
 * and, for each one, its properties, thumbnails, table-of-contents settings, subscriptions and
 * issues. Each issue in turn gets its bundles, assets, properties, thumbnails and an optional
 * preview. When the XML gives a child no id, the id is derived from the owner and the child's
 * position, so an unchanged catalog maps to the same ids each time. Every missing list is read as
 * an empty one.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.entities.Asset;
import com.raltalor.purple.android.kiosk.purple.model.entities.ContentBundle2;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.PromoContent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.entities.Thumbnail;
import com.raltalor.purple.android.kiosk.purple.model.entities.TocSettings;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the XML form of the kiosk (KioskDto) into the kiosk entities, with the column values the
 * database tables hold. Children carry the id of their owner (publication_id, issue_id, ...).
 */
public final class KioskDtoMapper {

    private KioskDtoMapper() {
    }

    /**
     * Null for a null dto (an empty response body).
     */
    public static Edition toKiosk(final KioskDto dto) {
        // Returning null rather than an empty Edition lets callers tell a missing body from a
        // catalog with no publications; the latter gives an Edition with an empty list.
        if (dto == null) {
            return null;
        }
        final Edition edition = new Edition();
        final List<Publication> publications = new ArrayList<>();
        for (final KioskDto.PublicationDto publicationDto : nonNull(dto.publications)) {
            publications.add(toPublication(publicationDto));
        }
        edition.setPublications(publications);
        // The promo takes the same shared content columns as an issue and gets its bundles and
        // assets through promo_content_id. Without a promo element, no PromoContent is set.
        if (dto.promo != null) {
            final PromoContent promo = new PromoContent(contentValues(dto.promo));
            attachFiles(promo, "promo_content_id", dto.promo);
            edition.setPromoContent(promo);
        }
        return edition;
    }

    /**
     * Emits the kiosk, or nothing for a null dto.
     */
    public static ObservableSource<Edition> map(final KioskDto dto) {
        final Edition edition = toKiosk(dto);
        // The result suits flatMap. An empty Observable completes without items, so a null body
        // drops out of the stream, whereas Observable.just would reject a null item in RxJava 2.
        return edition != null ? Observable.just(edition) : Observable.empty();
    }

    /**
     * Publication columns are set here instead of through contentValues, because a publication has
     * no product, length, page, tag or date columns. In their place it adds current_issue_id and
     * the print-subscription and free-consumption columns.
     */
    private static Publication toPublication(final KioskDto.PublicationDto dto) {
        final ContentValues values = new ContentValues();
        values.put("id", dto.id);
        values.put("version", dto.version);
        values.put("sort_index", dto.sortIndex);
        values.put("name", dto.name);
        values.put("display_name", dto.displayName);
        values.put("display_description", dto.description);
        values.put("locale", dto.locale);
        values.put("thumbnail_url", dto.thumbnailUrl);
        values.put("current_issue_id", dto.currentIssue);
        values.put("print_subscription_enabled", dto.printSubscription);
        values.put("free_consumable", dto.freeConsumable);
        values.put("free_consumption_days", dto.freeConsumptionDays);
        final Publication publication = new Publication(values);
        // Ids of a publication's children get the prefix publication_ plus its id. For example,
        // property author of publication p1 gets the id publication_p1#author, while
        // publication_id keeps the bare p1.
        final String owner = "publication_" + dto.id;
        publication.setProperties(toProperties(owner, "publication_id", dto.id, dto.properties));
        publication.setThumbnails(toThumbnails(owner, "publication_id", dto.id, dto.thumbnails));
        // TocSettings exist only when the XML has a toc element, and a toc without a style stores
        // a null style column.
        if (dto.toc != null) {
            final ContentValues tocValues = new ContentValues();
            tocValues.put("publication_id", dto.id);
            tocValues.put("page_labels_enabled", dto.toc.pageLabels);
            tocValues.put("style", dto.toc.style != null ? dto.toc.style.getValue() : null);
            publication.setTocSettings(new TocSettings(tocValues));
        }
        final List<Subscription> subscriptions = new ArrayList<>();
        for (final KioskDto.SubscriptionDto subscriptionDto : nonNull(dto.subscriptions)) {
            subscriptions.add(toSubscription(dto.id, subscriptionDto));
        }
        publication.setSubscriptions(subscriptions);
        final List<Issue> issues = new ArrayList<>();
        for (final KioskDto.IssueDto issueDto : nonNull(dto.issues)) {
            issues.add(toIssue(dto.id, issueDto));
        }
        publication.setIssues(issues);
        return publication;
    }

    private static Subscription toSubscription(final String publicationId, final KioskDto.SubscriptionDto dto) {
        final ContentValues values = new ContentValues();
        values.put("id", dto.id);
        values.put("publication_id", publicationId);
        values.put("product_id", dto.productId);
        values.put("period", dto.period != null ? dto.period.getValue() : null);
        values.put("hidden", dto.hidden);
        values.put("sort_index", dto.sortIndex);
        values.put("unlocks_all_content_during_period", dto.unlocksAll);
        values.put("name", dto.name);
        values.put("display_name", dto.displayName);
        values.put("display_description", dto.description);
        values.put("locale", dto.locale);
        values.put("thumbnail_url", dto.thumbnailUrl);
        final Subscription subscription = new Subscription(values);
        subscription.setProperties(toProperties("subscription_" + dto.id, "subscription_id", dto.id, dto.properties));
        return subscription;
    }

    /**
     * The Issue is built before attachFiles and the property and thumbnail calls, because those
     * read its identifier and id.
     */
    private static Issue toIssue(final String publicationId, final KioskDto.IssueDto dto) {
        final ContentValues values = contentValues(dto);
        values.put("publication_id", publicationId);
        values.put("external_id", dto.externalId);
        values.put("paid", dto.paid);
        values.put("locked", dto.locked);
        values.put("alias", dto.alias);
        final Issue issue = new Issue(values);
        attachFiles(issue, "issue_id", dto);
        issue.setProperties(toProperties(issue.getIdentifier(), "issue_id", dto.id, dto.properties));
        issue.setThumbnails(toThumbnails(issue.getIdentifier(), "issue_id", dto.id, dto.thumbnails));
        // A preview keeps its parent's raw id in issue_id and attaches its own files through
        // preview_issue_id.
        if (dto.preview != null) {
            final ContentValues previewValues = contentValues(dto.preview);
            previewValues.put("issue_id", dto.id);
            final PreviewIssue preview = new PreviewIssue(previewValues);
            attachFiles(preview, "preview_issue_id", dto.preview);
            issue.setPreviewIssue(preview);
        }
        return issue;
    }

    private static ContentValues contentValues(final KioskDto.ContentDto dto) {
        final ContentValues values = new ContentValues();
        values.put("id", dto.id);
        values.put("version", dto.version);
        values.put("sort_index", dto.sortIndex);
        values.put("name", dto.name);
        values.put("display_name", dto.displayName);
        values.put("display_description", dto.description);
        values.put("locale", dto.locale);
        values.put("thumbnail_url", dto.thumbnailUrl);
        values.put("product_id", dto.productId);
        values.put("coming_soon", dto.comingSoon);
        values.put("content_length", dto.length);
        values.put("number_of_pages", dto.pages);
        values.put("filtered_by_tags", dto.filteredByTags);
        // The date is stored as epoch milliseconds, or null when the XML has none.
        values.put("publication_date", dto.publicationDate != null ? dto.publicationDate.getTime() : null);
        return values;
    }

    /**
     * Sets bundles and assets with their owner column set.
     */
    private static void attachFiles(final IssueBase owner, final String ownerColumn, final KioskDto.ContentDto dto) {
        final List<ContentBundle2> bundles = new ArrayList<>();
        // Bundles and assets each count from 0. The counter advances for every file, even one with
        // its own id, so a second bundle without an id gets the owner identifier plus #bundle1.
        int index = 0;
        for (final KioskDto.FileDto fileDto : nonNull(dto.bundles)) {
            final ContentValues values = fileValues(owner.getIdentifier() + "#bundle" + index++, ownerColumn, owner.getId(), fileDto);
            // Only bundles get number_of_pages; assets carry the shared file columns alone.
            values.put("number_of_pages", fileDto.pages);
            bundles.add(new ContentBundle2(values));
        }
        owner.setContentBundles(bundles);
        final List<Asset> assets = new ArrayList<>();
        index = 0;
        for (final KioskDto.FileDto fileDto : nonNull(dto.assets)) {
            assets.add(new Asset(fileValues(owner.getIdentifier() + "#asset" + index++, ownerColumn, owner.getId(), fileDto)));
        }
        owner.setAssets(assets);
    }

    private static ContentValues fileValues(final String defaultId, final String ownerColumn, final String ownerId,
                                            final KioskDto.FileDto dto) {
        final ContentValues values = new ContentValues();
        // An id from the XML takes precedence over the generated one, so two files with the same
        // XML id end up with equal ids.
        values.put("id", dto.id != null ? dto.id : defaultId);
        values.put("url", dto.url);
        values.put("content_length", dto.length);
        values.put("version", dto.version);
        // The owner column name is passed in (issue_id, preview_issue_id or promo_content_id),
        // which lets one helper serve issues, previews and promos.
        values.put(ownerColumn, ownerId);
        return values;
    }

    private static List<Property> toProperties(final String owner, final String ownerColumn, final String ownerId,
                                               final List<KioskDto.PropertyDto> dtos) {
        final List<Property> properties = new ArrayList<>();
        for (final KioskDto.PropertyDto dto : nonNull(dtos)) {
            final ContentValues values = new ContentValues();
            // Property ids are the owner string, #, and the property name, with no index. Two
            // properties with the same name under one owner therefore get equal ids.
            values.put("id", owner + "#" + dto.name);
            values.put("name", dto.name);
            values.put("value", dto.value);
            values.put(ownerColumn, ownerId);
            properties.add(new Property(values));
        }
        return properties;
    }

    private static List<Thumbnail> toThumbnails(final String owner, final String ownerColumn, final String ownerId,
                                                final List<KioskDto.ThumbnailDto> dtos) {
        final List<Thumbnail> thumbnails = new ArrayList<>();
        int index = 0;
        for (final KioskDto.ThumbnailDto dto : nonNull(dtos)) {
            final ContentValues values = new ContentValues();
            // The index advances for every thumbnail, so a third thumbnail with no id gets the
            // owner string plus #thumbnail2.
            values.put("id", dto.id != null ? dto.id : owner + "#thumbnail" + index);
            values.put("kind", dto.kind);
            values.put("url", dto.url);
            values.put(ownerColumn, ownerId);
            thumbnails.add(new Thumbnail(values));
            index++;
        }
        return thumbnails;
    }

    private static <T> List<T> nonNull(final List<T> list) {
        // For null this returns the immutable shared empty list, which the loops above only read.
        return list != null ? list : Collections.<T>emptyList();
    }
}
