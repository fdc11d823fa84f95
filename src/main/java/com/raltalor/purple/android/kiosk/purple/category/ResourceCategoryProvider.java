/*
 * Loads the category list as a Single that does its work only when subscribed. It checks that the
 * resource exists, parses it with the XML serializer into a CategoryCollection and wraps the
 * outcome in CategoryData. A missing file and a failed parse both still succeed, so subscribers
 * tell them apart by a null collection with a null or non-null error.
 */
package com.raltalor.purple.android.kiosk.purple.category;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.logging.AppLogger;

import org.simpleframework.xml.Serializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Single;

/**
 * Reads the categories from the app resource categories.xml, which apps without category
 * selection do not have.
 */
public class ResourceCategoryProvider implements CategoryProvider {

    private static final Logger LOG = LoggerFactory.getLogger(ResourceCategoryProvider.class);

    /**
     * The same name is used for the availability check and for the read.
     */
    static final String CATEGORIES_RESOURCE = "categories.xml";

    private final AppResourcesManager appResourcesManager;

    private final Serializer serializer;

    public ResourceCategoryProvider(final AppResourcesManager appResourcesManager, final Serializer serializer,
                                    final AppLogger appLogger) {
        this.appResourcesManager = appResourcesManager;
        this.serializer = serializer;
    }

    @Override
    public Single<CategoryData> getCategoryData() {
        // fromCallable defers the check and the read until subscription, so they run on whatever
        // scheduler the subscriber picks, such as io in the category screen.
        return Single.fromCallable(() -> {
            if (!appResourcesManager.isResourceAvailable(CATEGORIES_RESOURCE)) {
                // A missing resource is not an error here, so both fields are null.
                return new CategoryData(null, null);
            }
            try {
                return new CategoryData(serializer.read(CategoryCollection.class,
                        appResourcesManager.getResourceFile(CATEGORIES_RESOURCE)), null);
            } catch (final Exception e) {
                LOG.warn("Could not read {}: {}", CATEGORIES_RESOURCE, e.getMessage());
                return new CategoryData(null, e);
            }
        });
    }
}
