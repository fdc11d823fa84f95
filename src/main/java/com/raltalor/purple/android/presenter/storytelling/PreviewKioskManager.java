package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import io.reactivex.Observable;

/**
 * The kiosk of a presenter screen in preview mode: the preview kiosk that Manager Connect fetched
 * last for the version it opens, then the app's kiosk, whose issues' previews the kiosk screen
 * opens. Everything else is the app's kiosk manager's.
 */
public class PreviewKioskManager implements KioskManager {

    private static volatile Edition previewKiosk;

    private final KioskManager kioskManager;

    public PreviewKioskManager(final KioskManager kioskManager) {
        this.kioskManager = kioskManager;
    }

    public static void setPreviewKiosk(final Edition kiosk) {
        previewKiosk = kiosk;
    }

    @Override
    public Observable<Edition> getKiosk() {
        final Edition kiosk = previewKiosk;
        return kiosk != null ? Observable.just(kiosk).concatWith(kioskManager.getKiosk()) : kioskManager.getKiosk();
    }

    @Override
    public void startSync() {
        kioskManager.startSync();
    }

    @Override
    public Observable<Issue> getIssue(final String issueId) {
        return kioskManager.getIssue(issueId);
    }

    @Override
    public Observable<IssueBase> getIssueBase(final String issueId) {
        return kioskManager.getIssueBase(issueId);
    }

    @Override
    public void addKioskListener(final KioskListener kioskListener) {
        kioskManager.addKioskListener(kioskListener);
    }

    @Override
    public void removeKioskListener(final KioskListener kioskListener) {
        kioskManager.removeKioskListener(kioskListener);
    }
}
