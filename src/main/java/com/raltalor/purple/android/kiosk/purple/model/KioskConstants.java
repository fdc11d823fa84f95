package com.raltalor.purple.android.kiosk.purple.model;

/**
 * The ids the kiosk hands to other parts of the app.
 *
 * <ul>
 * <li>Identifier (database identifier of downloadable content, also its content package id,
 * directory name and bookmark kiosk id): {@code <entity>_<id>}, entity being issue, preview or
 * promo.</li>
 * <li>Content id (what the reader opens): {@code <publicationId>/<issueName>}.</li>
 * </ul>
 */
public final class KioskConstants {

    private static final String IDENTIFIER_SEPARATOR = "_";

    private static final String[] ENTITY_NAMES = {"issue", "preview", "promo"};

    private static final String CONTENT_ID_SEPARATOR = "/";

    /** The entity of identifiers without an entity part, such as bare issue ids. */
    private static final String DEFAULT_ENTITY = "issue";

    private KioskConstants() {
    }

    public static String toIdentifier(final String entityName, final String id) {
        return entityName + IDENTIFIER_SEPARATOR + id;
    }

    /**
     * The entity part of an identifier; "issue" when there is none. Null for null.
     */
    public static String toEntityName(final String kioskId) {
        if (kioskId == null) {
            return null;
        }
        final String entityName = entityNameOf(kioskId);
        return entityName != null ? entityName : DEFAULT_ENTITY;
    }

    /**
     * The identifier of the content a package holds. Packages of kiosk content are named by the
     * identifier itself; a bare id (a package made outside the kiosk) is taken as an issue id.
     */
    public static String toIssueIdentifier(final String contentPackageId) {
        if (contentPackageId == null || entityNameOf(contentPackageId) != null) {
            return contentPackageId;
        }
        return toIdentifier(DEFAULT_ENTITY, contentPackageId);
    }

    private static String entityNameOf(final String identifier) {
        for (final String entityName : ENTITY_NAMES) {
            if (identifier.startsWith(entityName + IDENTIFIER_SEPARATOR)) {
                return entityName;
            }
        }
        return null;
    }

    public static String buildContentId(final String publicationId, final String issueName) {
        return publicationId + CONTENT_ID_SEPARATOR + issueName;
    }

    /**
     * The publication id of a content id; null for null or a content id without separator.
     */
    public static String extractPublicationId(final String contentId) {
        final int index = contentId == null ? -1 : contentId.indexOf(CONTENT_ID_SEPARATOR);
        return index < 0 ? null : contentId.substring(0, index);
    }

    /**
     * The issue name of a content id; null for null or a content id without separator.
     */
    public static String extractIssueName(final String contentId) {
        final int index = contentId == null ? -1 : contentId.indexOf(CONTENT_ID_SEPARATOR);
        return index < 0 ? null : contentId.substring(index + CONTENT_ID_SEPARATOR.length());
    }
}
