package com.raltalor.purple.android.kiosk.data;

import android.database.sqlite.SQLiteDatabase;

import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * The kiosk kept in the local database.
 */
public interface DataSource {

    /**
     * The stored kiosk: all publications (channels included) and the promo.
     */
    Single<Edition> loadLibrary();

    Observable<Publication> loadPublications();

    Observable<Subscription> loadSubscriptions();

    /**
     * Runs the work in one transaction and emits its result.
     */
    <T> Observable<T> runInTransaction(Function<SQLiteDatabase, T> work);
}
