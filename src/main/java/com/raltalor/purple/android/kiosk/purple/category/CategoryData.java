package com.raltalor.purple.android.kiosk.purple.category;

/**
 * The result of reading the categories: the collection (null when the app has none or reading
 * failed) and the error of a failed read.
 */
public class CategoryData {

    private final CategoryCollection categoryCollection;

    private final Throwable error;

    public CategoryData(final CategoryCollection categoryCollection, final Throwable error) {
        this.categoryCollection = categoryCollection;
        this.error = error;
    }

    public CategoryCollection getCategoryCollection() {
        return categoryCollection;
    }

    public Throwable getError() {
        return error;
    }
}
