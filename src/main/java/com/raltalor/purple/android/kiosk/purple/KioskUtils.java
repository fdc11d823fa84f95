package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;

/**
 * Lookups in a kiosk and the links between its entities.
 */
public final class KioskUtils {

    private KioskUtils() {
    }

    /**
     * Links the entities of a kiosk: each issue to its publication, each preview to its issue,
     * each subscription to the issue it starts with (the publication's current issue, else its
     * first issue).
     */
    public static void prepareKiosk(final Edition kiosk) {
        for (final Publication publication : kiosk.getPublications()) {
            Issue currentIssue = null;
            for (final Issue issue : publication.getIssues()) {
                issue.setPublication(publication);
                issue.setPublicationId(publication.getId());
                if (issue.getPreviewIssue() != null) {
                    issue.getPreviewIssue().setIssue(issue);
                }
                if (currentIssue == null || issue.getId() != null && issue.getId().equals(publication.getCurrentIssueId())) {
                    currentIssue = issue;
                }
            }
            for (final Subscription subscription : publication.getSubscriptions()) {
                subscription.setIssue(currentIssue);
            }
        }
    }

    /**
     * The issue, preview or promo with this id or identifier (issues first); null for a null kiosk
     * or when nothing matches.
     */
    public static IssueBase findIssue(final Edition kiosk, final String issueId) {
        if (kiosk == null || issueId == null) {
            return null;
        }
        for (final Publication publication : kiosk.getPublications()) {
            for (final Issue issue : publication.getIssues()) {
                if (matches(issue, issueId)) {
                    return issue;
                }
            }
        }
        for (final Publication publication : kiosk.getPublications()) {
            for (final Issue issue : publication.getIssues()) {
                final PreviewIssue preview = issue.getPreviewIssue();
                if (preview != null && matches(preview, issueId)) {
                    return preview;
                }
            }
        }
        return kiosk.getPromo() != null && matches(kiosk.getPromo(), issueId) ? kiosk.getPromo() : null;
    }

    /**
     * The first issue with this name; null for a null kiosk or when none has it.
     */
    public static IssueBase findIssueByName(final Edition kiosk, final String issueName) {
        if (kiosk == null || issueName == null) {
            return null;
        }
        for (final Publication publication : kiosk.getPublications()) {
            for (final Issue issue : publication.getIssues()) {
                if (issueName.equals(issue.getName())) {
                    return issue;
                }
            }
        }
        return null;
    }

    /**
     * True for an issue of a channel publication.
     */
    public static boolean isChannel(final Issue issue) {
        return issue.getPublication() != null && isChannel(issue.getPublication());
    }

    /**
     * A channel has the property channel with the exact value "true", as IssueRepository reads
     * channels.
     */
    public static boolean isChannel(final Publication publication) {
        for (final Property property : publication.getProperties()) {
            if ("channel".equals(property.getName()) && "true".equals(property.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(final IssueBase issue, final String id) {
        return id.equals(issue.getId()) || id.equals(issue.getIdentifier());
    }
}
