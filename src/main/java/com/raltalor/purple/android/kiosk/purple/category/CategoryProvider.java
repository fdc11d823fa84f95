package com.raltalor.purple.android.kiosk.purple.category;

import io.reactivex.Single;

/**
 * Source of the categories the user chooses from.
 */
public interface CategoryProvider {

    /**
     * Succeeds also when reading failed; the error is then in the data.
     */
    Single<CategoryData> getCategoryData();
}
