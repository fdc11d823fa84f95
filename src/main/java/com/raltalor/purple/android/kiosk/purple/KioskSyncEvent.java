/*
 * Immutable events for a kiosk synchronization, built only through four static factories, one per
 * SyncState. Each factory fills just the fields its state uses and leaves the rest null, so a
 * reader checks getSyncState before calling the other getters.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;

/**
 * One step of a kiosk synchronization: started, the new kiosk is available, finished, or failed.
 */
public final class KioskSyncEvent {

    public enum SyncState {
        STARTED,
        KIOSK_AVAILABLE,
        FINISHED,
        ERROR
    }

    /**
     * Set for every event, and it decides which of the other three fields can hold data.
     */
    private final SyncState syncState;
    /**
     * Set only by kioskAvailable, and it is null there too if the caller passed null.
     */
    private final Edition kiosk;
    /**
     * Error type and exception are set only by error(), and either one may still be null if null
     * was passed.
     */
    private final KioskManager.ErrorType errorType;
    private final Exception exception;

    private KioskSyncEvent(final SyncState syncState, final Edition kiosk, final KioskManager.ErrorType errorType,
                           final Exception exception) {
        this.syncState = syncState;
        this.kiosk = kiosk;
        this.errorType = errorType;
        this.exception = exception;
    }

    public static KioskSyncEvent started() {
        return new KioskSyncEvent(SyncState.STARTED, null, null, null);
    }

    public static KioskSyncEvent kioskAvailable(final Edition kiosk) {
        return new KioskSyncEvent(SyncState.KIOSK_AVAILABLE, kiosk, null, null);
    }

    public static KioskSyncEvent finished() {
        return new KioskSyncEvent(SyncState.FINISHED, null, null, null);
    }

    public static KioskSyncEvent error(final KioskManager.ErrorType errorType, final Exception exception) {
        return new KioskSyncEvent(SyncState.ERROR, null, errorType, exception);
    }

    public SyncState getSyncState() {
        return syncState;
    }

    public Edition getKiosk() {
        return kiosk;
    }

    public KioskManager.ErrorType getErrorType() {
        return errorType;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        // Only the state is printed; the kiosk, the error type and the exception are left out.
        return "KioskSyncEvent[" + syncState + "]";
    }
}
