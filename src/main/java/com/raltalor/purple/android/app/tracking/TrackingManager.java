package com.raltalor.purple.android.app.tracking;

/**
 * The app's analytics.
 */
public interface TrackingManager {

    /**
     * Records a tracking event (screen views, user actions).
     */
    void track(Object event);

    void setUserProperty(String name, boolean value);
}
