package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.Date;
import java.util.List;

/**
 * The XML form of the kiosk catalog (kiosk.xml), read with Simple XML. Dates use the kiosk date
 * pattern of the kiosk serializer (e.g. 2020-03-01T00:00:00+0000), periods are ISO-8601
 * ("P7D", "P1M", "P2M", "P3M", "P6M", "P1Y"), toc styles "list" or "grid", booleans
 * "true"/"false". Every attribute but id is optional; unknown elements and attributes are
 * ignored. Each element maps to the table of KioskDatabaseHelper named in its class comment.
 *
 * <pre>
 * &lt;kiosk&gt;
 *   &lt;promo id version sortIndex name displayName description locale thumbnailUrl productId
 *          comingSoon length pages filteredByTags publicationDate&gt;   (promo_contents, at most one)
 *     &lt;bundle id url length version pages/&gt;*                        (content_bundles)
 *     &lt;asset id url length version/&gt;*                               (assets)
 *   &lt;/promo&gt;
 *   &lt;publication id version sortIndex name displayName description locale thumbnailUrl
 *                currentIssue printSubscription freeConsumable freeConsumptionDays&gt;*
 *     &lt;property name value/&gt;*          (properties; name="channel" value="true" makes a channel)
 *     &lt;thumbnail id kind url/&gt;*
 *     &lt;toc pageLabels style/&gt;?
 *     &lt;subscription id productId period hidden sortIndex unlocksAll name displayName description
 *                   locale thumbnailUrl&gt;*      (property "expires" = epoch ms ends it)
 *       &lt;property name value/&gt;*
 *     &lt;/subscription&gt;
 *     &lt;issue (the promo attributes) externalId paid locked alias&gt;*
 *       &lt;property/&gt;* &lt;thumbnail/&gt;* &lt;bundle/&gt;* &lt;asset/&gt;*
 *       &lt;preview (the promo attributes)&gt; &lt;bundle/&gt;* &lt;asset/&gt;* &lt;/preview&gt;?
 *     &lt;/issue&gt;
 *   &lt;/publication&gt;
 * &lt;/kiosk&gt;
 * </pre>
 *
 * Thumbnails, bundles and assets without id get "&lt;owner identifier&gt;#&lt;element&gt;&lt;index&gt;",
 * properties always get "&lt;owner identifier&gt;#&lt;name&gt;".
 */
@Root(name = "kiosk", strict = false)
public class KioskDto {

    @Element(name = "promo", required = false)
    public ContentDto promo;

    @ElementList(entry = "publication", inline = true, required = false)
    public List<PublicationDto> publications;

    /** issues, preview_issues and promo_contents columns. */
    @Root(strict = false)
    public static class ContentDto {
        @Attribute(name = "id")
        public String id;
        @Attribute(required = false)
        public Integer version;
        @Attribute(required = false)
        public Integer sortIndex;
        @Attribute(required = false)
        public String name;
        @Attribute(required = false)
        public String displayName;
        @Attribute(required = false)
        public String description;
        @Attribute(required = false)
        public String locale;
        @Attribute(required = false)
        public String thumbnailUrl;
        @Attribute(required = false)
        public String productId;
        @Attribute(required = false)
        public Boolean comingSoon;
        @Attribute(required = false)
        public Long length;
        @Attribute(required = false)
        public Integer pages;
        @Attribute(required = false)
        public Boolean filteredByTags;
        @Attribute(required = false)
        public Date publicationDate;
        @ElementList(entry = "bundle", inline = true, required = false)
        public List<FileDto> bundles;
        @ElementList(entry = "asset", inline = true, required = false)
        public List<FileDto> assets;
    }

    /** issues. */
    @Root(strict = false)
    public static class IssueDto extends ContentDto {
        @Attribute(required = false)
        public String externalId;
        @Attribute(required = false)
        public Boolean paid;
        @Attribute(required = false)
        public Boolean locked;
        @Attribute(required = false)
        public String alias;
        @ElementList(entry = "property", inline = true, required = false)
        public List<PropertyDto> properties;
        @ElementList(entry = "thumbnail", inline = true, required = false)
        public List<ThumbnailDto> thumbnails;
        @Element(name = "preview", required = false)
        public ContentDto preview;
    }

    /** publications. */
    @Root(strict = false)
    public static class PublicationDto {
        @Attribute(name = "id")
        public String id;
        @Attribute(required = false)
        public Integer version;
        @Attribute(required = false)
        public Integer sortIndex;
        @Attribute(required = false)
        public String name;
        @Attribute(required = false)
        public String displayName;
        @Attribute(required = false)
        public String description;
        @Attribute(required = false)
        public String locale;
        @Attribute(required = false)
        public String thumbnailUrl;
        @Attribute(required = false)
        public String currentIssue;
        @Attribute(required = false)
        public Boolean printSubscription;
        @Attribute(required = false)
        public Boolean freeConsumable;
        @Attribute(required = false)
        public Integer freeConsumptionDays;
        @ElementList(entry = "property", inline = true, required = false)
        public List<PropertyDto> properties;
        @ElementList(entry = "thumbnail", inline = true, required = false)
        public List<ThumbnailDto> thumbnails;
        @Element(name = "toc", required = false)
        public TocDto toc;
        @ElementList(entry = "subscription", inline = true, required = false)
        public List<SubscriptionDto> subscriptions;
        @ElementList(entry = "issue", inline = true, required = false)
        public List<IssueDto> issues;
    }

    /** subscriptions. */
    @Root(strict = false)
    public static class SubscriptionDto {
        @Attribute(name = "id")
        public String id;
        @Attribute(required = false)
        public String productId;
        @Attribute(required = false)
        public SubscriptionPeriod period;
        @Attribute(required = false)
        public Boolean hidden;
        @Attribute(required = false)
        public Integer sortIndex;
        @Attribute(required = false)
        public Boolean unlocksAll;
        @Attribute(required = false)
        public String name;
        @Attribute(required = false)
        public String displayName;
        @Attribute(required = false)
        public String description;
        @Attribute(required = false)
        public String locale;
        @Attribute(required = false)
        public String thumbnailUrl;
        @ElementList(entry = "property", inline = true, required = false)
        public List<PropertyDto> properties;
    }

    /** content_bundles (pages) and assets. */
    @Root(strict = false)
    public static class FileDto {
        @Attribute(required = false)
        public String id;
        @Attribute(required = false)
        public String url;
        @Attribute(required = false)
        public Long length;
        @Attribute(required = false)
        public Integer version;
        @Attribute(required = false)
        public Integer pages;
    }

    /** properties. */
    @Root(strict = false)
    public static class PropertyDto {
        @Attribute(name = "name")
        public String name;
        @Attribute(required = false)
        public String value;
    }

    /** thumbnails. */
    @Root(strict = false)
    public static class ThumbnailDto {
        @Attribute(required = false)
        public String id;
        @Attribute(required = false)
        public String kind;
        @Attribute(required = false)
        public String url;
    }

    /** toc_settings. */
    @Root(strict = false)
    public static class TocDto {
        @Attribute(required = false)
        public Boolean pageLabels;
        @Attribute(required = false)
        public TocStyle style;
    }
}
