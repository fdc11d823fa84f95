package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the publication list of the kiosk screen.
 */
public final class PublicationUtils {

    private PublicationUtils() {
    }

    /**
     * The position of the publication with this id; -1 for a null list or id, or when none has it.
     */
    public static int indexOf(final List<Publication> publications, final String publicationId) {
        if (publications == null || publicationId == null) {
            return -1;
        }
        for (int i = 0; i < publications.size(); i++) {
            if (publicationId.equals(publications.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Emits once the publications that have an issue to show (see {@link #isShown}). With
     * includeEmpty all publications are kept.
     */
    public static Observable<List<Publication>> filterPublications(final List<Publication> publications,
                                                                   final boolean includeEmpty,
                                                                   final KioskContentCleaner contentCleaner) {
        return Observable.fromCallable(() -> {
            final List<Publication> result = new ArrayList<>();
            for (final Publication publication : publications) {
                if (includeEmpty || hasVisibleIssue(publication, contentCleaner)) {
                    result.add(publication);
                }
            }
            return result;
        });
    }

    /**
     * Channels are left out of "My Issues": their content is free to everyone.
     */
    public static boolean isExcluded(final Publication publication) {
        return KioskUtils.isChannel(publication);
    }

    /**
     * An issue that the selected category's tags filter out is shown only when the user owns it:
     * bought or unlocked, since a free issue counts as owned by everyone.
     */
    public static boolean isShown(final Issue issue, final KioskContentCleaner contentCleaner) {
        return !issue.isFilteredByTags() || (issue.isPaid() && contentCleaner.isOwned(issue));
    }

    private static boolean hasVisibleIssue(final Publication publication, final KioskContentCleaner contentCleaner) {
        for (final Issue issue : publication.getIssues()) {
            if (isShown(issue, contentCleaner)) {
                return true;
            }
        }
        return false;
    }
}
