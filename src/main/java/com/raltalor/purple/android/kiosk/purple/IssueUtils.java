package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;

import com.raltalor.purple.android.kiosk.purple.model.KioskConstants;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.util.List;

/**
 * Reader arguments and lookups for single issues. The reader reads EXTRA_CONTENT_ID (see
 * KioskConstants.buildContentId) and EXTRA_CONTENT_VERSION.
 */
public final class IssueUtils {

    private IssueUtils() {
    }

    /**
     * True for an issue of a channel publication (free to everyone).
     */
    public static boolean isChannelContent(final Issue issue) {
        return KioskUtils.isChannel(issue);
    }

    /**
     * Arguments to open the issue, at the page with this alias if it is not null.
     */
    public static Bundle createReaderArguments(final Issue issue, final String pageAlias, final boolean owned) {
        final Bundle arguments = new Bundle();
        arguments.putString("EXTRA_CONTENT_ID", KioskConstants.buildContentId(issue.getPublicationId(), issue.getName()));
        arguments.putInt("EXTRA_CONTENT_VERSION", issue.getVersion());
        arguments.putBoolean("EXTRA_CONTENT_OWNED", owned);
        if (pageAlias != null) {
            arguments.putString("EXTRA_PAGE_ALIAS", pageAlias);
        }
        return arguments;
    }

    /**
     * Arguments to open the issue at a page number.
     */
    public static Bundle createReaderArgumentsForPage(final Issue issue, final int pageNumber, final boolean owned) {
        final Bundle arguments = createReaderArguments(issue, null, owned);
        arguments.putInt("EXTRA_PAGE_NUMBER", pageNumber);
        return arguments;
    }

    /**
     * What tracking and bookmarks know the content by.
     */
    public static Bundle createContentMetadata(final IssueBase issue) {
        final Bundle metadata = new Bundle();
        metadata.putString("id", issue.getId());
        metadata.putString("identifier", issue.getIdentifier());
        metadata.putString("name", issue.getName());
        metadata.putString("display_name", issue.getDisplayName());
        metadata.putInt("version", issue.getVersion());
        return metadata;
    }

    /**
     * The content with this id or identifier; null when none has it.
     */
    public static IssueBase findContentById(final List<IssueBase> contents, final String id) {
        for (final IssueBase content : contents) {
            if (content.getId() != null && content.getId().equals(id) || content.getIdentifier().equals(id)) {
                return content;
            }
        }
        return null;
    }
}
